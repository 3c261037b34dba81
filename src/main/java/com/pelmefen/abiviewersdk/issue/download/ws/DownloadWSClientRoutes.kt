/*
 * Builds the web-service addresses for downloading an issue and its parts, each returned wrapped
 * in a WSRoute. Every public method joins the configured base URL with a fixed path and the given
 * ids, parses the result into a Uri.Builder, then passes it through appendCommonQueryStringParams
 * before building. Device id and app version are read once when the object is constructed. The app
 * id and the base URL are read from the config singleton on every call.
 */
package com.pelmefen.abiviewersdk.issue.download.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfigManager
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

/**
 * The context is used only during construction, to read the device id and the app version; no
 * reference to it is kept afterwards.
 */
internal class DownloadWSClientRoutes(context: Context) {

    /**
     * Query String params
     */
    private var mDeviceId: String
    /**
     * This getter reads the config singleton on each access, so every route picks up an app id
     * changed after construction, unlike the device id and version captured once.
     */
    private val mAppId: String
        get() = IssueDownloadManagerConfigManager.instance.appId
    /**
     * Sent unchanged as the "platform" query value on every route.
     */
    private var mAppPlatform: String = "and"
    /**
     * Version name and version code joined by one space, for example name "2.1" and code 37 give
     * "2.1 37". appendQueryParameter encodes the space when the value is added to the query.
     */
    private var mAppVersion: String =
        "${ApplicationUtils.getAppVersionName(context)} ${ApplicationUtils.getAppVersionCode(
            context
        )}"

    /**
     * Read once here, so every route built by this instance carries the same device id.
     */
    init {
        mDeviceId = DeviceUtils.getAndroidDeviceId(context)

    }

    fun getIssueRoute(
        issueId: String
    ): WSRoute {

        // The path is built by plain string joining before parsing, so issueId is placed as given.
        // For base B and issueId "42", the path is B/issue/42, and the query then gets device_id,
        // app_name, platform=and and version.
        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId).buildUpon()

        // The common parameters are appended after the path is fixed, so they always end up in the
        // query, never in the path.
        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueDescriptorRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/descriptor").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueCoverPdfRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/cover/pdf").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueCoverJpgRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/cover/jpg").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * Same route as the one-argument overload plus a trailing size segment, for example issue 42
     * with size "300" gives /issue/42/cover/jpg/300.
     */
    fun getIssueCoverJpgRoute(
        issueId: String,
        size: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/cover/jpg/$size").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssuePreviewRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/preview").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * previewFile becomes the last path segment after /preview/.
     */
    fun getIssuePreviewRoute(
        issueId: String,
        previewFile: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/preview/$previewFile").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssuePdfRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/pdf").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * Selects a page by pageId, while the JPG and VPP page routes take a pagePosition in the same
     * path slot.
     */
    fun getIssuePdfPageRoute(
        issueId: String,
        pageId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/page/" + pageId + "/pdf").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueJpgPageRoute(
        issueId: String,
        pagePosition: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/page/" + pagePosition + "/jpg").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * Adds size after /jpg, for example issue 42, position "3", size "s" gives
     * /issue/42/page/3/jpg/s.
     */
    fun getIssueJpgPageRoute(
        issueId: String,
        pagePosition: String,
        size: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/page/" + pagePosition + "/jpg/" + size).buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * Uses the plural /pages/ with no page segment, so one route covers all pages of the issue at
     * the given size.
     */
    fun getIssueJpgPagesRoute(
        issueId: String,
        size: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/pages/jpg/" + size).buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueVppPageRoute(
        issueId: String,
        pagePosition: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/page/" + pagePosition + "/vpp").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueExtrasRoute(
        issueId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/extras").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueExtraRoute(
        issueId: String,
        extraId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/extra/" + extraId).buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueExtraContentRoute(
        issueId: String,
        extraContentId: String
    ): WSRoute {

        // The path has the same form as in getIssueExtraRoute, /issue/{id}/extra/{id}, so both
        // methods build the same URL for the same pair of ids.
        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/extra/" + extraContentId).buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueStoryRoute(
        issueId: String,
        storyId: String
    ): WSRoute {

        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/story/" + storyId).buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    fun getIssueSearchIndexRoute(
        issueId: String
    ): WSRoute {

        // The path segment is the camel-case "searchIndex", written exactly as shown.
        var wsUri: Uri.Builder =
            Uri.parse(IssueDownloadManagerConfigManager.instance.webServiceBaseURL + "/issue/" + issueId + "/searchIndex").buildUpon()

        wsUri = appendCommonQueryStringParams(wsUri)

        return WSRoute(wsUri.build())

    }

    /**
     * Adds the four shared parameters in a fixed order and returns the same builder it received.
     * Calling it twice on one builder would add each name a second time, because
     * appendQueryParameter adds a pair and does not replace an existing one.
     */
    private fun appendCommonQueryStringParams(uriBuilder: Uri.Builder): Uri.Builder {

        return uriBuilder
            .appendQueryParameter("device_id", mDeviceId)
            .appendQueryParameter("app_name", mAppId)
            .appendQueryParameter("platform", mAppPlatform)
            .appendQueryParameter("version", mAppVersion)
    }
}
