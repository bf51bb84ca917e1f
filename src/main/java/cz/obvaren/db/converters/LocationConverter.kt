/*
 * Room converters storing Location as its enum name; null stays null, and an unknown stored name
 * makes valueOf throw.
 */
package cz.obvaren.db.converters

import androidx.room.TypeConverter
import cz.obvaren.article.model.Location

internal class LocationConverter {

    @TypeConverter
    fun locationFromString(value: String?) = value?.let { Location.valueOf(it) }

    @TypeConverter
    fun locationToString(value: Location?) = value?.name
}
