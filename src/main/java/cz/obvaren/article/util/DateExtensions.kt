package cz.obvaren.article.util

import java.util.Calendar

/**
 * Whole units of the Calendar field (e.g. Calendar.MONTH) from one time to a later one.
 */
fun timeDistance(from: Long, to: Long, field: Int): Int {
    val start = Calendar.getInstance().apply { timeInMillis = from }
    val end = Calendar.getInstance().apply { timeInMillis = to }
    var distance = 0
    while (start.apply { add(field, 1) }.timeInMillis <= end.timeInMillis) distance++
    return distance
}
