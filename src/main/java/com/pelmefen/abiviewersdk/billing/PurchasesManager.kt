/*
 * Turns store purchases and restores into redeemed entitlement claims and forwards every outcome
 * to the registered callbacks. The companion init must run before the first access to instance,
 * and the store layer Purchases is started lazily on the first purchase, restore or price request.
 * Purchases reports back through onPurchaseEnd and pricesUpdated, which route to the listener
 * methods that fan out to active callbacks. A purchase receipt is redeemed on the executor and its
 * outcome is posted to the main looper, while restore redeems in the coroutine that called it. A
 * registered receiver triggers a refresh of claim statuses on the executor.
 */
package com.pelmefen.abiviewersdk.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pelmefen.abiviewersdk.billing.Purchases.ItemType
import com.pelmefen.abiviewersdk.billing.manager.PurchaseFlowResult
import com.pelmefen.abiviewersdk.billing.models.ReceiptClaimBuilder
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import java.io.UnsupportedEncodingException
import java.util.concurrent.Executors
import org.json.JSONException
import timber.log.Timber

/**
 * The class is singleton it capsulate the xrvrs-sdk purchasing events is provide
 * the entitlement claim when a purchasing or restoring purchase is successful.
 * To initialize the manager the Application context have to be pass.
 * Is possible register a [IPurchaseManagerCallbacks] to handle store purchase responses
 * **/
