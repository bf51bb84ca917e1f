package cz.obvaren

/**
 * Uses the runtime class, so a subclass instance logs under its own name.
 */
inline val Any.TAG: String
    get() = this::class.java.simpleName

/**
 * The system property that points every API client at another address (the stand-in server in
 * runs and tests); without it each client uses the address it names.
 */
const val API_URL_PROPERTY = "obvaren.api"

fun apiUrl(default: String): String = System.getProperty(API_URL_PROPERTY) ?: default
