package cz.obvaren

import android.content.ActivityNotFoundException
import android.os.Bundle

import cz.obvaren.base.BaseActivity

class RoutingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Screens are loaded by class name, and the incoming link data is forwarded to whichever
        // one starts.
        val mainScreenIntent = loadIntentOrNull("cz.obvaren.ui.MainActivity", intent?.data)

        // The article screen is only looked up when the main screen is not available
        startActivity(
            mainScreenIntent ?:
            loadIntentOrNull("cz.obvaren.article.instant.ArticleActivity", intent?.data) ?:
            throw ActivityNotFoundException("No activity that can handle this shit was found")
        )
        // Finishing removes this routing screen from the back stack.
        finish()
    }
}
