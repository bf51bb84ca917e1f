/*
 * Runs repository I/O on a background coroutine scope and reports each call's outcome through
 * LiveData. asyncIo creates a progress LiveData holding Loading, launches the update block under a
 * shared parent Job and records the resulting IoJob as lastJob. Inside that block, apiCall or
 * unsafeApiCall turns a call's result or exception into Done, Error or NetworkError, then posts it
 * and returns it. cancelChildren stops every launched job and keeps the scope usable.
 */
package cz.obvaren.arch.repository

import androidx.lifecycle.MutableLiveData
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import cz.obvaren.io.IoProgress
import cz.obvaren.io.model.ApiError
import cz.obvaren.io.model.ErrorBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

abstract class BaseRepository {
    /**
     * Only this Job's children are ever cancelled, never the Job itself, so asyncScope keeps
     * accepting new launches.
     */
    private val parent = Job()
    private val asyncScope = CoroutineScope(Dispatchers.IO + parent)

    var lastJob: IoJob? = null
        private set

    fun asyncIo(update: suspend CoroutineScope.(progress: MutableLiveData<IoProgress>) -> Unit): IoJob {
        val progressData = MutableLiveData<IoProgress>()

        // postValue works from any thread and queues Loading before the launched job can post its
        // result.
        progressData.postValue(IoProgress.Loading)

        val job = async { update(progressData) }

        return IoJob(job, progressData)
            .also { lastJob = it }
    }

    suspend fun apiCall(
        progress: MutableLiveData<IoProgress>?,
        block: suspend () -> Unit
    ) = unsafeApiCall(progress) {
        block()
        null
    }

    suspend fun unsafeApiCall(
        progress: MutableLiveData<IoProgress>?,
        block: suspend () -> IoProgress.Error?
    ): IoProgress {
        try {
            // A null result means success, and a non-null error is posted and returned unchanged.
            val error = block()

            if (error == null) {
                progress?.postValue(IoProgress.Done)
                return IoProgress.Done
            }

            progress?.postValue(error)
            return error
        } catch (error: Throwable) {
            when (error) {
                // A cancelled call is no failure: it ends quietly, as cancelled coroutines do.
                is CancellationException -> throw error
                is HttpException -> {
                    // This stays null when the response has no body or the body does not parse as
                    // ApiError, so the result becomes Error(null, null).
                    var errorBody: ErrorBody? = null
                    error.response()?.errorBody()?.let {
                        try {
                            val body = Moshi.Builder()
                                .build()
                                .adapter(ApiError::class.java)
                                .fromJson(it.source())
                            errorBody = body?.error
                        } catch (unhandled: JsonDataException) {
                            unhandled.printStackTrace()
                        } catch (unhandled: JsonEncodingException) {
                            unhandled.printStackTrace()
                        }
                    }

                    val ioError = IoProgress.Error(errorBody?.message, errorBody?.code)
                    progress?.postValue(ioError)
                    return ioError
                }
                is UnknownHostException, is SocketTimeoutException, is ConnectException -> {
                    // An unreachable host, a timeout or a refused connection gives NetworkError
                    // rather than a generic Error.
                    val ioError = IoProgress.NetworkError()
                    progress?.postValue(ioError)

                    error.printStackTrace()
                    return ioError
                }
                else -> {
                    progress?.postValue(IoProgress.Error())
                    error.printStackTrace()
                    return IoProgress.Error()
                }
            }
        }
    }

    fun async(block: suspend CoroutineScope.() -> Unit) = asyncScope.launch { block() }

    fun cancelChildren() {
        // Cancelling the children and not the parent leaves asyncScope able to run later asyncIo
        // calls.
        parent.children.forEach { it.cancel() }
    }
}
