/*
 * Creates ObvarenApi through obvarenApi(), passing in the container's OkHttpClient and Moshi
 * instances.
 */
package cz.obvaren

import cz.obvaren.api.ObvarenApi
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import org.koin.core.definition.Definition

val ObvarenApiDefinition: Definition<ObvarenApi> = {
    obvarenApi(get<OkHttpClient>(), get<Moshi>())
}
