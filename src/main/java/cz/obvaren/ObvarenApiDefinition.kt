package cz.obvaren

import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import org.koin.core.definition.Definition

/**
 * The declared type is only Any?, so this value alone does not show the provided type.
 */
val ObvarenApiDefinition: Definition<out Any?> = {
    obvarenApi(get<OkHttpClient>(), get<Moshi>())
}
