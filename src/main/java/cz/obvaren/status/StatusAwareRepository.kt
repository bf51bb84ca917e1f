/*
 * Reloads a subclass's data only when the server's update date, taken from the shared status
 * cache, differs from the subclass's local update time; considerUpdate runs this as an async job
 * and returns its progress.
 */
package cz.obvaren.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.io.IoProgress
import cz.obvaren.status.model.ServerStatus
import java.util.Date

abstract class StatusAwareRepository(
        val statusRepo: StatusRepository
) : BaseRepository() {

    //utils
    fun considerUpdate(force: Boolean = false, limit: Int = 10, offset: Int = 0): LiveData<IoProgress> {
        return when (force) {
            // Forced: skips the status refresh and calls update even if the cached status is null.
            true -> {
                asyncIo { progress ->
                    val date = statusRepo.lastStatus?.let { getServerUpdate(it) }
                    update(progress, date, limit, offset)
                }
                        .progress
            }
            false -> {
                asyncIo { progress ->
                    statusRepo.considerUpdate()?.job?.join()
                    val date = statusRepo.lastStatus?.let { getServerUpdate(it) }
                    if (isExpired(date)) {
                        update(progress, date, limit, offset)
                    } else {
                        progress.postValue(IoProgress.Done)
                    }
                }
                        .progress
            }
        }
    }

    fun isExpired(updatedOnServer: Date?): Boolean {
        // A missing server date counts as Long.MAX_VALUE; for example, server 1000 against local
        // 1000 is not expired.
        return statusRepo.lastStatus == null || (updatedOnServer ?: Date(Long.MAX_VALUE)).time != getLocalUpdate()
    }

    //abstract methods
    abstract suspend fun update(progress: MutableLiveData<IoProgress>, updatedOnServer: Date?, limit: Int, offset: Int)

    abstract fun getServerUpdate(status: ServerStatus): Date?
    abstract fun getLocalUpdate(): Long
}
