/*
 * Turns each kind of issue download (descriptor, PDF, VPP and JPG pages, stories, extras, search
 * index, previews) into an HTTP GET request, runs it through HttpRequestExecutor and logs the
 * exchange. Each public download method pairs with a private builder. The builder asks
 * DownloadWSClientRoutes for the route URI, appends the caller's query map and sets the
 * destination file. The routes object is created once per instance from the application context
 * stored in the companion, so init must run before INSTANCE is first read. After logging, the
 * executor's response is returned to the caller unchanged.
 */
package com.pelmefen.abiviewersdk.issue.download.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfigManager
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.executor.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestType
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import timber.log.Timber

/**
 * This class is a manager of the WS for the downloader part.
 * Its role is to encapsulate calls to the [DownloadWSClientRoutes] conveniently.
 */
class DownloadWSClientManager(){

    companion object {
        /**
         * Shared by every instance; it stores the application context rather than the context
         * given to init, so an Activity passed in is not held here.
         */
        private var mAppContext: Context? = null
        /**
         * Created lazily on first read; if init has not run, the constructor throws, and because
         * lazy does not cache a failed initialization, the next read tries again.
         */
        val INSTANCE: DownloadWSClientManager by lazy {
            DownloadWSClientManager()
        }

        /**
         * Must be called before INSTANCE is first read; a later call replaces the stored context
         * but not the routes an existing instance has already built.
         */
        fun init(context: Context) {
            mAppContext = context.applicationContext
        }
    }

    /**
     * Built during construction; when no context has been stored, construction fails right away
     * with a NullPointerException whose message points to the missing init call.
     */
    private val mDownloadWsClientRoutes: DownloadWSClientRoutes =
        if (mAppContext != null) {
            onCreateWSClientRoutes()
        } else {
            throw NullPointerException(DownloadWSClientManager::class.java.name + " require the application context. Did you forget to call \"WSClientManager.init(Context context)\"  method in your Application.onCreate()?")
        }


    private fun onCreateWSClientRoutes(): DownloadWSClientRoutes {
        // mAppContext is a mutable companion var, so it cannot be smart-cast; it is read into a
        // local, and the elvis throw covers a null read despite the earlier check.
        val context = mAppContext ?: throw IllegalStateException()
        return DownloadWSClientRoutes(context)
    }

    /**
     * With verbose logs on, this uses the full string forms of request and response; otherwise it
     * logs only the URI, the headers list and the response code, or a fixed marker when the
     * response is null.
     */
    private fun getLogFromRequestAndResponse(request: HttpRequest, response: HttpResponse?): String {
        return if (IssueDownloadManagerConfigManager.instance.verboseLogs()) {
            "REQUEST: $request\nRESPONSE: $response"
        } else {
            request.uri
                .toString() + " - Headers : " + request.headersToAppendList.toString() + " - responseCode: " + if (response != null) response.responseCode.toString() else "Response is NULL"
        }
    }

