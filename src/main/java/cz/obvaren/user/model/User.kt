/*
 * Holds a user's profile and optional subscription date, convertible into a legacy Account.
 */
package cz.obvaren.user.model

import java.util.Date

class User(val id: String, val name: String?, val photo: String?, val email: String, var subscription: Date?) {
    fun toAccount(): Account {
        return Account.Legacy(id, name, photo, email, subscription)
    }

    companion object
}
