package cz.obvaren.article.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import cz.obvaren.article.model.api.ApiType

/**
 * Moshi adapter for [ApiType] to parse nested Enum from JSON response.
 */
class ApiTypeAdapter {
    /**
     * Throws NoSuchElementException when no ApiType has this apiValue, which fails the whole
     * parse.
     */
    @FromJson
    fun typeFromString(string: String): ApiType = ApiType.values().first { it.apiValue == string }

    @ToJson
    fun typeToString(apiType: ApiType): String = apiType.apiValue
}
