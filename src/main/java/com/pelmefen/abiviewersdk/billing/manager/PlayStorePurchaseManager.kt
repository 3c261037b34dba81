/*
 * Implements IStoreManager on top of the Google Play Billing client. It connects once, launches
 * purchase dialogs, acknowledges and reports completed purchases, lists owned purchases and
 * fetches localized prices. Every public entry point first awaits startUp, which builds the
 * BillingClient and suspends until the connection result arrives, and only then runs its private
 * worker. A purchase runs in two halves: securePurchaseItem records the item in SharedPreferences
 * and opens the Play dialog, and purchasesUpdatedListener later reads that item back, acknowledges
 * the purchase and passes the outcome to the PurchaseListener. Prices are written into a map the
 * caller owns, and onDestroy closes the connection and resets the shared flags.
 */
package com.pelmefen.abiviewersdk.billing.manager

import android.app.Activity
import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import com.pelmefen.abiviewersdk.billing.Purchases.ItemType
import com.pelmefen.abiviewersdk.billing.Purchases.Price
import com.pelmefen.abiviewersdk.billing.Purchases.PurchaseListener
import com.pelmefen.abiviewersdk.billing.Purchases.PurchaseResult
import com.pelmefen.abiviewersdk.billing.Purchases.PurchaseableItem
import com.pelmefen.abiviewersdk.billing.models.Purchase
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONException
import timber.log.Timber

/**
 * mPurchaseListener is optional. When it is null, dialog results are dropped, because every report
 * in purchasesUpdatedListener goes through a safe call. The constructor context only backs the
 * SharedPreferences of mCurrentPurchasingItem. Each public call brings its own context or activity
 * for connecting.
 */
class PlayStorePurchaseManager(private val mPurchaseListener: PurchaseListener? = null, private val context: Context): IStoreManager {

    /**
     * Set once the billing connection is up, and while it holds startUp returns at once. A
     * disconnect or onDestroy clears it, so the next call reconnects.
     */
    private var mStartUpDone: Boolean = false
    /**
     * Raised when a purchase starts and lowered on every early return of securePurchaseItem. After
     * a successful launch, only onDestroy lowers it.
     */
    private var mOperationInProgress: Boolean = false
    /**
     * Both support flags are filled during connection setup from isFeatureSupported checks for
     * product details and subscriptions.
     */
    private var inAppSupported = false
    private var subscriptionsSupported = false
    /**
     * The getter always rebuilds the item from SharedPreferences rather than reading the backing
     * field. The in-flight item therefore persists across instances of this class and across
     * process restarts.
     */
    private var mCurrentPurchasingItem: PurchaseableItem? = null
        get() {
            val pref = this.context.getSharedPreferences(playStoreManagerSharedPrefs, Context.MODE_PRIVATE)
            val sku = pref.getString(currentPurchaseItemSkuKey, null)
            val itemType = pref.getString(currentPurchaseItemTypeKey, null)
            // ItemType.getType maps the stored name back to a type. An item is rebuilt only when
            // both keys are present and the type is known; otherwise null is returned.
            val xrItemType = ItemType.getType(itemType)
            if (sku != null && xrItemType != ItemType.UNKNOWN)
            {
                return PurchaseableItem.fromSkuAndItemType(sku, xrItemType)
            }
            else
                return null
        }
        set(value) {
            val pref = this.context.getSharedPreferences(playStoreManagerSharedPrefs, Context.MODE_PRIVATE)
            val sku = value?.sku
            val itemType = value?.xrItemType
            // An item missing its sku or its type is treated like null. Both keys are then cleared
            // together, so the getter never sees half a record.
            if (value != null && sku != null && itemType != null) {
                field = value
                // The inner apply is Kotlin's scope function that fills the editor. The outer
                // apply() is the SharedPreferences call that writes asynchronously.
                pref.edit().apply {
                    putString(currentPurchaseItemSkuKey, sku)
                    putString(currentPurchaseItemTypeKey, itemType.name)
                }.apply()
            }
            else {
                field = null
                pref.edit().apply {
                    // Passing null to putString removes the key, which makes the getter return
                    // null.
                    putString(currentPurchaseItemSkuKey, null)
                    putString(currentPurchaseItemTypeKey, null)
                }.apply()
            }
        }

