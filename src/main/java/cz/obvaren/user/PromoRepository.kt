/*
 * Sends a promo code for the signed-in user's email, reporting status through a LiveData progress.
 * It also implements UserChangedCallback, but every hook has an empty body.
 */
package cz.obvaren.user

import androidx.lifecycle.MutableLiveData

import cz.obvaren.api.CoreApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.io.IoProgress
import cz.obvaren.user.model.Account
import cz.obvaren.user.model.Promo

import retrofit2.HttpException

class PromoRepository(
    private val api: CoreApi,
    private val userManager: UserManager
) : BaseRepository(), UserChangedCallback {

    suspend fun requestPromo(code: String, progress: MutableLiveData<IoProgress>) {
        val email = userManager.getUser().email
        // With a null or blank email, no request is made and only an error progress is posted.
        if (email != null && email.isBlank().not()) {
            apiCall(progress) {
                val response = api.postPromoAsync(Promo(code, email))
                // An unsuccessful response is turned into an HttpException, so apiCall sees it as
                // a failure and invalidate() is skipped.
                if (!response.isSuccessful) {
                    throw HttpException(response)
                }
                // Reached only after a successful response.
                userManager.invalidate()
            }
        } else {
            // Missing or blank email
            progress.postValue(IoProgress.Error())
        }
    }

    override fun afterUserSignedOut() {}

    override fun beforeUserSignedIn(account: Account.Legacy) {}

    override fun afterUserUpdated(account: Account.Legacy) {}

    override fun afterUserSignedIn(account: Account.Legacy) {}

}
