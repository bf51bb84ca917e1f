package cz.obvaren

/**
 * Uses the runtime class, so a subclass instance logs under its own name.
 */
inline val Any.TAG: String
    get() = this::class.java.simpleName
