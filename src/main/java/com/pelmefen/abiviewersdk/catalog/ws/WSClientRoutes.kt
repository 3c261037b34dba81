package com.pelmefen.abiviewersdk.catalog.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

/**
 * This class builds the webservice routes of the catalog.
 */

class WSClientRoutes(val context: Context, var baseURL: String) {

    /**
     * Filled once in init, so later changes to the catalog configuration are not picked up by an
     * existing instance.
     */
    var mAppVersion: String
    var mAppPlatform: String
    var mDeviceId: String
    var mAppId: String

    init {
        // Version name and code joined by a space, e.g. name "2.1" and code 42 give "2.1 42"; the
        // query builder encodes the space.
        mAppVersion = ApplicationUtils.getAppVersionName(context) + " " + ApplicationUtils.getAppVersionCode(context)
        // A null platform or app id becomes an empty string, so the query parameter is still sent,
        // with an empty value.
        mAppPlatform = CatalogDataManager.instance.configuration.platform ?: ""
        mDeviceId = DeviceUtils.getAndroidDeviceId(context)
        mAppId = CatalogDataManager.instance.configuration.appId ?: ""
    }

    /**
     * Returns the webservice'route of the catalog data
     * @param applicationId - ID of the application to retrieve the catalog.
     * @param level - Level of the catalog
     * @param platform - Platform of the catalog
     * @return [WSRoute]
     */
    fun getCatalogRoute(applicationId: String, level: String, platform: String): WSRoute {
        // Segments are put into the path as given. Uri.parse does not encode them, so a "/" or "?"
        // in a value changes the path.
        val uriBuilder = Uri.parse("$baseURL/catalog/$applicationId/$level/$platform").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    /**
     * Returns the webservice'route of the test catalog data
     * @param applicationId - ID of the application to retrieve the catalog.
     * @param level - Level of the catalog
     * @param platform - Platform of the catalog
     * @return [WSRoute]
     */
    fun getTestCatalogRoute(applicationId: String, level: String, platform: String): WSRoute {
        val uriBuilder = Uri.parse("$baseURL/catalog/$applicationId/$level/$platform/test").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        val route = WSRoute(uri)
        // Among these routes, only the test catalog route asks for authorization.
        route.setNeedsAuthorization(true)
        return route
    }

    /**
     * Returns the webservice'route of the catalog filter
     * @param applicationId - ID of the application to retrieve the catalog.
     * @param platform - Platform of the catalog
     * @return [WSRoute]
     */
    fun getCatalogFilterRoute(applicationId: String?, platform: String?): WSRoute {
        // The arguments are nullable and are interpolated as text, so a null value puts the
        // literal segment "null" in the path.
        val uriBuilder = Uri.parse("$baseURL/catalogFilter/$applicationId/$platform").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    /**
     * Returns the webservice'route of the test catalog filter
     * @param applicationId - ID of the application to retrieve the catalog.
     * @param platform - Platform of the catalog
     * @return [WSRoute]
     */
    fun getTestCatalogFilterRoute(applicationId: String?, platform: String?): WSRoute {
        val uriBuilder = Uri.parse("$baseURL/catalogFilter/$applicationId/$platform/test").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    fun getCategoriesRoute(applicationId: String): WSRoute {
        val uriBuilder = Uri.parse("$baseURL/categories/$applicationId").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    /**
     * Returns the webservice'route of the issue cover
     * @param issueId - ID of the issue
     * @param size - size of the cover
     * @return [WSRoute]
     */
    fun getIssueCoverJpgRoute(issueId: String, size: String): WSRoute {
        val uriBuilder = Uri.parse("$baseURL/issue/$issueId/cover/jpg/$size").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    /**
     * Returns the webservice'route of the issue summary
     * @param issueId - ID of the issue
     * @return [WSRoute]
     */
    fun getIssueSummaryRoute(issueId: String): WSRoute {
        val uriBuilder = Uri.parse("$baseURL/issue/$issueId/summary/summary.html").buildUpon()
        val uri = appendCommonQueryStringParams(uriBuilder).build()
        return WSRoute(uri)
    }

    /**
     * Appends rather than replaces, so calling this twice on one builder repeats all four
     * parameters.
     */
    private fun appendCommonQueryStringParams(uriBuilder: Uri.Builder): Uri.Builder {
        return uriBuilder.appendQueryParameter("device_id", mDeviceId)
                .appendQueryParameter("app_name", mAppId)
                .appendQueryParameter("platform", mAppPlatform)
                .appendQueryParameter("version", mAppVersion)
    }
}
