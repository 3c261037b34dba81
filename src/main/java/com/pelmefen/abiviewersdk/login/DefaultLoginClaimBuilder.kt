/*
 * Builds the login claim that LoginManager hands to redemption: a Claim tagged with the configured
 * source and the type "user", carrying the raw login form as validation data and an id hashed from
 * the current time and the device id.
 */
package com.pelmefen.abiviewersdk.login

import android.content.Context
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfigManager
import com.pelmefen.abiviewersdk.login.interfaces.ILoginClaimBuilder
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.string.HashUtils
import java.util.Date

class DefaultLoginClaimBuilder : ILoginClaimBuilder {
    override fun buildLoginClaim(
        applicationContext: Context?,
        loginForm: Map<String, String?>
    ): Claim {
        val claim = Claim()

        with(claim) {
            put(KEY_SOURCE, LoginManagerConfigManager.instance.source)
            // The id is the MD5 hash of the Date text, '_' and the Android device id, e.g.
            // "<date>_<deviceId>". With a null context the let gives null and the text "null" is
            // appended instead. Date text has one-second precision, so two builds in the same
            // second on one device hash to the same id.
            put(
                KEY_ID,
                HashUtils.md5Hash(
                    Date().toString() +
                            '_' +
                            applicationContext?.let { DeviceUtils.getAndroidDeviceId(it) }
                )!!
            )
            put(KEY_TYPE, "user")
            put(KEY_VALIDATION_DATA, loginForm)
        }
        return claim
    }

    companion object {
        /**
         * Public so that LoginManager.fetchUserInfo can read the username back from the stored
         * "user" claim status.
         */
        const val KEY_FORM_USERNAME = "username"
        const val KEY_FORM_PASSWORD = "password"

        private const val KEY_TYPE = "type"
        private const val KEY_ID = "id"
        private const val KEY_SOURCE = "source"
        private const val KEY_VALIDATION_DATA = "validationData"
        private const val KEY_PLATFORM = "platform"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
