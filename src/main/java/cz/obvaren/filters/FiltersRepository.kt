/*
 * Keeps the local filters table in step with the server for StatusAwareRepository. getServerUpdate
 * and getLocalUpdate give the base class the server and local stamps; update fetches the filters,
 * stamps each with the server time, swaps the table and stores the count in preferences.
 * allFilters observes the table, so readers see each swap without polling.
 */
package cz.obvaren.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obvaren.api.ObvarenApi
import cz.obvaren.filters.model.Filter
import cz.obvaren.io.IoProgress
import cz.obvaren.status.StatusAwareRepository
import cz.obvaren.status.StatusRepository
import cz.obvaren.status.model.ServerStatus
import cz.obvaren.user.Preferences
import java.util.Date

class FiltersRepository(statusRepo: StatusRepository,
                        private val api: ObvarenApi,
                        private val dao: FiltersDao,
                        private val prefs: Preferences) : StatusAwareRepository(statusRepo) {
    /**
     * Obtained once at construction; the LiveData refreshes itself after every change to the
     * table.
     */
    val allFilters: LiveData<Array<Filter>> = dao.getAll()

    override suspend fun update(progress: MutableLiveData<IoProgress>, updatedOnServer: Date?, limit: Int, offset:Int) {
        apiCall(progress) {
        val filters = api.getFilteredCategoriesAsync(100).await()
        // Stamped with the server's filters time, which getLocalUpdate compares against.
        filters.filters.forEach { it.lastUpdated = updatedOnServer?.time ?: 0L }
        dao.replaceAll(filters.filters)
        // Reached only after replaceAll succeeds, so a failed swap leaves the previously stored
        // count.
        prefs.setFiltersCount(filters.filters.size)
        }
    }

    override fun getServerUpdate(status: ServerStatus) = status.filters

    /**
     * An empty table gives null, mapped to 0L, the same value update stamps when the server gave
     * no date.
     */
    override fun getLocalUpdate() = dao.getLastUpdated() ?: 0L
}
