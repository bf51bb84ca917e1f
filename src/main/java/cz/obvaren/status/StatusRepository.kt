package cz.obvaren.status

import cz.obvaren.api.ObvarenApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.status.model.ServerStatus
import java.util.concurrent.TimeUnit

class StatusRepository(
        val api: ObvarenApi,
        val statusDao: ServerStatusDao
) : BaseRepository() {

    //fields
    var lastStatus: ServerStatus? = null
        private set

    //init
    init {
        // A fetch starts at construction; lastStatus stays null until it completes.
        updateStatus()
    }

    //utils
    // Returns the running job, a new job when the cached status is missing or stale, or null when nothing is needed
    fun considerUpdate(): IoJob? {
        val job = lastJob ?: return updateStatus()
        return when (job.job.isActive) {
            true -> job
            // Still fresh while updatedAt + 300000 ms is at or after now; otherwise a new fetch
            // starts.
            false -> when (lastStatus != null && lastStatus?.updatedAt!! + CACHE_DURATION >= System.currentTimeMillis()) {
                true -> null
                false -> updateStatus()
            }
        }
    }

    fun updateStatus(): IoJob {
        return asyncIo { progress ->
            apiCall(progress) {
                val status = api.getServerStatusAsync().await()
                statusDao.replace(status)
                // The memory cache is set only after the DAO write returns.
                lastStatus = status
            }
        }
    }

    //static
    companion object {

        /**
         * Freshness window in milliseconds: 5 minutes = 300000.
         */
        @JvmField
        val CACHE_DURATION: Long = TimeUnit.MINUTES.toMillis(5)

    }
}
