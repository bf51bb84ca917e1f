/*
 * Implements Author with an integer id and a name, both read from JSON keys of the same names.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import cz.obvaren.article.model.Author

@JsonClass(generateAdapter = true)
data class AuthorImpl(
    @Json(name = "id") override val id: Int,
    @Json(name = "name") override val name: String
) : Author
