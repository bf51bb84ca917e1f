/*
 * Models the state of an IO job as Loading, Done, or an Error with an optional message and code.
 * consume lets each Error instance reach its handler only once.
 */
package cz.obvaren.io

import android.content.Context

import cz.obvaren.R

sealed class IoProgress(isTerminal: Boolean, val consumable: Boolean, var consumed: Boolean = false) {

    open class Error(val message: String? = null, val errorCode: Int? = null) : IoProgress(true, true) {

        fun getErrorMessage(context: Context) : String = message ?: if (this is NetworkError) context.getString(R.string.error_no_connection) else ""

    }

    open class NetworkError(): Error()

    object Loading : IoProgress(false, false)

    object Done : IoProgress(true, false)

    /**
     * Loading and Done are not consumable, so they run the block on every call.
     */
    fun consume(block: (IoProgress) -> Unit) {
        if (consumed && consumable) return
        consumed = true
        block.invoke(this)
    }

}
