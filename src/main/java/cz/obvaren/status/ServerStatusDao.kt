/*
 * Declares the single storage operation for a fetched server status.
 */
package cz.obvaren.status

import cz.obvaren.status.model.ServerStatus

interface ServerStatusDao {

    fun replace(status: ServerStatus)

}
