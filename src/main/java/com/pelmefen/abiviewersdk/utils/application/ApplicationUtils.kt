/*
 * Reads this app's own version name and version code from the package manager, and whether the
 * build is debuggable.
 */
package com.pelmefen.abiviewersdk.utils.application

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.content.pm.PackageInfoCompat

object ApplicationUtils {

    fun getAppVersionName(context: Context): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun getAppVersionCode(context: Context): Long {
        // PackageInfoCompat gives the long version code on any API level.
        return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }

    /**
     * True for a debuggable build.
     */
    fun isDebugMode(context: Context): Boolean {
        // Tests the single debuggable bit of the application flags.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
