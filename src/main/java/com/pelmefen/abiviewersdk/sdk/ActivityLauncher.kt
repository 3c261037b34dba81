/*
 * Routes navigation requests to SDK screens by forwarding each call's arguments unchanged to one
 * activity's static launchActivity or launchActivityForResult helper, or to LoginManager for
 * login. Callers reach it through getInstance, which builds a single ActivityLauncher the first
 * time it is used. The methods taking a plain Context only start a screen. The ForResult variants
 * take an Activity and a caller-registered ActivityResultLauncher, and the screen's result comes
 * back through that launcher. Only the methods marked open can be overridden, for example by a
 * subclass that redirects the catalog, reader, story, settings or login screens.
 */
package com.pelmefen.abiviewersdk.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogIssueSummaryActivity
import com.pelmefen.abiviewersdk.sdk.catalog.activity.PurchaseLimboActivity
import com.pelmefen.abiviewersdk.sdk.magazineChooser.ChoiceMagazineActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ExtraPlayerActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.NoteActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderArchiveActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderIndexActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderMosaicActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderSearchActivity
import com.pelmefen.abiviewersdk.sdk.settings.activity.SettingsActivity
import com.pelmefen.abiviewersdk.sdk.settings.activity.SubscriptionsActivity
import com.pelmefen.abiviewersdk.sdk.story.activity.StoryActivity

/**
 * Class which is responsible to start the basics activities
 * It allows the SDK to interact with other activities and start some
 */
open class ActivityLauncher {

    companion object {
        /**
         * by lazy defaults to synchronized initialization, so even concurrent first calls create
         * one instance. getInstance always returns this base ActivityLauncher and never a
         * subclass, so overrides take effect only when the caller holds a subclass instance.
         */
        private val INSTANCE: ActivityLauncher by lazy { ActivityLauncher() }
        fun getInstance() = INSTANCE
    }

    open fun launchCatalogActivity(context: Context) {
        CatalogActivity.launchActivity(context)
    }

    fun launchChooserActivity(context: Context) {
        ChoiceMagazineActivity.launchActivity(context)
    }

    fun launchCatalogIssueSummaryActivity(context: Context, issueId: String?) {
        CatalogIssueSummaryActivity.launchActivity(context, issueId)
    }


    open fun launchCatalogIssuePurchaseLimboActivity(context: Context, issueId: String?) {
        PurchaseLimboActivity.launchActivity(context, issueId)
    }

    /**
     * Opens the reader with no starting page. The overload below also passes startingPageId
     * through.
     */
    open fun launchReaderActivity(context: Context, issueId: String?, issueLabel: String?) {
        ReaderActivity.launchActivity(context, issueId, issueLabel)
    }

    open fun launchReaderActivity(context: Context, issueId: String?, issueLabel: String?, startingPageId: String?) {
        ReaderActivity.launchActivity(context, issueId, issueLabel, startingPageId)
    }

    fun launchReaderMosaicActivity(context: Context, issueId: String?) {
        ReaderMosaicActivity.launchActivity(context, issueId)
    }

    /**
     * currentPages goes to the mosaic screen along with the launcher, and the result reaches the
     * callback the caller registered on goToPageResultHandler. An ActivityResultLauncher has to be
     * registered before the caller's activity is started.
     */
    fun launchReaderMosaicActivityForResult(activity: Activity, issueId: String?, currentPages: List<IPage>,goToPageResultHandler: ActivityResultLauncher<Intent>) {
        ReaderMosaicActivity.launchActivityForResult(activity, issueId, currentPages,goToPageResultHandler)
    }

    /**
     * mode is forwarded untouched, and ReaderIndexActivity alone decides what true and false mean.
     */
    fun launchReaderIndexActivityForResult(activityFrom: Activity, issueId: String?, currentPages: List<IPage>, mode: Boolean,goToPageResultHandler: ActivityResultLauncher<Intent>) {
        ReaderIndexActivity.launchActivityForResult(activityFrom, issueId, currentPages, mode,goToPageResultHandler)
    }


    fun launchStoryActivity(context: Context, issueId: String?) {
        StoryActivity.launchActivity(context, issueId)
    }

    open fun launchStoryActivity(context: Context, issueId: String?, storyId: String?) {
        StoryActivity.launchActivity(context, issueId, storyId)
    }

    fun launchSearchActivity(context: Context, issueId: String?) {
        ReaderSearchActivity.launchActivity(context, issueId)
    }

    /**
     * oldQuery is passed through alongside issueId, and the result comes back through
     * searchResultHandler, which the caller registered.
     */
    fun launchSearchActivityForResult(fromActivity: Activity,oldQuery: String?, issueId: String?, searchResultHandler: ActivityResultLauncher<Intent>) {
        ReaderSearchActivity.launchActivityForResult(fromActivity,oldQuery,issueId,searchResultHandler)
    }

    fun launchReaderArchiveActivity(context: Context, issueId: String?) {
        ReaderArchiveActivity.launchActivity(context, issueId)
    }

    /**
     * Unlike launchReaderArchiveActivity above, this goes through the for-result path, so it needs
     * an Activity and a registered launcher instead of a Context.
     */
    fun launchReaderArchiveActivityForResult(activity: Activity,issueId : String?,goToPageResultHandler: ActivityResultLauncher<Intent>) {
        ReaderArchiveActivity.launchActivityForResult(activity,issueId,goToPageResultHandler)
    }

    fun launchSubscriptionsActivity(context: Context, magazineEditionId: String?) {
        SubscriptionsActivity.launchActivity(context, magazineEditionId)
    }

    fun launchNoteActivity(context: Context, issueId: String?, pageId: String?, noteId: String?) {
        NoteActivity.launchActivity(context, issueId, pageId, noteId)
    }

    fun launchExtraActivity(context: Context, issueId: String?, extraContentId: String?) {
        ExtraPlayerActivity.launchActivity(context, issueId, extraContentId)
    }


    open fun launchSettingsActivity(context: Context) {
        SettingsActivity.launchActivity(context)
    }

    /**
     * Unlike the other launchers, this delegates to LoginManager.instance.startLogin instead of a
     * screen class, and it needs an Activity even though the parameter is named context.
     */
    open fun launchLoginActivity(context: Activity) {
        LoginManager.instance.startLogin(context)
    }

    fun launchSplashActivity() {

    }

}
