/*
 * Holds a list of headlines and a minimum headline level, and writes both to a Parcel and reads
 * them back. The Parcel constructor reads exactly the order writeToParcel writes: the item count,
 * each headline, then the level name.
 */
package cz.obvaren.article.model

import android.os.Parcel
import android.os.Parcelable

import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.model.adapter.chunk.HeadlineLevel

data class TableOfContents(
    val items: List<Headline>,
    val min: HeadlineLevel
) : Parcelable {
    /**
     * Reads len headlines using Headline.CREATOR; a count of zero yields an empty list. The !!
     * calls throw if a headline or the level name comes back null.
     */
    constructor(parcel: Parcel) : this(
        ArrayList<Headline>().apply {
            val len = parcel.readInt()
            repeat(len) {
                add(Headline.CREATOR.createFromParcel(parcel)!!)
            }
        },
        parcel.readString()!!.let { HeadlineLevel.valueOf(it) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, 0)
        }

        // The level is stored by its enum name, so valueOf in the constructor throws
        // IllegalArgumentException for any name that HeadlineLevel does not declare.
        parcel.writeString(min.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TableOfContents> {
            override fun createFromParcel(parcel: Parcel): TableOfContents {
                return TableOfContents(parcel)
            }

            override fun newArray(size: Int): Array<TableOfContents?> {
                return arrayOfNulls(size)
            }
        }
    }
}
