/*
 * Provides the SDK's entitlements entry point: a singleton that redeems claims, refreshes claim
 * statuses and catalog entitlements, requests item access and exposes the locally stored wallet.
 * The companion's init must run before the first access to instance, because the constructor reads
 * the stored application context and builds the shared web-service client and wallet from it. Each
 * network method sends the wallet's current tokens to EntitlementsWSClientManager, logs the
 * response, checks it, and parses the JSON body with Jackson. Parsed results flow back into
 * UserWallet, and Android broadcasts tell listeners when auth should be refreshed or claim
 * statuses changed.
 */
package com.pelmefen.abiviewersdk.entitlements

import android.content.Context
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfigManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.pelmefen.abiviewersdk.entitlements.models.Entitlement
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.entitlements.models.Redeem
import com.pelmefen.abiviewersdk.entitlements.models.Token
import com.pelmefen.abiviewersdk.entitlements.models.response.CatalogEntitlementsResponse
import com.pelmefen.abiviewersdk.entitlements.models.response.ClaimsStatusResponse
import com.pelmefen.abiviewersdk.entitlements.models.response.MultipleRedeemResponse
import com.pelmefen.abiviewersdk.entitlements.models.response.RedeemResponse
import com.pelmefen.abiviewersdk.entitlements.receiver.ClaimStatusUpdatedReceiver
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.entitlements.wallet.UserWallet
import com.pelmefen.abiviewersdk.entitlements.ws.EntitlementsWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import timber.log.Timber

/**
 * The constructor is private, so the only way to get an instance is the lazy instance property,
 * which runs the init block below on first access.
 */
class EntitlementsManager private constructor() {

    companion object {

        /**
         * Shared callback passed to every web-service call; each override only logs at debug level
         * and then defers to the base HttpRequestCallback behaviour.
         */
        private val EM_CALLBACK: HttpRequestCallback = object : HttpRequestCallback() {
            override fun onRequestSuccess(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                super.onRequestSuccess(httpRequest, httpResponse)
                Timber.d("response %s", httpResponse?.body)
            }

            override fun onRequestFail(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                super.onRequestFail(httpRequest, httpResponse)
                Timber.d("response fail %s", httpResponse?.responseCode)
            }

            override fun onRequestError(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                super.onRequestError(httpRequest, httpResponse)
                Timber.d("response finish %s", httpResponse?.responseCode)
            }

        }

        /**
         * Null until init is called, and the constructor throws while it is still null; only the
         * application context is kept, so it is not tied to any activity's lifetime.
         */
        private var mAppContext: Context? = null

        /*
            Initialize EntitlementsManager with Application Context and Entitlements configuration.

            This method will configure EntitlementsManager and start initializing.

            IMPORTANT: Application Context is required so we recommend to initialize from your custom Application class
         */
        fun init(context: Context, configuration: EntitlementsManagerConfig) {
            // Stores the context before the config is handed on; the singleton is built lazily, so
            // calling init after instance has already been created has no effect on the wallet it
            // uses.
            mAppContext = context.applicationContext

            EntitlementsManagerConfigManager.init(configuration)
        }

        /**
         * The JvmName changes the Java getter to instanceOf() so it does not clash with the
         * explicit getInstance() below. Kotlin's default lazy is synchronized, and if the
         * constructor throws, the next access tries again.
         */
        @get:JvmName("instanceOf")
        val instance: EntitlementsManager by lazy { EntitlementsManager() }
        fun getInstance() = instance

        /**
         * These live in the companion but are assigned only in the constructor, so reading them
         * before the first instance exists throws UninitializedPropertyAccessException.
         */
        private lateinit var mEntitlementsWsClient: EntitlementsWSClientManager
        private lateinit var mUserWallet: UserWallet
    }

    init {

        if (mAppContext != null) {
            mEntitlementsWsClient = EntitlementsWSClientManager.INSTANCE
            mUserWallet = UserWallet(mAppContext!!)
        } else {
            throw IllegalStateException("EntitlementsManager require the application context. Did you forget to call \"EntitlementsManager.init(Context context)\"  method in your Application.onCreate()?")
        }
    }

    // region Redeem

