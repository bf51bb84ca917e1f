/*
 * A Parcelable description of one article to read aloud, passed to SpeechService as an Intent
 * extra.
 */
package cz.obvaren.article.speech

import android.os.Parcelable

import cz.obvaren.article.model.ArticleId

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpeechRequest(
    val id: ArticleId,
    val articleName: CharSequence,
    val text: String,
    var color: Int?
) : Parcelable
