/*
 * Holds one article picture at up to three sizes, plus its pixel width and height, and can be
 * written to and rebuilt from a Parcel. The preview and the modifiable path both use medium when
 * it is present and small otherwise, so rewriting the path replaces the picture the preview shows.
 */
package cz.obvaren.article.model.adapter.chunk

import android.os.Parcel
import android.os.Parcelable
import cz.obvaren.article.ModifiablePath
import cz.obvaren.article.model.Identifiable

data class Image(val description: String, var big: String, var medium: String?, var small: String, val width: Int, val height: Int) : ArticleChunk, ModifiablePath, Parcelable, Identifiable {

    val preview: String
        get() = medium ?: small

    override val id: Int
        get() = hashCode()

    override var modifiablePath: String get() {
        return preview
    }

    set(path) {
        // Writes the same field the getter reads, so the getter returns the new path at once.
        if (medium == null) {
            small = path
        } else {
            medium = path
        }
    }

    override val rawText: CharSequence get() {
        return ""
    }

    fun hasValidDimensions(): Boolean {
        return width > 10 && height > 10
    }

    fun ratio(): Float {
        // Height over width: width 400 and height 300 give 0.75.
        return height.toFloat().div(width.toFloat())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(description)
        parcel.writeString(big)
        parcel.writeString(medium)
        parcel.writeString(small)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Reads values in the same order writeToParcel writes them; a null description, big or
            // small throws here because of the !! checks.
            return Image(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
