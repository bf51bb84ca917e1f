/*
 * Pairs a launched job with the LiveData reporting its progress.
 */
package cz.obvaren.arch.repository

import androidx.lifecycle.MutableLiveData
import cz.obvaren.io.IoProgress
import kotlinx.coroutines.Job

class IoJob(val job: Job, val progress: MutableLiveData<IoProgress>)
