/*
 * Builds and sends the entitlement web-service requests. Each public call turns its arguments into
 * an HttpRequest through a private builder, logs it, hands it to HttpRequestExecutor and returns
 * that executor's HttpResponse. The builders start from a base route taken from
 * EntitlementsWSClientRoutes, which already carries the device, app and version parameters. They
 * fill the path parts from the EntitlementsManagerConfigManager singleton and append a
 * comma-joined tokens query parameter, plus ticket type and format for item and test access. The
 * single shared instance is created lazily through INSTANCE, so the companion's init must store a
 * context before INSTANCE is first read.
 */
package com.pelmefen.abiviewersdk.entitlements.ws

import android.content.Context
import android.net.Uri
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfigManager
import com.pelmefen.abiviewersdk.entitlements.models.Redeem
import com.pelmefen.abiviewersdk.entitlements.models.Token
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.executor.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestType
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import timber.log.Timber

class EntitlementsWSClientManager private constructor() {

    /**
     * Read again on every request build, so config changes made after construction still reach the
     * path segments and the ticketType and format parameters.
     */
    private val mEntitlementsManagerConfigManager: EntitlementsManagerConfigManager = EntitlementsManagerConfigManager.INSTANCE
    /**
     * Created once in init, so the device id, app version, platform and app id sent as common
     * parameters are fixed at that moment.
     */
    private val mEntitlementsWsClientRoutes: EntitlementsWSClientRoutes

    init {
        // Throws on the first read of INSTANCE when init was not called before it. Because
        // Kotlin's lazy does not cache a thrown exception, a later read made after init can still
        // succeed.
        if (mAppContext == null) throw NullPointerException(EntitlementsWSClientManager::class.java.name + " require the application context. Did you forget to call " +
                "\"WSClientManager.init(Context context)\"  method in your Application.onCreate()?")

        this.mEntitlementsWsClientRoutes = onCreateWSClientRoutes()
    }

    private fun onCreateWSClientRoutes(): EntitlementsWSClientRoutes {
        // The elvis throw is needed only because the mutable companion property cannot be
        // smart-cast; the init block has already rejected null by this point.
        return EntitlementsWSClientRoutes(mAppContext ?: throw IllegalStateException())
    }

    /**
     * Both the returned HttpResponse and any use of the callback come from
     * HttpRequestExecutor.executeRequest; this method adds only the request build and a debug log.
     */
    fun redeem(redeem: Redeem, tokens: List<Token>, callback: HttpRequestCallback?): HttpResponse {
        val request = buildRequestRedeem(redeem, tokens)
        Timber.d("redeem | REQUEST: %s", request)
        return HttpRequestExecutor.executeRequest(request, callback)
    }

    fun claimsStatus(tokens: List<Token>, callback: HttpRequestCallback?): HttpResponse {
        val request = buildRequestClaimsStatus(tokens)
        Timber.d("claimsStatus | REQUEST: %s", request)
        return HttpRequestExecutor.executeRequest(request, callback)
    }

    fun catalogEntitlements(tokens: List<Token>, catalogLevel: String, callback: HttpRequestCallback?): HttpResponse {
        val request = buildRequestCatalogEntitlements(tokens, catalogLevel)
        Timber.d("catalogEntitlements | REQUEST: %s", request)
        return HttpRequestExecutor.executeRequest(request, callback)
    }

    fun itemAccess(itemType: String, itemId: String, tokens: List<Token>, callback: HttpRequestCallback?): HttpResponse {
        val request = buildRequestItemAccess(itemType, itemId, tokens)
        Timber.d("itemAccess | REQUEST: %s", request)
        return HttpRequestExecutor.executeRequest(request, callback)
    }

    fun testAccess(appId: String, password: String, tokens: List<Token>, callback: HttpRequestCallback?): HttpResponse {
        val request = buildRequestTestAccess(appId, password, tokens)
        // Only appId is logged here, while the other calls log the whole request, so the password
        // query parameter does not appear in this log line.
        Timber.d("testAccess | REQUEST for appId: %s", appId)
        return HttpRequestExecutor.executeRequest(request, callback)
    }

    private fun buildRequestRedeem(redeem: Redeem, tokens: List<Token>): HttpRequest {
        // The route already carries device_id, app_name, platform and version; buildUpon lets the
        // tokens parameter be appended after them.
        val uriBuilder: Uri.Builder = mEntitlementsWsClientRoutes.getClaimsRedeemRoute(mEntitlementsManagerConfigManager.getApiVersion(), mEntitlementsManagerConfigManager.getDomain(), mEntitlementsManagerConfigManager.getApplicationId(), mEntitlementsManagerConfigManager.getPlatform()).uri.buildUpon()

        val sb = StringBuilder()
        // Joins the token strings with commas and puts no separator before the first, so tokens
        // [A, B] give "A,B". An empty list still sends tokens with an empty value.
        for (t in tokens) {
            if (tokens.indexOf(t) > 0) {
                sb.append(",")
            }
            sb.append(t.toString())
        }
        uriBuilder.appendQueryParameter(QS_TOKENS, sb.toString())

        // The only POST request: the Redeem model is sent as a JSON body, while the tokens stay in
        // the query string.
        return HttpRequest.Builder(uriBuilder.build(), HttpRequestType.POST)
                .setOutputMode(256)
                .setPostBody(redeem.toJsonString())
                .setHeaderContentType("application/json")
                .build()
    }

