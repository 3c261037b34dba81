/*
 * Downloads a catalog and its filter synchronously from web-service routes and maps each HTTP
 * response to a DownloadResult. The singleton is built lazily and needs init(Context) to have
 * stored the application context first. Its routes come from the base URL in CatalogDataManager's
 * configuration at that moment. A catalog request writes into a temporary file in the external
 * cache, which is then gunzipped or copied over the caller's catalog file. A Last-Modified value
 * stored in private shared preferences, keyed by URI path, turns that request into a conditional
 * one, while the filter request writes straight to its target file.
 */
package com.pelmefen.abiviewersdk.catalog.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.DownloadResult
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.utils.file.FileUtils
import com.pelmefen.abiviewersdk.utils.file.ZipUtils
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.executor.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestType
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import timber.log.Timber
import java.io.File

/**
 * Catalog Download Manager
 *
 * It is used to download the catalog.
 */
class CatalogDownloadManager private constructor() {

    /**
     * Client Routes (WebService)
     */
    val wsClientRoutes: WSClientRoutes

    init {
        // Runs on first access of instance; without a prior init(Context) the lazy creation
        // throws, the singleton is not created, and a later access tries again.
        if (null == appContext)
            throw IllegalStateException(CatalogDownloadManager::class.java.name +
                    " require the application context. Did you forget to call \"CatalogDownloadManager.init(Context context)\"" +
                    "  method in your Application.onCreate()?")


        wsClientRoutes = onCreateWSClientRoutes()
    }

    @Throws(IllegalStateException::class)
    private fun onCreateWSClientRoutes(): WSClientRoutes {
        // Reads the base URL once, so later configuration changes do not reach the routes of an
        // already built singleton.
        return WSClientRoutes(appContext ?: throw IllegalStateException(),
            CatalogDataManager.getInstance().configuration.webServiceBaseURL.toString())
    }

    fun downloadCatalogSync(
        context: Context,
        catalogFile: File,
        catalogDescriptor: WSCatalogDescriptor
    ): DownloadResult<HttpResponse> {
        // Runs the request and the file handling on the calling thread and returns only when both
        // are done.
        return onHandleDownloadCatalogResponse(executeDownloadCatalog(context, catalogFile, catalogDescriptor), catalogFile)
    }

    private fun executeDownloadCatalog(context: Context, catalogFile: File, catalogDescriptor: WSCatalogDescriptor): HttpResponse {
        // The temporary name depends only on the level: level "gold" gives catalog_gold.temp, and
        // a null level gives catalog_null.temp.
        val destinationFile = File(FileManager.instance.externalCacheDir, generateTemporaryCatalogFilename(catalogDescriptor.level))
        var request: HttpRequest = if (catalogDescriptor.isTest) buildRequestTestCatalog(destinationFile, catalogDescriptor) else buildRequestCatalog(destinationFile, catalogDescriptor)

        // The conditional header is sent only while a local catalog exists; without one a 304
        // would leave nothing to use.
        if (catalogFile.exists()) {
            fetchLastModifiedValueForResource(context, request.uri)?.also {
                request = request.buildUpon().setHeaderParam("If-Modified-Since", it).build()
            }
        }

        Timber.d("REQUEST: %s", request.toString())
        val response = HttpRequestExecutor.executeRequest(
            httpRequest = request,
            callback = HttpRequestCallback())

        Timber.d("RESPONSE: %s", response.toShortString())

        return response
    }

    private fun onHandleDownloadCatalogResponse(response: HttpResponse, catalogFile: File): DownloadResult<HttpResponse> {
        val result = DownloadResult<HttpResponse>(DownloadResult.Result.UNKNOWN)

        // When wasSuccessful is false the result is ERROR, and no file is touched.
        if (response.wasSuccessful()) {
            when (response.responseCode) {
                // A 304 leaves the existing catalog file as it is.
                304 -> result.result = DownloadResult.Result.NOT_MODIFIED
                200 -> {
                    var success = false
                    val outputFile = response.outputFile
                    if (outputFile != null && outputFile.exists()) {
                        // The body is gunzipped into the catalog file when it holds gzip content
                        // and copied as is otherwise; the call's return value decides between
                        // SUCCESS and HANDLE_FILE_FAIL.
                        success = if (ZipUtils.isGZipped(outputFile)) {
                            ZipUtils.decompressGZIP(outputFile, catalogFile)
                        } else {
                            FileUtils.copy(outputFile, catalogFile)
                        }

                        // The temporary file is deleted whether or not the copy worked.
                        outputFile.delete()
                    }

                    // A missing output file also ends here with success false, giving
                    // HANDLE_FILE_FAIL.
                    if (success) {
                        result.result = DownloadResult.Result.SUCCESS
                    } else {
                        result.result = DownloadResult.Result.HANDLE_FILE_FAIL
                    }
                }

                else -> {
                    // Any other code, such as 404, removes the local catalog file.
                    result.result = DownloadResult.Result.FAIL
                    catalogFile.delete()
                }
            }
        } else {
            result.result = DownloadResult.Result.ERROR
        }

        // The raw response is attached in every outcome, so callers can read its code and headers.
        result.extraData = response
        return result
    }

