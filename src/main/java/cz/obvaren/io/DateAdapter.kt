package cz.obvaren.io

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Moshi adapter for the API's dates, written in Prague time as "2019-11-11 09:30:00"; the seconds
 * may be left out.
 */
class DateAdapter {

    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("Europe/Prague")
    }

    @FromJson
    fun fromJson(string: String): Date =
        if (string.length > 16) format(PATTERN).parse(string)!! else format(PATTERN_SHORT).parse(string)!!

    @ToJson
    fun toJson(date: Date): String = format(PATTERN).format(date)

    companion object {
        private const val PATTERN = "yyyy-MM-dd HH:mm:ss"
        private const val PATTERN_SHORT = "yyyy-MM-dd HH:mm"
    }
}
