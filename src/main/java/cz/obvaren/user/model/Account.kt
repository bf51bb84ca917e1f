/*
 * Models the account as either None or Legacy; the base getters yield null for None, and
 * subscription status derives from the expiry date.
 */
package cz.obvaren.user.model

import java.util.Date

sealed class Account {

    open val subscription: Date?
        get() {
            return when (this) {
                is Legacy -> subscription
                else -> null
            }
        }

    val isSubscribed: Boolean
        get() {
            // True only for a date later than now.
            return subscription?.after(Date()) ?: false
        }

    open val email: String?
        get() {
            return null
        }

    object None : Account()

    data class Legacy(
        val id: String,
        val name: String?,
        val photo: String?,
        override val email: String,
        override var subscription: Date?
    ) : Account()
}