class PurchasesManager private constructor() : IPurchaseManager, IPurchaseManagerCallbacks,
    Purchases.PurchaseListener, Purchases.PriceChangedListener {

    /**
     * Callbacks are notified in registration order; nothing stops the same object being added
     * twice, in which case it receives each event twice, and unregisterCallbacks removes only the
     * first occurrence.
     */
    private val callbacksList = ArrayList<IPurchaseManagerCallbacks>()
    /**
     * Becomes true after a successful store initialization and false after a failed one;
     * storeManagerLazyInitialize reads it to decide whether to call initialize again.
     */
    private var initializing = false

    private val refreshAuthNeededReceiver: RefreshAuthNeededReceiver =
        object : RefreshAuthNeededReceiver() {


            // The status update runs on the shared executor, so the caller is not blocked; an
            // EntitlementsException is only logged, and no callback is notified.
            override fun onRefreshAuthNeeded() {
                executor.execute {
                    try {
                        val claims = EntitlementsManager.instance.updateClaimsStatus()
                        Timber.d("UpdateClaimStatus - statuses %s", claims)
                    } catch (e: EntitlementsException) {
                        e.printStackTrace()
                        Timber.e(
                            "UpdateClaimStatus - " + e.failureCode + " - responseCode: " + e.httpResponse?.responseCode
                        )
                    }
                }
            }
        }

    init {
        // The lazy instance runs this block, so reading instance before init throws here; because
        // the lazy initializer failed, a later access tries again once init has been called.
        if (mAppContext == null) {
            throw NullPointerException(
                "PurchaseManager require the application context. Did you forget to call \"PurchaseManager.init(Context context)\"  method in your Application.onCreate()?"
            )
        }
        // Registered with the application context for the life of the singleton and unregistered
        // in handleOnDestroyApplication.
        refreshAuthNeededReceiver.registerReceiver(mAppContext!!)
    }


    override fun registerCallbacks(callbacks: IPurchaseManagerCallbacks) {
        callbacksList.add(callbacks)
    }

    override fun unregisterCallbacks(callbacks: IPurchaseManagerCallbacks) {
        callbacksList.remove(callbacks)
    }

    /**
     * With no connection or a failed store start, this returns without notifying any callback;
     * otherwise the result arrives later through onPurchaseEnd, because this object is passed as
     * the listener.
     */
    override suspend fun launchPurchase(mContext: Activity, itemSku: String, type: ItemType) {
        // Optimist check of internet connection.
        if (!NetworkUtils.checkConnection(mContext)) return
        if (!storeManagerLazyInitialize()) {
            return
        }
        Purchases.instance.purchase(
            mContext, Purchases.PurchaseableItem.fromSkuAndItemType(itemSku, type), this
        )
    }

    override suspend fun launchRestorePurchases(mContext: Activity) {
        // Optimist check of internet connection.
        if (!NetworkUtils.checkConnection(mContext)) return
        if (!storeManagerLazyInitialize()) {
            return
        }
        // Null means the restore itself failed and leads to onRestoreTransactionsFails. An empty
        // list instead ends in onRestoreTransactionComplete with two empty lists.
        val restoredList = Purchases.instance.restorePurchases(mContext)
        if (restoredList != null) {
            // Restored purchases
            val claimSkuMap: MutableMap<String, String> = LinkedHashMap()
            val restoreFailSkuList = ArrayList<String>()
            val claimList = ArrayList<Claim>()
            for (restored in restoredList) {
                try {
                    val claim = ReceiptClaimBuilder.buildPlaystoreClaim(
                        ItemType.getType(restored.itemType),
                        restored.originalJson,
                        restored.signature,
                        "restore"
                    )
                    // A purchase for which no claim could be built, or whose parsing threw, is
                    // reported as failed and never sent to redeem.
                    if (claim != null) {
                        claimSkuMap[claim.id] = restored.sku
                        claimList.add(claim)
                    } else {
                        // no claim could be built for this purchase
                        restoreFailSkuList.add(restored.sku)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    restoreFailSkuList.add(restored.sku)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    restoreFailSkuList.add(restored.sku)
                }
            }
            // All built claims are redeemed in one call. For example, with three restored SKUs
            // where one throws JSONException and of the two remaining claims only one redeems OK,
            // the result is restored = [the OK SKU] and failed = [the other two].
            val result = EntitlementsManager.instance.redeemMultiple(claimList)
            Timber.v(result.toString())

            val redeemedSuccessSkuList = ArrayList<String>()
            // Only claims present in the result are classified; a claim id that is not in
            // claimSkuMap is skipped by the let calls.
            for (claim in result.getClaimValues()) {
                    try {
                        val redeemResponse = result.getResponseOrThrow(claim.id)
                        if (redeemResponse?.result == RedeemResult.OK) {
                            claimSkuMap[claim.id]?.let { redeemedSuccessSkuList.add(it) }
                        } else {
                            claimSkuMap[claim.id]?.let { restoreFailSkuList.add(it) }
                        }
                    } catch (t: EntitlementsException) {
                        claimSkuMap[claim.id]?.let { restoreFailSkuList.add(it) }
                    }
            }
            // Callbacks run on whatever thread this coroutine is on at this point, not necessarily
            // the main thread.
            onRestoreTransactionComplete(redeemedSuccessSkuList, restoreFailSkuList)
        } else {
            onRestoreTransactionsFails()
        }
    }

    override suspend fun requestEntitlementsPrice(
        context: Context, entitlementsSkus: List<String>
    ) {
        // If the store cannot start, nothing is requested and no callback fires; fetched prices
        // arrive later through pricesUpdated and onItemsPriceChanged.
        if (storeManagerLazyInitialize()) {
            if (entitlementsSkus != null) {
                val skuDetails: MutableList<Purchases.PurchaseableItem> = ArrayList()
                for (sku in entitlementsSkus) {
                    skuDetails.add(
                        Purchases.PurchaseableItem.fromSkuAndItemType(
                            sku, ItemType.ENTITLED
                        )
                    )
                }
                // Every SKU in this request is tagged ENTITLED; the subscription variant below
                // differs only in tagging SUBSCRIPTION.
                Purchases.instance.requestPrices(context, skuDetails)
            }
        }
    }

    override suspend fun requestSubscriptionsPrice(
        context: Context, subscriptionSkus: List<String>
    ) {
        if (storeManagerLazyInitialize()) {
            if (subscriptionSkus != null) {
                val skuDetails: MutableList<Purchases.PurchaseableItem> = ArrayList()
                for (sku in subscriptionSkus) {
                    skuDetails.add(
                        Purchases.PurchaseableItem.fromSkuAndItemType(
                            sku, ItemType.SUBSCRIPTION
                        )
                    )
                }
                // Every SKU in this request is tagged SUBSCRIPTION.
                Purchases.instance.requestPrices(context, skuDetails)
            }
        }
    }

    override fun getPrice(sku: String): String? {
        // This is null when Purchases holds no price for the SKU, for example before
        // requestEntitlementsPrice or requestSubscriptionsPrice has delivered one, or when the
        // store gave the product without a formatted price.
        val price = Purchases.instance.getPrice(sku)
        // An empty formatted price is returned as null, so callers see a single "no price" value.
        return price?.formattedPrice?.takeIf { it.isNotEmpty() }
    }

    /**
     * Stops the store layer and unregisters the receiver; the stored context and flags in the
     * companion are left as they are.
     */
    override fun handleOnDestroyApplication() {
        Purchases.instance.onDestroy()
        mAppContext?.let { refreshAuthNeededReceiver.unregisterReceiver(it) }
    }

    // ---------------------------- PRIVATE METHODS ---------------------------------------------

    private suspend fun storeManagerLazyInitialize(): Boolean {
        // Returns true right away when the store is already initialized. When the flag is set but
        // the store reports not initialized, this returns false without calling initialize again.
        if (Purchases.instance.isInitialized() || initializing) return Purchases.instance.isInitialized()

        // A missing application context counts as a failed initialization.
        val successInit = mAppContext?.let {
            Purchases.instance.initialize(it,this, this)
        } ?: false

        if (successInit) {
            Timber.d("Store Manager: initialization complete")
            initializing = true
            return true
        } else {
            Timber.d("Store Manager: initialization fail")
            initializing = false
            return false
        }
    }


    // ------------------------ LISTENER METHODS ---------------------------------------

    override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: ItemType) {
        // Inactive callbacks are skipped for this event. The same rule applies to every listener
        // method below.
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemAlreadyOwned(alreadyOwnedSku, type)
            }
        }
    }

    override fun onItemPurchaseCanceled(canceledSku: String?, type: ItemType) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemPurchaseCanceled(canceledSku, type)
            }
        }
    }

    override fun onItemPurchaseFailed(failedSku: String?, type: ItemType) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemPurchaseFailed(failedSku, type)
            }
        }
    }

    override fun onItemPurchasedSuccessAndReceiptVerificationFail(
        purchasedSku: String?,
        itemType: ItemType?,
        notVerifiedClaim: Claim?
    ) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemPurchasedSuccessAndReceiptVerificationFail(
                    purchasedSku,
                    itemType,
                    notVerifiedClaim
                )
            }
        }
    }

    override fun onItemPurchasedSuccess(purchasedSku: String, type: ItemType, verifiedClaim: Claim?) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemPurchasedSuccess(purchasedSku, type, verifiedClaim)
            }
        }
    }

    override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onItemsPriceChanged(changedPriceSkus)
            }
        }
    }

    override fun onRestoreTransactionComplete(
        restored: List<String?>?,
        restoreFailed: List<String?>?
    ) {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onRestoreTransactionComplete(restored, restoreFailed)
            }
        }
    }

    override fun onRestoreTransactionsFails() {
        for (callbacks in callbacksList) {
            if (callbacks.callbackIsActive()) {
                callbacks.onRestoreTransactionsFails()
            }
        }
    }

    /**
     * Return true if in app purchases are enabled
     */
    val isInAppPurchaseEnable: Boolean
        get() = mInAppPurchaseAvailable

    val subscriptionExternalLink : String?
        get() = mSubscriptionExternalLink

    /**
     * Maps the store result to one listener method. On SUCCESS, the redeem outcome reaches the
     * callbacks on the main looper, but a receipt that cannot be parsed is reported at once on the
     * calling thread.
     */
    override fun onPurchaseEnd(result: PurchaseFlowResult) {
        when (result.result) {
            Purchases.PurchaseResult.SUCCESS -> {
                val sku = result.item?.sku
                val type = result.item?.xrItemType
                val data = result.data
                val signature = result.signature
                // Without a SKU or an item type there is nothing to build a claim from, so the
                // purchase is reported as a verification failure without a claim.
                if (sku == null || type == null) {
                    onItemPurchasedSuccessAndReceiptVerificationFail(sku, type)
                } else {
                    try {
                        // The claim is built on the calling thread; it is nullable and is handed
                        // to redeem as it is.
                        val claim: Claim? = ReceiptClaimBuilder.buildPlaystoreClaim(
                            type, data, signature, "purchase"
                        )
                        // Redeem runs on the executor, and handler.post brings the outcome back to
                        // the main looper. Success is reported only when redeem returns OK.
                        executor.execute {
                            try {
                                val redeemResponse = EntitlementsManager.instance.redeem(claim)
                                Timber.v("Redeem Response: %s", redeemResponse)
                                handler.post {
                                    if (redeemResponse.result == RedeemResult.OK) {
                                        onItemPurchasedSuccess(sku, type, claim)
                                    } else {
                                        onItemPurchasedSuccessAndReceiptVerificationFail(sku, type, claim)
                                    }
                                }
                            } catch (e: EntitlementsException) {
                                e.printStackTrace()
                                handler.post {
                                    onItemPurchasedSuccessAndReceiptVerificationFail(
                                        sku, type, claim
                                    )
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onItemPurchasedSuccessAndReceiptVerificationFail(sku, type)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        onItemPurchasedSuccessAndReceiptVerificationFail(sku, type)
                    }
                }
            }

            Purchases.PurchaseResult.FAILED -> {
                val failedSku = result.item?.sku
                // The FAILED, CANCELED and ALREADY_OWNED branches all fall back to
                // ItemType.UNKNOWN when the item or its type is missing, while the SKU may stay
                // null.
                val failedItemType = result.item?.xrItemType ?: ItemType.UNKNOWN
                onItemPurchaseFailed(failedSku, failedItemType)
            }

            Purchases.PurchaseResult.CANCELED -> {
                val canceledSku = result.item?.sku
                val canceledItemType = result.item?.xrItemType ?: ItemType.UNKNOWN
                onItemPurchaseCanceled(canceledSku, canceledItemType)
            }

            Purchases.PurchaseResult.ALREADY_OWNED -> {
                val alreadyOwnedSku = result.item?.sku
                val alreadyItemType = result.item?.xrItemType ?: ItemType.UNKNOWN
                onItemAlreadyOwned(alreadyOwnedSku, alreadyItemType)
            }

            else -> {}
        }
    }

    /**
     * Price changes from Purchases go through the same fan-out as the other events, with the list
     * passed on unchanged.
     */
    override fun pricesUpdated(changedSkus: ArrayList<String>?) {
        onItemsPriceChanged(changedSkus)
    }

    companion object {
        /**
         * Renaming the Java getter avoids a JVM signature clash with the getInstance() function
         * declared below.
         */
        @get:JvmName("instanceOf")
        val instance: PurchasesManager by lazy { PurchasesManager() }
        fun getInstance() = instance
        /**
         * Read by the constructor to register the receiver and by storeManagerLazyInitialize to
         * start the store; it stays null until init runs.
         */
        private var mAppContext: Context? = null


        /**
         * Initialize the PurchaseManager.
         *
         * @param context the Application context
         */
        fun init(
            context: Application,
            inAppPurchaseAvailable: Boolean,
            subscriptionExternalLink: String? = null
        ) {
            // Calling init again after the instance exists changes the context used for a later
            // store start, but not the one the receiver was registered with.
            mAppContext = context.applicationContext
            mInAppPurchaseAvailable = inAppPurchaseAvailable
            mSubscriptionExternalLink = subscriptionExternalLink
        }


        /**
         * Stays true until init passes a different value.
         */
        private var mInAppPurchaseAvailable: Boolean = true
        private var mSubscriptionExternalLink : String? = null

        /**
         * A cached pool creates threads on demand, so redeem and status refresh calls can run at
         * the same time. It is internal so code elsewhere in the module can share it.
         */
        internal val executor = Executors.newCachedThreadPool()
        /**
         * Bound to the main looper, so purchase outcomes posted here reach the callbacks on the
         * main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
