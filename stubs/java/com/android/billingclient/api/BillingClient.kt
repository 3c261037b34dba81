// Stand-in for Play Billing's BillingClient (the Play Store service can't be had here). It answers
// unpaid: nothing is owned and a billing flow ends as cancelled by the user. Only a test's own call
// to setTestPurchase makes the next flow end with a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
        const val PRODUCT_DETAILS = "productDetails"
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    /**
     * Reports setup finished with OK at once, on the calling thread, while the library first binds
     * to the Play Store service; onBillingServiceDisconnected is never called here.
     */
    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    /**
     * Every feature is reported supported, while the library can answer FEATURE_NOT_SUPPORTED.
     */
    fun isFeatureSupported(feature: String) = BillingResult(BillingResponseCode.OK)

    /** The flow opens no store UI; its end reaches the listener on the main thread. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val purchase = testPurchase
        testPurchase = null
        purchase?.let { owned.add(params.productDetailsParamsList.first().productDetails.productType to it) }
        Handler(Looper.getMainLooper()).post {
            if (purchase != null) listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
            else listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun endConnection() {}

    companion object {
        private var testPurchase: Purchase? = null
        internal val owned: MutableList<Pair<String, Purchase>> = java.util.Collections.synchronizedList(ArrayList())

        fun newBuilder(context: Context) = Builder()

        /** Test hook: the next billing flow ends with this purchase, then owned. Null also drops owned ones. */
        @JvmStatic
        fun setTestPurchase(purchase: Purchase?) {
            testPurchase = purchase
            if (purchase == null) owned.clear()
        }
    }
}

class BillingResult(val responseCode: Int)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

/**
 * Only flips the flag on a purchase held by this stub; nothing reaches the Play Store, and a token
 * no test purchase carries gives ITEM_NOT_OWNED.
 */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val purchase = BillingClient.owned.map { it.second }.firstOrNull { it.purchaseToken == params.purchaseToken }
        ?: return BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    purchase.isAcknowledged = true
    return BillingResult(BillingClient.BillingResponseCode.OK)
}

/** Every asked product is known, with no offer: no price is served here. */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams) =
    ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK),
        params.productList.map { ProductDetails(it.productId, it.productType) })

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams) =
    PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK),
        BillingClient.owned.filter { it.first == params.productType }.map { it.second })
