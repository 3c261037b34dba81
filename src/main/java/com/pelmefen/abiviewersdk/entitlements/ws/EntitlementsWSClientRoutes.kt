/*
 * Builds the web-service URIs for the entitlement endpoints and wraps each in a WSRoute. Each
 * route method joins the configured base URL with version, domain, application id, platform and an
 * endpoint path. It then appends the same four common query parameters, whose values were captured
 * when the object was built. The base URL is read again from EntitlementsManagerConfigManager on
 * every call, while the common values stay fixed for the object's lifetime.
 */
package com.pelmefen.abiviewersdk.entitlements.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfigManager
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

class EntitlementsWSClientRoutes(context: Context) {

    /**
     * Captured once as the version name and code separated by a space; versionName 1.2 with code
     * 12 gives "1.2 12".
     */
    private var mAppVersion: String = ApplicationUtils.getAppVersionName(context) + " " + ApplicationUtils.getAppVersionCode(context)
    private var mAppPlatform: String = EntitlementsManagerConfigManager.INSTANCE.getPlatform()
    private var mDeviceId: String = DeviceUtils.getAndroidDeviceId(context)
    private var mAppId: String = EntitlementsManagerConfigManager.INSTANCE.getApplicationId()

    /**
     * Nothing is inserted between this value and the version, so the base URL must end with a
     * slash for the path to split correctly.
     */
    private fun getContentWSURL(): String {
        return EntitlementsManagerConfigManager.INSTANCE.getWebServiceBaseURL()
    }

    fun getClaimsRedeemRoute(version: String, domain: String, applicationId: String, platform: String): WSRoute {

        // With version v1, domain d, application a and platform p this yields base +
        // "v1/d/a/p/claims/redeem", before the common parameters are added.
        val uriBuilder = Uri.parse(getContentWSURL() + version + "/" + domain + "/" + applicationId + "/" + platform + "/claims/redeem").buildUpon()
        appendCommonQueryStringParams(uriBuilder)

        return WSRoute(uriBuilder.build())
    }

    fun getClaimsStatusRoute(version: String, domain: String, applicationId: String, platform: String): WSRoute {

        val uriBuilder = Uri.parse(getContentWSURL() + version + "/" + domain + "/" + applicationId + "/" + platform + "/claims/status").buildUpon()
        appendCommonQueryStringParams(uriBuilder)

        return WSRoute(uriBuilder.build())
    }

    fun getCatalogEntitlementsRoute(version: String, domain: String, applicationId: String, platform: String, level: String): WSRoute {

        val uriBuilder = Uri.parse(getContentWSURL() + version + "/" + domain + "/" + applicationId + "/" + platform + "/catalogEntitlements/" + level).buildUpon()
        appendCommonQueryStringParams(uriBuilder)

        return WSRoute(uriBuilder.build())
    }

    fun getItemAccessRoute(version: String, domain: String, applicationId: String, platform: String, itemType: String, itemId: String): WSRoute {

        // itemType and itemId go into the path as raw text before Uri.parse, so each must be a
        // single path segment with no slash in it.
        val uriBuilder = Uri.parse(getContentWSURL() + version + "/" + domain + "/" + applicationId + "/" + platform + "/itemAccess/" + itemType + "/" + itemId).buildUpon()
        appendCommonQueryStringParams(uriBuilder)

        return WSRoute(uriBuilder.build())
    }

    fun getTestAccessRoute(version: String, domain: String, applicationId: String, platform: String): WSRoute {

        val uriBuilder = Uri.parse(getContentWSURL() + version + "/" + domain + "/" + applicationId + "/" + platform + "/testAccess").buildUpon()
        appendCommonQueryStringParams(uriBuilder)

        return WSRoute(uriBuilder.build())
    }

    private fun appendCommonQueryStringParams(uriBuilder: Uri.Builder): Uri.Builder {
        // Changes the builder in place and returns that same builder; the route methods ignore the
        // return value and rely on those in-place changes.
        return uriBuilder.appendQueryParameter("device_id", mDeviceId)
                .appendQueryParameter("app_name", mAppId)
                .appendQueryParameter("platform", mAppPlatform)
                .appendQueryParameter("version", mAppVersion)
    }
}
