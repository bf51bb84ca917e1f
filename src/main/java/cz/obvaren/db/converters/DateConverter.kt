/*
 * Room converters storing Date as epoch milliseconds; null stays null both ways.
 */
package cz.obvaren.db.converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun dateFromLong(value: Long?) = value?.let { Date(it) }

    @TypeConverter
    fun dateToLong(value: Date?) = value?.time
}
