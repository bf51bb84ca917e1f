/*
 * Starts update checks on four status-aware repositories and merges their progress into one
 * IoProgress. The constructor watches any jobs that already exist, while each execute call builds
 * a new mediator and stores it in lastProgress. Each path keeps one state per repository and calls
 * notifyChanged on every change, which emits only when the combined value differs from the current
 * one.
 */
package cz.obvaren.articles.uc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import cz.obvaren.articles.FutureRepository
import cz.obvaren.articles.NewestRepository
import cz.obvaren.articles.ReviewsRepository
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.io.IoProgress
import cz.obvaren.status.StatusAwareRepository

class StreamUpdateUC(
    newest: NewestRepository,
    reviews: ReviewsRepository,
    future: FutureRepository,
    heureka: HeurekaRepositoryImpl
) {

    private val repos = arrayOf<StatusAwareRepository>(newest, future, reviews, heureka)
    /**
     * Paired with repos by index, which is newest, future, reviews, heureka, not the constructor
     * order; passed as considerUpdate's second argument.
     */
    private val limits = arrayOf(4, 3, 3, 1000)

    var lastProgress: MediatorLiveData<IoProgress>

    init {
        val temp = MediatorLiveData<IoProgress>()

        // Starts all Done, so repositories with no lastJob count as finished and an idle use case
        // publishes Done at once.
        val states = Array<IoProgress>(repos.size) { IoProgress.Done }

        notifyChanged(temp, states)

        repos.forEachIndexed { index, statusAwareRepository ->
            statusAwareRepository.lastJob?.let { job ->
                temp.addSource(job.progress) {
                    states[index] = it
                    notifyChanged(temp, states)
                }
            }
        }

        lastProgress = temp
    }

    fun considerNotify(where: MediatorLiveData<IoProgress>, progress: IoProgress) {
        val old = where.value
        if (old != progress) {
            where.value = progress
        }
    }

    fun execute(force: Boolean): LiveData<IoProgress> {
        // Starts all Loading, so the aggregate stays Loading until every repository reports Done
        // or one reports Error.
        val states = Array<IoProgress>(repos.size) { IoProgress.Loading }

        val mediator = MediatorLiveData<IoProgress>()
        repos.forEachIndexed { index, statusAwareRepository ->
            mediator.addSource(statusAwareRepository.considerUpdate(
                force,
                limits[index],
                0
            )) {
                states[index] = it
                notifyChanged(mediator, states)
            }
        }

        lastProgress = mediator

        return mediator
    }

    fun notifyChanged(
        where: MediatorLiveData<IoProgress>,
        states: Array<IoProgress>
    ) {
        // The first Error in repos order wins; for example, states [Done, Error, Loading, Done]
        // emit that Error.
        val errored = states.firstOrNull { it is IoProgress.Error }
        if (errored == null) {
            // all done
            val done = states.all { it is IoProgress.Done }
            if (done) {
                considerNotify(where, IoProgress.Done)
            } else {
                considerNotify(where, IoProgress.Loading)
            }
        } else {
            considerNotify(where, errored)
        }
    }

}
