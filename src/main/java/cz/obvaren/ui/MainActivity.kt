/*
 * Hosts the app's fragments in fr_host, opens article deep links and drives a Play flexible in-app
 * update. On a fresh start, onCreate shows MainFragment, handles the launch intent's link and
 * starts the update flow if a flexible update is available. The install-state listener is
 * registered in onResume and removed in onPause. Whether the download finishes in the background
 * or is found already finished on resume, a persistent snackbar offers to install it.
 */
package cz.obvaren.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import cz.obvaren.R
import cz.obvaren.standaloneApp
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.ui.ArticleFragment
import cz.obvaren.base.BaseActivity
import cz.obvaren.base.FragmentTransactions

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

  lateinit var appUpdate: AppUpdateManager

  /**
   * Only valid article ids open a fragment, added with a back-stack flag, but the intent's data is
   * cleared in every case, so handling the same intent again does nothing.
   */
  fun handleDeepLink(intent: Intent?) {
    intent?.data?.let {
      val id = ArticleId.parse(it.toString())
      if (id.isValid) {
        FragmentTransactions.addFragment(this, ArticleFragment.get(id), true, R.id.fr_host)
      }
      intent.data = null
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Forces the lazy app-wide initialization
    standaloneApp
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    appUpdate = AppUpdateManagerFactory.create(this)

    // The saved state is null only on a first creation, so recreation, such as after rotation,
    // neither re-adds MainFragment, replays the deep link nor restarts the update check.
    savedInstanceState ?: run {
      FragmentTransactions.replaceFragment(this, MainFragment(), false, R.id.fr_host)
      handleDeepLink(intent)
      appUpdate.apply {
        appUpdateInfo.addOnSuccessListener { info ->
          if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
              info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            registerListener(this@MainActivity)
            // Request code 1 identifies the update flow's result, and the listener is registered
            // so that onStateUpdate can see the download finish.
            startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this@MainActivity, 1)
          }
        }
      }
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    handleDeepLink(intent)
  }

  override fun onPause() {
    super.onPause()
    // Unregistering here stops install-state callbacks while the activity is not in the
    // foreground.
    appUpdate.unregisterListener(this)
  }

  override fun onResume() {
    super.onResume()
    appUpdate.registerListener(this)
    // A download may finish while the activity is paused with no listener, so the state is checked
    // again on each resume.
    appUpdate.appUpdateInfo.addOnSuccessListener { info ->
      if (info.installStatus() == InstallStatus.DOWNLOADED) {
        onUpdateDownloaded()
      }
    }
  }

  override fun onStateUpdate(state: InstallState) {
    if (state.installStatus() == InstallStatus.DOWNLOADED) {
      onUpdateDownloaded()
      // Once the snackbar is shown, further callbacks are not needed until the next onResume
      // registers the listener again.
      appUpdate.unregisterListener(this)
    }
  }

  fun onUpdateDownloaded() {
    val snackbar = Snackbar.make(findViewById(R.id.fr_host), getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)

    // The snackbar stays until dismissed, and its action asks Play to install the downloaded
    // update.
    snackbar.setAction(R.string.update_install) {
      appUpdate.completeUpdate()
    }

    snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorSnackbarAction))
    snackbar.show()
  }

  companion object
}
