/*
 * Room converters storing Download as its enum name; null stays null, and an unknown stored name
 * makes valueOf throw.
 */
package cz.obvaren.db.converters

import androidx.room.TypeConverter
import cz.obvaren.article.model.Download

internal class DownloadConverter {

    @TypeConverter
    fun downloadFromString(value: String?) = value?.let { Download.valueOf(it) }

    @TypeConverter
    fun downloadToString(value: Download?) = value?.name
}