    /**
     * Built in startUp. It must not be read before startUp has run that far, because reading an
     * unset lateinit property throws.
     */
    lateinit var billingClient: BillingClient
    /**
     * Receives the outcome of every dialog opened by launchBillingFlow and turns the response code
     * into a PurchaseResult for mPurchaseListener.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->
            val item = this.mCurrentPurchasingItem
            if (billingResult.responseCode == BillingResponseCode.OK && list != null) {
                // Only the first purchase in the list is examined. An OK result with an empty list
                // is reported as FAILED.
                val purchase = list.firstOrNull()
                if (purchase != null) {
                    // An unacknowledged purchase is acknowledged before success is reported.
                    // runBlocking makes the listener wait for the suspending acknowledgePurchase
                    // call, and a failed acknowledgement turns the result into FAILED without
                    // order data.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                        // Acknowledge the purchase
                        runBlocking { billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) }
                            .let { acknowledgePurchaseResult ->
                                if (acknowledgePurchaseResult.responseCode == BillingResponseCode.OK)
                                    this.mPurchaseListener?.onPurchaseEnd(
                                        PurchaseFlowResult(
                                            PurchaseResult.SUCCESS, item, purchase.orderId, purchase.originalJson, purchase.signature)
                                    )
                                else {
                                    this.mPurchaseListener?.onPurchaseEnd(PurchaseFlowResult(PurchaseResult.FAILED, item))
                                }
                            }
                    } else {
                        // Already acknowledged, so success goes out at once with the order id,
                        // original JSON and signature.
                        this.mPurchaseListener?.onPurchaseEnd(
                            PurchaseFlowResult(PurchaseResult.SUCCESS, item, purchase.orderId, purchase.originalJson, purchase.signature)
                        )
                    }
                } else {
                    this.mPurchaseListener?.onPurchaseEnd(PurchaseFlowResult(PurchaseResult.FAILED, item))
                }
            } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
                this.mPurchaseListener?.onPurchaseEnd(PurchaseFlowResult(PurchaseResult.CANCELED, item))
            } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                this.mPurchaseListener?.onPurchaseEnd(PurchaseFlowResult(PurchaseResult.ALREADY_OWNED, item))
            } else {
                this.mPurchaseListener?.onPurchaseEnd(PurchaseFlowResult(PurchaseResult.FAILED, item))
            }
        }

    /**
     * The preference file name and the two keys under which the in-flight purchase item is kept.
     */
    companion object {
        private const val playStoreManagerSharedPrefs = "playStoreManagerSharedPrefs"
        private const val currentPurchaseItemSkuKey = "com.pelmefen.abiviewersdk.billing.manager.PlayStorePurchaseManager.currentPurchaseItemSkuKey"
        private const val currentPurchaseItemTypeKey = "com.pelmefen.abiviewersdk.billing.manager.PlayStorePurchaseManager.currentPurchaseItemTypeKey"
    }