    /**
     * Builds the request, passes it with the optional callback to HttpRequestExecutor, logs at
     * debug level once the executor returns, then returns the executor's response; every download
     * method below follows this same sequence.
     */
    fun downloadIssueDescriptor(
        destinationFile: File?,
        issueId: String?,
        query: Map<String, String>?,
        callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueDescriptor(destinationFile, issueId, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence, using the PDF page route for the given page position.
     */
    fun downloadIssuePDFPage(
        destinationFile: File?, issueId: String?,
        pagePosition: String?, query: Map<String, String>?,
        callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssuePDFPage(destinationFile, issueId, pagePosition, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence, using the VPP page route for the given page position.
     */
    fun downloadIssueVPPPage(
        destinationFile: File?, issueId: String?,
        pagePosition: String?, query: Map<String, String>?,
        callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueVPPPage(destinationFile, issueId, pagePosition, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence, using the single JPG page route, which takes both a page position and a size.
     */
    fun downloadIssueJpgPage(
        destinationFile: File?, issueId: String?,
        pagePosition: String?, size: String?, query: Map<String, String>?,
        callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueJpgPage(destinationFile, issueId, pagePosition, size, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence for the JPG pages route, which takes a size but no page position.
     */
    fun downloadIssueJpgPages(
        destinationFile: File?, issueId: String?, size: String?,
        query: Map<String, String>?, callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueJpgPages(destinationFile, issueId, size, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence, addressing one story of the issue by storyId.
     */
    fun downloadIssueStory(
        destinationFile: File?, issueId: String?, storyId: String?,
        query: Map<String, String>?, callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueStory(destinationFile, issueId, storyId, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence, addressing one extra of the issue by extraId.
     */
    fun downloadIssueExtra(
        destinationFile: File?, issueId: String?, extraId: String?,
        query: Map<String, String>?, callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueExtra(destinationFile, issueId, extraId, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence for the issue's search index route.
     */
    fun downloadIssueSearchIndex(
        destinationFile: File?, issueId: String?,
        query: Map<String, String>?, callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssueSearchIndex(destinationFile, issueId, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence for the one-argument preview route.
     */
    fun downloadIssuePreviewDescriptor(
        destinationFile: File?, issueId: String?, query: Map<String, String>?,
        callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssuePreviewDescriptor(destinationFile, issueId, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    /**
     * Same sequence for the two-argument preview route, which names a single preview file.
     */
    fun downloadIssuePreviewFile(
        destinationFile: File?, issueId: String?, previewFile: String?,
        query: Map<String, String>?, callback: HttpRequestCallback?
    ): HttpResponse {
        val request = buildRequestIssuePreviewFile(destinationFile, issueId, previewFile, query)
        val response = HttpRequestExecutor.executeRequest(request, callback)
        Timber.d(getLogFromRequestAndResponse(request, response))
        return response
    }

    private fun buildRequestIssueDescriptor(destinationFile: File?, issueId: String?, query: Map<String, String>?): HttpRequest {
        // A null issueId becomes the text "null" through toString, so a route is still built.
        // buildUpon copies the route URI along with any query it already carries, and the caller's
        // parameters are added after it.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueDescriptorRoute(issueId.toString()).uri.buildUpon()
        if (query != null) {
            // Each key is appended with its looked-up value, and Uri.Builder encodes both.
            // Parameters follow the map's iteration order: a LinkedHashMap of a=1 then b=2 yields
            // a=1&b=2.
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        // Every builder in this class makes a GET with the same output mode and the caller's
        // destination file, which may be null.
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssuePDFPage(
        destinationFile: File?, issueId: String?, pagePosition: String?,
        query: Map<String, String>?
    ): HttpRequest {
        // Same pattern with the PDF page route; a null pagePosition likewise becomes "null".
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssuePdfPageRoute(issueId.toString(), pagePosition.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueVPPPage(
        destinationFile: File?, issueId: String?,
        pagePosition: String?, query: Map<String, String>?
    ): HttpRequest {
        // Same pattern with the VPP page route.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueVppPageRoute(issueId.toString(), pagePosition.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueJpgPage(
        destinationFile: File?, issueId: String?, pagePosition: String?,
        size: String?, query: Map<String, String>?
    ): HttpRequest {
        // Same pattern; issue id, page position and size all pass through toString before reaching
        // the JPG page route.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueJpgPageRoute(issueId.toString(), pagePosition.toString(), size.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueJpgPages(
        destinationFile: File?, issueId: String?, size: String?,
        query: Map<String, String>?
    ): HttpRequest {
        // Same pattern with the JPG pages route, which takes no page position.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueJpgPagesRoute(issueId.toString(), size.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueStory(
        destinationFile: File?, issueId: String?, storyId: String?,
        query: Map<String, String>?
    ): HttpRequest {
        // Same pattern with the story route.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueStoryRoute(issueId.toString(), storyId.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueExtra(
        destinationFile: File?, issueId: String?, extraId: String?,
        query: Map<String, String>?
    ): HttpRequest {
        // Same pattern with the extra route.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueExtraRoute(issueId.toString(), extraId.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssueSearchIndex(destinationFile: File?, issueId: String?, query: Map<String, String>?): HttpRequest {
        // Same pattern with the search index route.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssueSearchIndexRoute(issueId.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssuePreviewDescriptor(destinationFile: File?, issueId: String?, query: Map<String, String>?): HttpRequest {
        // Uses the one-argument getIssuePreviewRoute overload; the preview file builder below uses
        // the two-argument one.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssuePreviewRoute(issueId.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }

    private fun buildRequestIssuePreviewFile(
        destinationFile: File?, issueId: String?,
        previewFile: String?, query: Map<String, String>?
    ): HttpRequest {
        // Two-argument preview route, with previewFile as its second part.
        val uri: Uri.Builder = mDownloadWsClientRoutes.getIssuePreviewRoute(issueId.toString(), previewFile.toString()).uri.buildUpon()
        if (query != null) {
            for (s in query.keys) {
                uri.appendQueryParameter(s, query[s])
            }
        }
        return HttpRequest.Builder(uri.build(), HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile).build()
    }
}