    @Throws(EntitlementsException::class)
    fun redeem(claim: Claim?): RedeemResponse {

        // The claim may be null and is wrapped as given.
        val body: Redeem = Redeem(claim)

        // The wallet's current tokens go with the request, so tokens gained by earlier redeems are
        // included.
        val response = mEntitlementsWsClient.redeem(body, mUserWallet.getTokens(), EM_CALLBACK)

        logResponse("redeem", response, true)

        // A response counts as failed if the HTTP code is not a success, the request reports
        // failure, or the body is null or empty; for example, a 200 with an empty body still
        // throws.
        if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
            throw EntitlementsException.throwEntitlementsHttpException(response)
        }

        val redeemResponse = response.body

        val mapper = ObjectMapper()

        try {
            // The anonymous TypeReference subclass carries the full target type for Jackson to
            // bind the body to.
            val redeemResult = mapper.readValue(redeemResponse, object : TypeReference<RedeemResponse>() {})

            // Any token returned is stored before the result is checked, so it is kept even if the
            // result is not OK.
            redeemResult.token?.let { token -> mUserWallet.addToken(token) }

            if (redeemResult.result == RedeemResult.OK) {
                mAppContext?.let { context -> RefreshAuthNeededReceiver.sendBroadcastRefreshAuthNeeded(context) }
            }

            return redeemResult
        } catch (e: IOException) {
            // Jackson reports malformed or unmappable JSON as an IOException subtype, which is
            // wrapped here with the response.
            throw EntitlementsException.throwParseResponseException(response, e)
        }

    }

    /**
     * Redeems each claim in turn and records either its response or its EntitlementsException per
     * claim, so one failing claim does not stop the rest; other exception types still propagate.
     */
    fun redeemMultiple(claims: List<Claim>): MultipleRedeemResponse {
        val multipleRedeemResponse: MultipleRedeemResponse = MultipleRedeemResponse()
        var refreshAuthNeeded = false
        for (claim in claims) {
            try {
                val body: Redeem = Redeem(claim)

                // Tokens are read again on every iteration, so a token added by one claim's redeem
                // is sent with the next claim.
                val response = mEntitlementsWsClient.redeem(body, mUserWallet.getTokens(), EM_CALLBACK)

                logResponse("redeem", response, true)

                if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
                    throw EntitlementsException.throwEntitlementsHttpException(response)
                }

                val redeemResponse = response.body

                val mapper = ObjectMapper()

                try {
                    val redeemResult = mapper.readValue(redeemResponse, object : TypeReference<RedeemResponse>() {})

                    redeemResult.token?.let { token -> mUserWallet.addToken(token) }

                    if (redeemResult.result == RedeemResult.OK) {
                        // Only a flag is set here so that the broadcast is sent at most once after
                        // the loop, however many claims succeed.
                        refreshAuthNeeded = true
                    }
                    multipleRedeemResponse.putRedeemResponse(claim, redeemResult)
                } catch (e: IOException) {
                    throw EntitlementsException.throwParseResponseException(response, e)
                }
            } catch (e: EntitlementsException) {
                multipleRedeemResponse.putRedeemException(claim, e)
            }
        }
        if (refreshAuthNeeded) {
            mAppContext?.let { context -> RefreshAuthNeededReceiver.sendBroadcastRefreshAuthNeeded(context) }
        }

        return multipleRedeemResponse
    }
    // endregion
    // region Wallet

    fun getTokenForSource(source: String): Token? {
        return mUserWallet.getTokenForSource(source)
    }

    val tokens: List<Token>
        get() = mUserWallet.getTokens()

    fun deleteTokenForSource(source: String): Boolean {
        return mUserWallet.deleteTokenForSource(source)
    }

    /**
     * Returns whatever UserWallet.addToken reports for the given token.
     */
    fun restoreToken(tkn: Token): Boolean {
        return mUserWallet.addToken(tkn)
    }

    // endregion
    // region Claim Status

    @Throws(EntitlementsException::class)
    fun updateClaimsStatus(): List<ClaimStatus> {
        // Sends all wallet tokens so the server can report the status of every held claim.
        val response = mEntitlementsWsClient.claimsStatus(mUserWallet.getTokens(), EM_CALLBACK)

        logResponse("claimsStatus", response, false)

        if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
            throw EntitlementsException.throwEntitlementsHttpException(response)
        }

        val claimsStatusResponse = response.body

        val mapper = ObjectMapper()

        try {
            val claimsStatusResult = mapper.readValue(claimsStatusResponse, object : TypeReference<ClaimsStatusResponse>() {})

            // A failed save is raised as an error, so callers never see statuses that were not
            // persisted.
            if (!mUserWallet.saveClaimStatuses(claimsStatusResult)) {
                throw EntitlementsException.throwFailedWhilePersistingData(response)
            }

            val appContext = mAppContext
            // The broadcast goes out only after the save succeeded.
            appContext?.let { context -> ClaimStatusUpdatedReceiver.sendBroadcastClaimStatusUpdated(context) }


            // Returns the full stored list from the wallet rather than the parsed response.
            return mUserWallet.getAllClaimStatuses()
        } catch (e: IOException) {
            e.printStackTrace()
            throw EntitlementsException.throwParseResponseException(response, e)
        }

    }

    fun getClaimStatusesForSource(source: String): List<ClaimStatus>? {
        return mUserWallet.getClaimStatusesForSource(source)
    }

    fun getClaimStatusesForType(type: String): List<ClaimStatus>? {
        return mUserWallet.getClaimStatusesForType(type)
    }

    fun getClaimStatuses(): List<ClaimStatus> {
        return mUserWallet.getAllClaimStatuses()
    }

    // endregion
    // region Catalog Entitlement

    @Throws(EntitlementsException::class)
    fun updateCatalogEntitlements(catalogLevel: String): List<Entitlement>? {
        // The catalog level is passed through unchanged to the web-service client.
        val response = mEntitlementsWsClient.catalogEntitlements(mUserWallet.getTokens(), catalogLevel, EM_CALLBACK)

        logResponse("catalogEntitlements", response, false)

        if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
            throw EntitlementsException.throwEntitlementsHttpException(response)
        }

        val catalogEntitlementsResponse = response.body

        val mapper = ObjectMapper()

        return try {
            val catalogResponse =
                    mapper.readValue(catalogEntitlementsResponse, object : TypeReference<CatalogEntitlementsResponse>() {}) as CatalogEntitlementsResponse
            // Yields null when the response has no content entitlements; otherwise the
            // entitlements are copied with toList.
            catalogResponse.contentEntitlements?.toList()
        } catch (e: IOException) {
            throw EntitlementsException.throwParseResponseException(response, e)
        }


    }

    // endregion
    // region Item Access

    fun getItemAccess(itemType: String, itemId: String): ItemAccessTokens? {
        // Unlike the redeem and update methods, failures here return null instead of throwing.
        var result: ItemAccessTokens? = null
        val response = mEntitlementsWsClient.itemAccess(itemType, itemId, mUserWallet.getTokens(), EM_CALLBACK)

        logResponse("itemAccess", response, true)

        // An HTTP failure or an empty body returns null.
        if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
            return result
        }

        val accessResponse = response.body

        val mapper = ObjectMapper()

        try {
            result = mapper.readValue(accessResponse, object : TypeReference<ItemAccessTokens>() {})
        } catch (e: IOException) {
            // A parse failure is only printed, leaving result null.
            e.printStackTrace()
        }

        return result
    }

    fun getTestAccess(appId: String, password: String): ItemAccessTokens? {
        var result: ItemAccessTokens? = null
        // The app id and password are passed straight to the client along with the wallet tokens.
        val response = mEntitlementsWsClient.testAccess(appId, password, mUserWallet.getTokens(), EM_CALLBACK)

        logResponse("testAccess", response, true)

        // Same rule as getItemAccess: any failed or empty response returns null.
        if (!response.isHttpSuccessCode || !response.wasSuccessful() || (response.body?.length ?: 0) <= 0) {
            return result
        }

        val accessResponse = response.body

        val mapper = ObjectMapper()

        try {
            result = mapper.readValue(accessResponse, object : TypeReference<ItemAccessTokens>() {})
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    // endregion
    // region Other
    private fun logResponse(requestName: String, response: HttpResponse?, printBody: Boolean) {
        // When printBody is true, trimIndent drops the first and last blank lines and the
        // five-space indent, so the body text appears on its own line as "BODY: ..." after an
        // empty line; otherwise that argument is an empty string.
        Timber.d(
            "%s | REQUEST:%s%s",
            if (printBody) "\n     \n     BODY: ${response?.body}\n     ".trimIndent() else "",
            requestName,
            response
        )
    }
    // endregion
}