    fun downloadCatalogFilterSync(file: File, catalogDescriptor: WSCatalogDescriptor): DownloadResult<HttpResponse> {
        // Here the target file is itself the download destination, so there is no temporary file
        // and no decompression step.
        return onHandleDownloadCatalogFilterResponse(executeDownloadCatalogFilter(file, catalogDescriptor), file)
    }

    private fun executeDownloadCatalogFilter(catalogFilterFile: File, catalogDescriptor: WSCatalogDescriptor): HttpResponse {
        val request: HttpRequest = if (catalogDescriptor.isTest) buildRequestTestCatalogFilter(
            destinationFile = catalogFilterFile,
            appId = catalogDescriptor.applicationId,
            platform = catalogDescriptor.platform) else buildRequestCatalogFilter(
            destinationFile = catalogFilterFile,
            appId = catalogDescriptor.applicationId,
            platform = catalogDescriptor.platform)

        Timber.d("REQUEST: %s", request.toString())
        val response = HttpRequestExecutor.executeRequest(
            httpRequest = request,
            callback = HttpRequestCallback())

        Timber.d("RESPONSE: %s", response.toShortString())
        return response
    }

    private fun onHandleDownloadCatalogFilterResponse(response: HttpResponse, catalogFilterFile: File): DownloadResult<HttpResponse> {
        val result = DownloadResult<HttpResponse>(DownloadResult.Result.UNKNOWN)

        if (response.wasSuccessful()) {
            if (response.isHttpSuccessCode) {
                // Success needs only a success code and an existing output file; the file's
                // content is not checked.
                if (response.outputFile?.exists() == true) {
                    result.result = DownloadResult.Result.SUCCESS
                } else {
                    result.result = DownloadResult.Result.HANDLE_FILE_FAIL
                }
            } else {
                // A non-success code deletes the target file, which is also where the request
                // wrote its body.
                result.result = DownloadResult.Result.FAIL
                catalogFilterFile.delete()
            }
        } else {
            result.result = DownloadResult.Result.ERROR
        }

        result.extraData = response

        return result
    }

    private fun generateTemporaryCatalogFilename(level: String?): String {
        return "catalog_" + level + ".temp"
    }

    /**
     * Keys by URI path only, so host and query take no part: the same path on two hosts shares one
     * value.
     */
    fun saveLastModifiedValueForResource(context: Context, resourceUri: Uri, lastModified: String?) {
        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(resourceUri.path, lastModified)
                .apply()
    }

    /**
     * Returns the value saved by saveLastModifiedValueForResource for the same path, or null when
     * none is stored.
     */
    private fun fetchLastModifiedValueForResource(context: Context, resourceUri: Uri?): String? {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .getString(resourceUri?.path, null)
    }

    fun invalidateLastModifiedValueForResource(context: Context, resourceUri: Uri) {
        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(resourceUri.path)
                .apply()
    }

    /**
     * Removes every entry in this class's preferences file, not just one route.
     */
    fun invalidateAllLastModifiedValues(context: Context) {
        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
    }

    private fun buildRequestCatalog(destinationFile: File, catalogDescriptor: WSCatalogDescriptor): HttpRequest {
        val requestUrl: Uri = wsClientRoutes.getCatalogRoute(
            catalogDescriptor.applicationId.toString(),
            catalogDescriptor.level.toString(),
            catalogDescriptor.platform.toString()).uri

        // All four request builders differ only in the route; each uses GET, the same output mode
        // and the given output file.
        return HttpRequest.Builder(requestUrl, HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile)
            .build()
    }

    private fun buildRequestTestCatalog(destinationFile: File, catalogDescriptor: WSCatalogDescriptor): HttpRequest {
        val requestUrl: Uri = wsClientRoutes.getTestCatalogRoute(
            catalogDescriptor.applicationId.toString(),
            catalogDescriptor.level.toString(),
            catalogDescriptor.platform.toString()).uri

        return HttpRequest.Builder(requestUrl, HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile)
            .build()
    }

    private fun buildRequestCatalogFilter(destinationFile: File, appId: String?, platform: String?): HttpRequest {
        val requestUrl: Uri = wsClientRoutes.getCatalogFilterRoute(
            appId, platform).uri

        return HttpRequest.Builder(requestUrl, HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile)
            .build()
    }

    private fun buildRequestTestCatalogFilter(destinationFile: File, appId: String?, platform: String?): HttpRequest {
        val requestUrl: Uri = wsClientRoutes.getTestCatalogFilterRoute(
            appId, platform).uri

        return HttpRequest.Builder(requestUrl, HttpRequestType.GET)
            .setOutputMode(1)
            .setOutputFile(destinationFile)
            .build()
    }

    companion object {

        @get:JvmName("instanceOf")
        val instance: CatalogDownloadManager by lazy {
            CatalogDownloadManager()
        }
        fun getInstance() = instance

        private var appContext: Context? = null
        private const val SHARED_PREFERENCES_KEY = "CatalogDownloadManager.Shared_Prefs"

        fun init(context: Context) {
            // Keeps the application context rather than the one passed in, so an Activity passed
            // here is not held by the singleton.
            appContext = context.applicationContext
        }
    }

}
