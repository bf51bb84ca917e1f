/*
 * Headline chunk that can travel in a Parcel; writeToParcel and Creator must handle fields in the
 * same order, level name first, then text.
 */
package cz.obvaren.article.model.adapter.chunk

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class Headline(
    val level: HeadlineLevel,
    val text: CharSequence
) : ArticleChunk, Parcelable {
    override val rawText: CharSequence
        get() = text


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(level.name)
        // TextUtils carries parcelable spans along with the characters.
        TextUtils.writeToParcel(text,parcel,0)
    }

    class Creator : Parcelable.Creator<Headline> {
        override fun createFromParcel(parcel: Parcel): Headline {
            // Throws if the level name is null or matches no enum constant.
            return Headline(
                HeadlineLevel.valueOf(parcel.readString()!!),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Headline?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through a static CREATOR field, which JvmField exposes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Headline> = Headline.Creator()
    }
}
