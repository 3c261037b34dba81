/*
 * Static helpers for activity-level work: finding the fragment on top, opening this app's system
 * settings page or a store listing, and toggling the navigation bar through the decor view's
 * system UI flags.
 */
package com.pelmefen.abiviewersdk.utils.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object ActivityUtils {

    /**
     * The most recently added fragment that is visible, or null.
     */
    fun getCurrentVisibleFragment(fragmentManager: FragmentManager): Fragment? {
        // FragmentManager lists fragments in the order they were added, so the last visible one is
        // taken as current.
        return fragmentManager.fragments.lastOrNull { it.isVisible }
    }

    fun startAppDetailsSettingsActivity(context: Context) {
        // The package URI built from this app's own package name targets its own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent)
    }

    /**
     * Opens the store page of the package, in the store app when there is one, else in the browser.
     */
    fun actionStoreLink(context: Context, packageName: String?, intentFlags: Int) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(intentFlags))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(intentFlags))
        }
    }

    @Suppress("DEPRECATION")
    fun setNavigationBarVisible(activity: Activity, visible: Boolean) {
        val decorView = activity.window.decorView
        val hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = if (visible) {
            // Only the hide and sticky bits change; any other system UI flags already set are
            // kept.
            decorView.systemUiVisibility and hideFlags.inv()
        } else {
            decorView.systemUiVisibility or hideFlags
        }
    }
}
