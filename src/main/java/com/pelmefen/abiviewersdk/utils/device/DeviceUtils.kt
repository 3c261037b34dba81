/*
 * Reports device identity (Android ID, device, model, OS release) and classifies the screen as a
 * tablet or a phone.
 */
package com.pelmefen.abiviewersdk.utils.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings

object DeviceUtils {

    @SuppressLint("HardwareIds")
    fun getAndroidDeviceId(context: Context): String {
        // A missing Android ID comes back as an empty string, never null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * A tablet has a smallest screen width of at least 600 dp.
     */
    fun isTablet(): Boolean {
        // Uses the system configuration, not the app's; for example, a width of 411 gives a phone
        // and 600 a tablet.
        return Resources.getSystem().configuration.smallestScreenWidthDp >= 600
    }

    fun isSmartphone(): Boolean {
        return !isTablet()
    }

    fun getDeviceName(): String = Build.DEVICE

    fun getDeviceModel(): String = Build.MODEL

    fun getOSVersion(): String = Build.VERSION.RELEASE
}
