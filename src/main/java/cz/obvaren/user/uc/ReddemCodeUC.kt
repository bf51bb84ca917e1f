package cz.obvaren.user.uc

import androidx.lifecycle.LiveData
import cz.obvaren.io.IoProgress
import cz.obvaren.user.PromoRepository

class ReddemCodeUC(private val repository: PromoRepository) {

    /**
     * Sends the code; the progress ends Done once the server took it and the user was refreshed.
     */
    operator fun invoke(code: String): LiveData<IoProgress> =
        repository.asyncIo { progress -> repository.requestPromo(code, progress) }.progress
}
