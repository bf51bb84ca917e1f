/*
 * Keeps a local table of Heureka entries in step with the server. update downloads the full server
 * list and swaps it in, but only for a signed-in account. create and delete first save the entry
 * locally as SENDING, then call the server, and finally either keep the change or undo it
 * depending on what apiCall returns. Store items are converted to entries before either call.
 */
package cz.obvaren.heureka

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.api.ObvarenApi
import cz.obvaren.article.model.Location
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.heureka.model.HeurekaImpl
import cz.obvaren.io.IoProgress
import cz.obvaren.status.StatusAwareRepository
import cz.obvaren.status.StatusRepository
import cz.obvaren.status.model.ServerStatus
import cz.obvaren.user.UserStorage
import cz.obvaren.user.model.Account

import retrofit2.HttpException

import java.util.Date

class HeurekaRepositoryImpl(
    val api: ObvarenApi,
    val dao: HeurekaDao,
    private val user: UserStorage,
    statusRepo: StatusRepository
) : StatusAwareRepository(statusRepo), HeurekaRepository {

    override fun getLocalUpdate(): Long = dao.getUpdatedTime()

    /**
     * With no server time in the status, the epoch is used.
     */
    override fun getServerUpdate(status: ServerStatus) = status.heureka ?: Date(0)

    override fun getAll(): List<Heureka> = dao.getAll()

    @Suppress("UNCHECKED_CAST")
    override fun getAllAsync() = dao.getAllAsync() as LiveData<List<Heureka>>

    override suspend fun update(progress: MutableLiveData<IoProgress>, updatedOnServer: Date?, limit: Int, offset: Int) {
        if (user.currentUser != Account.None) {
            apiCall(progress) {
                val response = api.getHeureka()

                // Each downloaded entry is stamped with the server's update time before replaceAll
                // swaps in the whole table.
                response.await().onEach {
                    it.downloaded = updatedOnServer
                }.also {
                    dao.replaceAll(it)
                }
            }
        } else {
            progress.postValue(IoProgress.Done)
        }
    }

    fun create(heureka: Heureka) = asyncIo { progress ->
        val result = apiCall(progress) {
            heureka.apply { location = Location.SENDING }.also { dao.createOrUpdate(it) }

            // An unsuccessful response is thrown as HttpException inside apiCall.
            api.postHeureka(heureka.id).await().let { if (!it.isSuccessful) throw HttpException(it) }
        }

        // Done marks the row REMOTE; any other result deletes the row saved above, and the cast
        // requires a HeurekaImpl.
        if (result == IoProgress.Done) {
            heureka.apply { location = Location.REMOTE }.also { dao.createOrUpdate(it) }
        } else {
            dao.delete(heureka as HeurekaImpl)
        }
    }

    override fun create(store: Store) = create(store.toHeureka())

    override fun delete(heureka: Heureka) = asyncIo { progress ->
        val result = apiCall(progress) {
            heureka.apply { location = Location.SENDING }.also { dao.createOrUpdate(it) }

            api.deleteHeureka(heureka.id).await().let { if (!it.isSuccessful) throw HttpException(it) }
        }

        // Mirrors create: on Done the row is removed; otherwise it is restored as REMOTE.
        if (result == IoProgress.Done) {
            dao.delete(heureka as HeurekaImpl)
        } else {
            heureka.apply { location = Location.REMOTE }.also { dao.createOrUpdate(it) }
        }
    }

    override fun delete(store: Store) = delete(store.toHeureka())

    fun deleteAll() {
        dao.deleteAll()
    }

    fun Store.toHeureka(): Heureka {
        // keep only the digits of the price text
        val digits = price.replace(Regex("\\D+"), "")
        // For example, "1 299 Kč" becomes "1299" and then 1299; no digits, or a number too large
        // for Int, gives 0.
        val number = digits.toIntOrNull() ?: 0

        // id must be non-null, and the parsed number is passed twice.
        return HeurekaImpl(id!!, number, number, name.toString(), link, thumbnail, location = Location.SENDING)
    }
}
