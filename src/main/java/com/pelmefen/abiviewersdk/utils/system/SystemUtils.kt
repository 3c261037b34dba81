/*
 * Answers two device queries through the context's PackageManager: whether a named package is
 * installed, and whether any camera is reported.
 */
package com.pelmefen.abiviewersdk.utils.system

import android.content.Context
import android.content.pm.PackageManager

/**
 * Class of System utilities
 */
object SystemUtils {

    // ........................================( TOOL )------------------------------------------------------------

    fun isAppInstalled(context: Context, uri: String): Boolean {
        val pm: PackageManager = context.packageManager

        // getPackageInfo throws NameNotFoundException for a package that is not installed, so that
        // exception becomes false.
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            true;
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun deviceHasCamera(context: Context?): Boolean {
        // A null context gives false without touching the PackageManager.
        return context?.let {
            it.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        }?:false
    }
}
