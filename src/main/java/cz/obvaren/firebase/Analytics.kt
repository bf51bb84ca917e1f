/*
 * Sends app usage events to Firebase Analytics through one shared instance. Each method logs a
 * fixed event name. Methods that take arguments first pack them into a Bundle as string parameters
 * such as "where", "name" or "which".
 */
package cz.obvaren.firebase

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class Analytics(context: Context) {

    val firebase = FirebaseAnalytics.getInstance(context)

    /**
     * The given name is passed as both the screen name and the screen class override, so the two
     * always match.
     */
    fun setScreen(activity: Activity, name: String) = firebase.setCurrentScreen(activity, name, name)

    /**
     * A null Bundle logs the event with no parameters; the next six methods follow the same
     * pattern.
     */
    fun onSearchClicked() = firebase.logEvent("section_search", null)

    fun onCategoriesClicked() = firebase.logEvent("section_filters", null)

    fun onStreamClicked() = firebase.logEvent("section_stream", null)

    fun onThemeClicked() = firebase.logEvent("section_theme", null)

    fun onSettingsClicked() = firebase.logEvent("section_settings", null)

    fun onBurgerClick() = firebase.logEvent("article_contents", null)

    fun onHeurekaClicked() = firebase.logEvent("article_heureka_trace", null)

    /**
     * also fills a fresh Bundle and run logs it as this; a null where is still put into the Bundle
     * under its key.
     */
    fun onShareClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_share", this)
    }

    fun onDeleteClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_delete", this)
    }

    fun onSaveClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_save", this)
    }

    fun onPlayClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_play", this)
    }

    fun onStopClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_stop", this)
    }

    fun onCommentsClicked(where: String?) = Bundle().also {
        it.putString("where", where)
    }.run {
        firebase.logEvent("article_comments", this)
    }

    /**
     * Carries two parameters, unlike the other click events here, which carry only where.
     */
    fun onCategoryDetailClicked(name: String?, where: String?) = Bundle().also {
        it.putString("name", name)
        it.putString("where", where)
    }.run {
        firebase.logEvent("category", this)
    }

    fun onArticleClosed(which: String) = Bundle().also {
        it.putString("which", which)
    }.run {
        firebase.logEvent("article_close", this)
    }

    fun onArticleNext(which: String) = Bundle().also {
        it.putString("which", which)
    }.run {
        firebase.logEvent("article_next", this)
    }
}
