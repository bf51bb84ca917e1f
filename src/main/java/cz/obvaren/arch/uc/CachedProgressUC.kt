package cz.obvaren.arch.uc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.io.IoProgress

/**
 * A use case that exposes the progress of the repository's last job.
 */
abstract class CachedProgressUC(val repo: BaseRepository) {
    fun lastJob(): LiveData<IoProgress> {
        // With no last job, returns a new empty LiveData that is not kept, so nothing here updates
        // it.
        return repo.lastJob?.progress ?: MutableLiveData()
    }
}