    /**
     * Returns true when the connection is ready and false when context is null or setup fails. It
     * is safe to call repeatedly, because a finished startUp short-circuits on mStartUpDone.
     */
    override suspend fun startUp(context: Context?): Boolean {
        if (this.mStartUpDone)
            return true
        if (context == null)
            return false

        // A new client is built on each call that gets past the flag check, replacing any client
        // already held in billingClient.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // Suspends until the state listener answers. Each resume is guarded by isActive because
        // the listener can fire more than once, such as a disconnect after a successful setup, and
        // resuming a finished continuation throws.
        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        try {
                            // The support flags and mStartUpDone are set only on an OK setup. A
                            // RemoteException while checking features ends startUp with false.
                            inAppSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).responseCode == BillingResponseCode.OK
                            subscriptionsSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK
                            mStartUpDone = true
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    } else {
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                }
                // A dropped connection clears mStartUpDone, so the next public call runs startUp
                // again and reconnects.
                override fun onBillingServiceDisconnected() {
                    mStartUpDone = false
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            })
        }

    }

    /**
     * The activity doubles as the context for connecting. If the connection fails, no dialog is
     * shown and FAILED is returned.
     */
    override suspend fun purchase(activity: Activity, item: PurchaseableItem) : PurchaseFlowResult {
        return if (!startUp(activity))
            PurchaseFlowResult(PurchaseResult.FAILED, item)
        else
            securePurchaseItem(activity, item)
    }

    /**
     * Returns as soon as the dialog is launched. LAUNCH_SUCCESS only means the Play sheet opened;
     * the real outcome arrives later through purchasesUpdatedListener and mPurchaseListener.
     */
    private suspend fun securePurchaseItem(activity: Activity, item: PurchaseableItem) : PurchaseFlowResult {
        this.mOperationInProgress = true
        // Stored before any query, so the listener can name the item even if the process is
        // recreated while the dialog is open.
        this.mCurrentPurchasingItem = item
        // Load billing details
        val productType = when(item.xrItemType) {
            ItemType.CONSUMABLE, ItemType.ENTITLED -> BillingClient.ProductType.INAPP
            ItemType.SUBSCRIPTION -> BillingClient.ProductType.SUBS
            else -> null
        }
        if (productType == null) {
            this.mOperationInProgress = false
            return PurchaseFlowResult(PurchaseResult.FAILED, item)
        }
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(item.sku)
                .setProductType(productType)
                .build()
        )
        // The product details query runs on Dispatchers.IO and only the first returned product is
        // used. A non-OK code or an empty list yields FAILED.
        val productDetailsResult = withContext(Dispatchers.IO) {
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productList
                )
            billingClient.queryProductDetails(params.build())
        }
        if (productDetailsResult.billingResult.responseCode == BillingResponseCode.OK) {
            val productDetails = productDetailsResult.productDetailsList?.firstOrNull()
            if (productDetails != null) {
                // An INAPP product needs only its details, while a subscription also needs an
                // offer token. The first offer is taken, and an empty token is passed when there
                // is none.
                val params: BillingFlowParams.ProductDetailsParams =
                    if (productDetails.productType == BillingClient.ProductType.INAPP)
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    else
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            // Use the first available offer
                            .setOfferToken(productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "")
                            .build()
                val productDetailsParamsList = listOf(params)
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setIsOfferPersonalized(true)
                    .build()
                // launchBillingFlow opens the purchase UI over the given activity and reports only
                // whether the launch worked.
                val launchResult = billingClient.launchBillingFlow(activity, billingFlowParams)
                when (launchResult.responseCode) {
                    BillingResponseCode.OK -> {
                        return PurchaseFlowResult(PurchaseResult.LAUNCH_SUCCESS, item)
                    }
                    BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        this.mOperationInProgress = false
                        return PurchaseFlowResult(PurchaseResult.ALREADY_OWNED, item)
                    }
                    else -> {
                        this.mOperationInProgress = false
                        return PurchaseFlowResult(PurchaseResult.FAILED, item)
                    }
                }
            }
            else {
                this.mOperationInProgress = false
                return PurchaseFlowResult(PurchaseResult.FAILED, item)
            }
        }
        else {
            this.mOperationInProgress = false
            return PurchaseFlowResult(PurchaseResult.FAILED, item)
        }
    }

    /**
     * Unlike queryPurchases, a failed connection gives null here rather than an empty list, so
     * callers can tell it apart from having nothing to restore.
     */
    override suspend fun restoreTransactions(context: Context): List<Purchase>? {
        return if (!startUp(context)) null else secureRestoreTransactions(context)
    }

    private suspend fun secureRestoreTransactions(context: Context) : List<Purchase>? {
        return try {
            // Each queryPurchases call runs startUp again, which returns at once because the
            // connection is already up.
            val restoredInAppItems: List<Purchase> =
                queryPurchases(context, BillingClient.ProductType.INAPP)
            val restoredSubsItems: List<Purchase> =
                queryPurchases(context, BillingClient.ProductType.SUBS)
            val restoredItems: MutableList<Purchase> = restoredInAppItems.toMutableList()
            restoredItems.addAll(restoredSubsItems)
            // Every purchased item is handed on; the ones not yet acknowledged are acknowledged first
            val stored = mutableListOf<Purchase>()
            for (purchase in restoredItems) {
                // Pending purchases are skipped here and never added to the result, and so is an
                // unacknowledged one whose acknowledgement fails.
                if (purchase.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.token)
                        .build()
                    // The short-circuit calls acknowledgePurchase only for purchases not yet
                    // acknowledged.
                    if (purchase.isAcknowledged || billingClient.acknowledgePurchase(acknowledgePurchaseParams).responseCode == BillingResponseCode.OK) stored.add(purchase)
                }
            }
            stored
        } catch (e: RemoteException) {
            Timber.e("RemoteException during restore transactions")
            e.printStackTrace()
            null
        } catch (e: JSONException) {
            Timber.e("JSONException during restore transactions")
            e.printStackTrace()
            null
        }
    }

    /**
     * A failed connection gives an empty list. itemType is a BillingClient.ProductType string,
     * INAPP or SUBS.
     */
    override suspend fun queryPurchases(context: Context, itemType: String) : List<Purchase> {
        return if (!startUp(context)) listOf() else secureQueryPurchases(context, itemType)
    }

    private suspend fun secureQueryPurchases(context: Context, itemType: String) : List<Purchase> {
        Timber.d("Querying owned items, item type: %s", itemType)
        Timber.d("Package name: %s", context.packageName)
        val purchasesResult = withContext(Dispatchers.IO) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(itemType)
                .build()
            billingClient.queryPurchasesAsync(params)
        }
        // A non-OK response also gives an empty list, so callers cannot tell a failed query from
        // owning nothing.
        if (purchasesResult.billingResult.responseCode != BillingResponseCode.OK) {
            return listOf()
        }
        val result: MutableList<Purchase> = ArrayList()
        for (i in purchasesResult.purchasesList.indices) {
            val purchase = purchasesResult.purchasesList[i]
            // Each store purchase is converted together with its product type. One with an empty
            // token is logged but still returned.
            val parsed = Purchase.fromBillingPurchase(purchase, itemType)
            if (TextUtils.isEmpty(parsed.token)) {
                Timber.e("BUG: empty/null token!")
                Timber.e("Purchase data: %s", purchase)
            }
            result.add(parsed)
        }
        return result
    }

    override suspend fun requestPricing(
        context: Context,
        pricingMap: MutableMap<String, Price>,
        purchaseableItems: List<PurchaseableItem>
    ): List<String> {
        // Returns the SKUs whose price was added or changed in pricingMap. A failed connection
        // returns an empty list and leaves the map untouched.
        return if (!startUp(context)) listOf() else secureRequestPricing(pricingMap, purchaseableItems)
    }

    private suspend fun secureRequestPricing(pricingMap: MutableMap<String, Price>, purchasableItems: List<PurchaseableItem>) : List<String> {
        // Pricing with the store is blocked by ItemType
        val consumables = mutableListOf<PurchaseableItem>()
        val subscriptions = mutableListOf<PurchaseableItem>()
        val purchaseAbleItemsWithUpdatedPrices: MutableList<String> = mutableListOf()
        for (item in purchasableItems) {
            // An item of any other type throws IllegalStateException, which ends the whole call
            // before any price is requested.
            when (item.xrItemType) {
                ItemType.CONSUMABLE, ItemType.ENTITLED -> consumables.add(item)
                ItemType.SUBSCRIPTION -> subscriptions.add(item)
                else -> throw IllegalStateException()
            }
        }
        // I now have the items by separated types!
        val batches = HashMap<Int, ArrayList<PurchaseableItem>>()
        // n is the next free key in batches. Consumable batches take the lower keys and
        // subscription batches follow them.
        var n = 0
        // Up to 10 in-app items per batch
        if (consumables.size <= 10)
            batches[n++] = consumables as ArrayList<PurchaseableItem>
        else {
            var current: MutableList<PurchaseableItem> = mutableListOf()
            for (item in consumables) {
                val isLast = consumables.indexOf(item) == consumables.size - 1
                if (consumables.indexOf(item) % 10 == 0 || isLast) {
                    if (isLast) {
                        current.add(item)
                    }
                    batches[n++] = current as ArrayList<PurchaseableItem>
                    current = ArrayList()
                }
                current.add(item)
            }
        }
        // Up to 20 subscriptions items per batch
        if (subscriptions.size <= 10) {
            batches[n] = subscriptions as ArrayList<PurchaseableItem>
        } else {
            var current: MutableList<PurchaseableItem> = mutableListOf()
            for (item in subscriptions) {
                val isLast = subscriptions.indexOf(item) == subscriptions.size - 1
                if (subscriptions.indexOf(item) % 20 == 0 || isLast) {
                    if (isLast) {
                        current.add(item)
                    }
                    batches[n] = current as ArrayList<PurchaseableItem>
                    n++
                    current = ArrayList()
                }
                current.add(item)
            }
        }

        if (batches.isEmpty())
            return listOf()

        // Batches with items to be priced are set, time to request the prices to Google
        // I request the price keeping consumables separated from subscriptions.
        for (key in batches.keys) {
            val batch = batches[key]
            // Empty batches are skipped, so an input with no subscriptions, or no consumables,
            // sends no query for that side.
            if (batch != null && batch.size > 0) {
                // The product type is taken from the first item of the batch.
                val skus: MutableList<String> = ArrayList()
                val itemType = if (batch.first().xrItemType == ItemType.SUBSCRIPTION) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
                // Now I have a batch of homogeneous items, time to launch the query on them
                for (item in batch) {
                    skus.add(item.sku)
                }
                try {
                    // A disconnect since startUp clears mStartUpDone. The batch is then skipped
                    // silently instead of querying a dead client.
                    if (this::billingClient.isInitialized && this.mStartUpDone) {
                        // Updating the cache for the generated batches
                        val productList = skus.map {
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(it)
                                .setProductType(itemType)
                                .build()
                        }
                        val productDetailsResult = withContext(Dispatchers.IO) {
                            val params = QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                    productList
                                )
                            billingClient.queryProductDetails(params.build())
                        }
                        if (productDetailsResult.billingResult.responseCode == BillingResponseCode.OK) {
                            val productDetailsList = productDetailsResult.productDetailsList
                            if (productDetailsList != null) {
                                for (details in productDetailsList) {
                                    try {
                                        val sku = details.productId
                                        // One-time products read their single purchase offer,
                                        // while subscriptions read the first pricing phase of
                                        // their first offer. Missing data falls back to an empty
                                        // string or zero micros.
                                        val isOneTime = details.productType == BillingClient.ProductType.INAPP
                                        val price = (if (isOneTime) {
                                            details.oneTimePurchaseOfferDetails?.formattedPrice
                                        }
                                        else  {
                                            details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                                        }) ?: ""
                                        val priceValue = (if (isOneTime)
                                            details.oneTimePurchaseOfferDetails?.priceAmountMicros
                                        else
                                            details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros
                                                ) ?: 0L
                                        val priceCurrency = (if (isOneTime)
                                            details.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                        else
                                            details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                                                ) ?: ""
                                        // Check whether the price is new or changed
                                        if (pricingMap[sku] != null) {
                                            // The comparison is case-sensitive on the formatted
                                            // text. A stored "$4.99" against a new "$5.99" adds
                                            // the sku to the result, while equal text leaves it
                                            // out but still rewrites the map entry.
                                            val notYetAdded = !pricingMap[sku]?.formattedPrice.equals(price, false)
                                            if (notYetAdded) {
                                                // A new different price came and should be notified
                                                purchaseAbleItemsWithUpdatedPrices.add(sku)
                                            }
                                        } else {
                                            //still not added
                                            purchaseAbleItemsWithUpdatedPrices.add(sku)
                                        }
                                        // Micros to units: 4_990_000 micros give 4.99.
                                        pricingMap[sku] = Price(priceValue / 1000000.0, priceCurrency, price)
                                    } catch (e: java.lang.Exception) {
                                        // An error on one product is printed and skipped, so the
                                        // rest of the list is still priced.
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
        // Holds one entry per returned product whose price was new or changed. Prices themselves
        // are read from pricingMap.
        return purchaseAbleItemsWithUpdatedPrices
    }

    /**
     * Must be called only after startUp has built billingClient. It ends the connection and resets
     * the flags so a later call starts from scratch.
     */
    override fun onDestroy() {
        billingClient.endConnection()
        this.mOperationInProgress = false
        this.subscriptionsSupported = false
        // Clearing the current item also removes both keys from SharedPreferences.
        this.mCurrentPurchasingItem = null
        this.mStartUpDone = false
    }

}