    private fun buildRequestClaimsStatus(tokens: List<Token>): HttpRequest {
        val uriBuilder: Uri.Builder = mEntitlementsWsClientRoutes.getClaimsStatusRoute(mEntitlementsManagerConfigManager.getApiVersion(), mEntitlementsManagerConfigManager.getDomain(), mEntitlementsManagerConfigManager.getApplicationId(), mEntitlementsManagerConfigManager.getPlatform()).uri.buildUpon()

        val sb = StringBuilder()
        // Index-based join with the same comma-separated result as the other builders;
        // StringBuilder.append uses each Token's toString.
        for (i in tokens.indices) {
            val t = tokens[i]
            if (i > 0) {
                sb.append(",")
            }
            sb.append(t)
        }
        uriBuilder.appendQueryParameter(QS_TOKENS, sb.toString())

        return HttpRequest.Builder(uriBuilder.build(), HttpRequestType.GET)
                .setOutputMode(256)
                .build()
    }


    private fun buildRequestCatalogEntitlements(tokens: List<Token>, catalogLevel: String): HttpRequest {
        // catalogLevel becomes the last path segment, placed after catalogEntitlements.
        val uriBuilder: Uri.Builder = mEntitlementsWsClientRoutes.getCatalogEntitlementsRoute(mEntitlementsManagerConfigManager.getApiVersion(), mEntitlementsManagerConfigManager.getDomain(), mEntitlementsManagerConfigManager.getApplicationId(), mEntitlementsManagerConfigManager.getPlatform(), catalogLevel).uri.buildUpon()

        val sb = StringBuilder()
        for (t in tokens) {
            if (tokens.indexOf(t) > 0) {
                sb.append(",")
            }
            sb.append(t.toString())
        }
        uriBuilder.appendQueryParameter(QS_TOKENS, sb.toString())

        return HttpRequest.Builder(uriBuilder.build(), HttpRequestType.GET)
                .setOutputMode(256)
                .build()
    }

    private fun buildRequestItemAccess(itemType: String, itemId: String, tokens: List<Token>): HttpRequest {
        val uriBuilder: Uri.Builder = mEntitlementsWsClientRoutes.getItemAccessRoute(mEntitlementsManagerConfigManager.getApiVersion(), mEntitlementsManagerConfigManager.getDomain(), mEntitlementsManagerConfigManager.getApplicationId(), mEntitlementsManagerConfigManager.getPlatform(), itemType, itemId).uri.buildUpon()

        val sb = StringBuilder()
        for (t in tokens) {
            if (tokens.indexOf(t) > 0) {
                sb.append(",")
            }
            sb.append(t.toString())
        }
        uriBuilder.appendQueryParameter(QS_TOKENS, sb.toString())
        // Ticket type and format are read from config at call time and added after tokens, so the
        // query order is the common parameters, then tokens, ticketType and format.
        uriBuilder.appendQueryParameter(QS_TICKET_TYPE, mEntitlementsManagerConfigManager.getTicketType())
        uriBuilder.appendQueryParameter(QS_FORMAT, mEntitlementsManagerConfigManager.getFormat())

        return HttpRequest.Builder(uriBuilder.build(), HttpRequestType.GET)
                .setOutputMode(256)
                .build()
    }

    private fun buildRequestTestAccess(appId: String, password: String, tokens: List<Token>): HttpRequest {
        // The caller's appId replaces the configured application id in the path only; app_name
        // still carries the configured id that the routes object captured.
        val uriBuilder: Uri.Builder = mEntitlementsWsClientRoutes.getTestAccessRoute(mEntitlementsManagerConfigManager.getApiVersion(), mEntitlementsManagerConfigManager.getDomain(), appId, mEntitlementsManagerConfigManager.getPlatform()).uri.buildUpon()

        val sb = StringBuilder()
        for (t in tokens) {
            if (tokens.indexOf(t) > 0) {
                sb.append(",")
            }
            sb.append(t.toString())
        }
        uriBuilder.appendQueryParameter(QS_TOKENS, sb.toString())
        uriBuilder.appendQueryParameter(QS_TICKET_TYPE, mEntitlementsManagerConfigManager.getTicketType())
        uriBuilder.appendQueryParameter(QS_FORMAT, mEntitlementsManagerConfigManager.getFormat())
        // The password is added as a query parameter after format, on a GET request.
        uriBuilder.appendQueryParameter(QS_PASSWORD, password)

        return HttpRequest.Builder(uriBuilder.build(), HttpRequestType.GET)
                .setOutputMode(256)
                .build()
    }

    companion object {

        private const val QS_TOKENS = "tokens"
        private const val QS_TICKET_TYPE = "ticketType"
        private const val QS_FORMAT = "format"
        private const val QS_PASSWORD = "password"

        /**
         * Stores the application context rather than the context passed in, so an Activity handed
         * to init is not held by this static field.
         */
        private var mAppContext: Context? = null

        fun init(context: Context) {
            mAppContext = context.applicationContext
        }

        /**
         * Built on first access by lazy, so the constructor's context check runs at that point
         * rather than when the class loads.
         */
        val INSTANCE: EntitlementsWSClientManager by lazy { EntitlementsWSClientManager() }
    }

}
