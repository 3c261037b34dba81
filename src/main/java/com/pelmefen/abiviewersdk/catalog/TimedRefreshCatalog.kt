/*
 * Decides whether the catalog should be reloaded by comparing the current time with a timestamp
 * kept in the calling Activity's private preferences. saveLastCatalogRefreshTimestamp writes that
 * timestamp and needCatalogRefresh reads it back, so a refresh is due only after a save older than
 * the interval.
 */
package com.pelmefen.abiviewersdk.catalog

import android.app.Activity
import android.content.Context

import java.util.concurrent.TimeUnit

object TimedRefreshCatalog {
    private val REFRESH_CATALOG_FREQUENCY_IN_MINUTES: Long = 15
    private val REFRESH_CATALOG_FREQUENCY_IN_MILLIS =
        TimeUnit.MINUTES.toMillis(REFRESH_CATALOG_FREQUENCY_IN_MINUTES)
    private val PREFS_REFRESH_TIMESTAMP = "prefs_refresh_timestamp"

    fun needCatalogRefresh(context: Context): Boolean {
        val currentTime = System.currentTimeMillis()
        // True only when strictly more than 15 minutes (900000 ms) have passed; for example, a
        // save 10 minutes ago gives false.
        return currentTime - getLastOnPauseTimestamp(context) > REFRESH_CATALOG_FREQUENCY_IN_MILLIS
    }

    private fun getLastOnPauseTimestamp(context: Context): Long {
        // The cast means callers must pass an Activity; any other Context throws
        // ClassCastException.
        val sharedPref = (context as Activity).getPreferences(Context.MODE_PRIVATE)
        // With nothing stored, the default is "now", read after currentTime, so the difference is
        // zero or negative and no refresh is reported.
        return sharedPref.getLong(PREFS_REFRESH_TIMESTAMP, System.currentTimeMillis())
    }

    fun saveLastCatalogRefreshTimestamp(context: Context) {
        val sharedPref = (context as Activity).getPreferences(Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        editor.putLong(PREFS_REFRESH_TIMESTAMP, System.currentTimeMillis())
        editor.apply()
    }
}
