@file:JvmName("InstantAppKt")

package cz.obvaren.article.instant

/**
 * Holds Unit; lazy makes init run once, synchronized by default.
 */
val instantApp by lazy { InstantApp.init() }
