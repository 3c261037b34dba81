package com.pelmefen.abiviewersdk.billing

import android.app.Activity
import android.content.Context
import com.pelmefen.abiviewersdk.billing.manager.PlayStorePurchaseManager
import com.pelmefen.abiviewersdk.billing.manager.PurchaseFlowResult
import com.pelmefen.abiviewersdk.billing.models.Purchase
import org.json.JSONException
import org.json.JSONObject

/**
 *  Entry point of the purchase library.
 *
 *  Basic usage:
 *  Get the instance
 *      e.g.: Purchases.getInstance()
 *
 *  Initialise the purchase library
 *      e.g.: Purchases.getInstance().initialize(this, purchaseListener = null,
 *                                                    priceChangedListener = null)
 *
 *  Query product prices                                                          -----------------------------------------------   Where @param1 is your Context and @param2 the items
 *      e.g.: Purchases.getInstance().requestPrices(this,                         -----------------------------------------------   defined in your app.
 *                                                        listOf(Purchases.PurchaseableItem.fromSkuAndItemType(
 *                                                              "subscription1", Purchases.ItemType.SUBSCRIPTION
 *                                                        )))
 *
 *  Launch a purchase flow
 *      e.g.: Purchases.getInstance().purchase(this,                              -----------------------------------------------   Where @param1 is your Activity and @param2 the item
 *                                                   item,                        -----------------------------------------------   to purchase.
 *                                                   purchaseListener             -----------------------------------------------   @Param3 could be your activity or a custom object.
 *                                              )                                 -----------------------------------------------   (it has to implement the Purchases.PurchaseListener interface)
 *
 *
 * Restore Transactions flow
 *      e.g.: Purchases.getInstance().restorePurchases(context)                   -----------------------------------------------   Where @param is your Context
 *
 */
class Purchases private constructor() {

    enum class ItemType {
        CONSUMABLE,
        ENTITLED,
        SUBSCRIPTION,
        UNKNOWN;

        companion object {
            /**
             * A null value maps to UNKNOWN, and the store's "inapp" and "subs" to ENTITLED and
             * SUBSCRIPTION. Any other string must match a constant name exactly, case included,
             * or valueOf throws IllegalArgumentException.
             */
            fun getType(value: String?): ItemType {
                return when (value) {
                    null -> UNKNOWN
                    "inapp" -> ENTITLED
                    "subs" -> SUBSCRIPTION
                    else -> valueOf(value)
                }
            }
        }
    }

    enum class PurchaseResult {
        SUCCESS,
        FAILED,
        ALREADY_OWNED,
        LAUNCH_SUCCESS,
        CANCELED,
        UNKNOWN;

        companion object {
            /**
             * Same rule as ItemType.getType: null gives UNKNOWN, and an unmatched name throws
             * instead of falling back.
             */
            fun getResult(value: String?): PurchaseResult {
                return value?.let {
                    return valueOf(it)
                } ?: UNKNOWN
            }
        }
    }

    interface PriceChangedListener {

        //called when items prices has been updated
        //changedSkus is the list of the items which price has changed
        //Use getPrice() for each sku in changedSkus to get it's updated value
        fun pricesUpdated(changedSkus: ArrayList<String>?)

    }

    class PurchaseableItem(var sku: String, var xrItemType: Purchases.ItemType) {

        companion object {
            // Create PurchaseableItem instance from its sku and item type
            fun fromSkuAndItemType(sku: String, type: Purchases.ItemType): PurchaseableItem {
                return PurchaseableItem(sku, type)
            }
        }

    }

    interface PurchaseListener {

        // called when a purchase flow ends: e.g onPurchaseEnd(result)
        fun onPurchaseEnd(result: PurchaseFlowResult)

    }

    class Price(var value: Double, var currencyCode: String, var formattedPrice: String) {

        override fun toString(): String {
            return "value=$value ,currency=$currencyCode ,formatted=$formattedPrice"
        }

        /**
         * A NaN or infinite value makes put throw. The remaining fields are then skipped, the
         * result carries no usable price, and fromJson later returns null for it.
         */
        fun toJsonString(): String? {
            val obj = JSONObject()
            try {
                obj.put("value", value)
                obj.put("currencyCode", currencyCode)
                obj.put("formattedPrice", formattedPrice)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var ret: String? = null
            try {
                ret = obj.toString(0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ret
        }

        companion object {
            /**
             * All three fields are required. A missing or mistyped one is logged, and the caller
             * gets null instead of an exception.
             */
            fun fromJson(json: String): Price? {
                var p: Price? = null
                try {
                    val obj = JSONObject(json)
                    val value = obj.getDouble("value")
                    val currency = obj.getString("currencyCode")
                    val formatted = obj.getString("formattedPrice")
                    p = Price(value, currency, formatted)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return p
            }
        }
    }

    private var mPricesChangedListener: PriceChangedListener? = null
    private var playStorePurchaseManager: PlayStorePurchaseManager? = null
    private var isInitialized: Boolean = false
    /**
     * Keyed by SKU. It is filled from the cache by initialize and updated in place by
     * requestPricing, so getPrice reads this map directly.
     */
    private var pricingMap: HashMap<String, Price> = HashMap<String, Price>()

    fun isInitialized(): Boolean {
        return this.isInitialized
    }

    /**
     * Reads the cached prices and sets up the purchases flows;
     * after this call completion, cached prices are available
     *
     * @param purchaseListener     optional
     * @param priceChangedListener        optional, if defined it will be
     *                                    called when item prices have changed
     *                                    use getPrice(sku) method to retrieve the new price value
     * @return true if success otherwise false
     */
    @Throws
    suspend fun initialize(
        context: Context,
        purchaseListener: PurchaseListener? = null,
        priceChangedListener: PriceChangedListener? = null
    ): Boolean {
        // Cached prices are loaded before the store connection starts. getPrice therefore works
        // even when startUp fails and initialize returns false.
        Purchases.loadPrices(context,pricingMap)
        playStorePurchaseManager =
            PlayStorePurchaseManager(purchaseListener, context)
        mPricesChangedListener = priceChangedListener
        // Every public flow checks this flag, so a failed startUp makes requestPrices, purchase
        // and restorePurchases throw IllegalStateException.
        isInitialized = playStorePurchaseManager!!.startUp(context)
        return isInitialized
    }

    /**
     * Requests prices for the items and updates the pricing map with the received prices
     *
     * @param context The application context
     * @param items   list of objects that contain Sku string (e.g "subscription1") and it's type
     */
    @Throws
    suspend fun requestPrices(
        context: Context,
        items: List<PurchaseableItem>
    )  {
        throwsNotInitializedException()

        // requestPricing writes new prices into pricingMap and returns the SKUs whose price
        // changed, or null.
        val changed = playStorePurchaseManager?.requestPricing(context, pricingMap, items)
        // if something changed, cache the prices and
        // poke the pricesUpdated callback with the list of changed items

        if(changed != null) {
            // The whole map is persisted, not only the changed SKUs. A non-null but empty result
            // still rewrites the cache.
            Purchases.savePrices(context, pricingMap)

            mPricesChangedListener?.pricesUpdated(ArrayList(changed))
            return
        }

        // The listener is still called, with an empty list, when nothing came back, so code
        // waiting on a price refresh always gets an answer.
        mPricesChangedListener?.pricesUpdated(ArrayList())
    }


    /**
     * Launch a purchase flow
     *
     * @param purchaseActivity the current activity (it must be valid until the onPurchaseEnd method is invoked)
     * @param item             PurchaseableItem to purchase
     * @param purchaseListener if defined, onPurchaseEnd is called when the purchase fails or the item is already owned
     */
    @Throws
    suspend fun purchase(
        purchaseActivity: Activity, item: PurchaseableItem, purchaseListener: PurchaseListener? = null
    ) {
        throwsNotInitializedException()
        val finalOne = playStorePurchaseManager?.purchase(purchaseActivity, item)

        // Only FAILED and ALREADY_OWNED reach purchaseListener from here. SUCCESS, LAUNCH_SUCCESS,
        // CANCELED and a null result produce no call from this method.
        finalOne?.result?.let {
            when (it) {
                //Success case
                PurchaseResult.SUCCESS,
                PurchaseResult.LAUNCH_SUCCESS, PurchaseResult.CANCELED -> {
                }
                // In errors cases call the purchaseListener if not null
                PurchaseResult.FAILED, PurchaseResult.ALREADY_OWNED -> purchaseListener?.onPurchaseEnd(
                    finalOne
                )
                else -> {
                }

            }
        }
    }


    /**
     * Restore the purchased items (both entitlements and subscriptions)
     *
     * @return the restored items as a List of Purchase transactions, or null if the purchase manager is not available
     */
    @Throws
    suspend fun restorePurchases(
       context: Context

    ):List<Purchase>? {

        throwsNotInitializedException()
        // After the guard passes, the manager has been set by initialize, so null is only possible
        // if the manager itself returns it.
        return playStorePurchaseManager?.restoreTransactions(context)
    }


    /**
     * Provides the cached price using sku as a search key.
     * If cache is empty you might try to use requestPrices to get the prices from shop.
     * In error cases you get null
     *
     * @param sku The product identifier. e.g "subscription1"
     * @return Object that contain actual price value, currency code, formatted price
     */
    fun getPrice(sku: String): Price? {
        // get the cached price from the hashmap
        return pricingMap[sku]

    }


    companion object {
        private const val SHP_PRICES = "prices"
        /**
         * lazy is synchronized by default, so one instance is shared across threads for the whole
         * process.
         */
        @get:JvmName("instanceOf")
        val instance: Purchases by lazy {
            Purchases() //only here will be constructor called
        }

        /**
         * A null context makes this a no-op. A Price whose toJsonString returns null is passed as
         * a null value, which SharedPreferences treats as removing that key.
         */
        fun savePrices(appContext: Context?, prices: Map<String, Price>) {
            val shp = appContext?.getSharedPreferences(Purchases.SHP_PRICES, Context.MODE_PRIVATE)
            val e = shp?.edit()

            val keyList: ArrayList<String> = ArrayList(prices.keys)
            for (key in keyList) {
                val cost = prices[key]
                e?.putString(key, cost?.toJsonString())
            }

            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            e?.apply()
        }

        fun loadPrices(appContext: Context, pricingMap: MutableMap<String, Price>) {
            val shp = appContext.getSharedPreferences(Purchases.SHP_PRICES, Context.MODE_PRIVATE)
            // Every key in the prices file is treated as a SKU. Entries that fail to parse are
            // skipped, and entries that do parse overwrite any existing map entry.
            val keyList: ArrayList<String> = ArrayList(shp.all.keys)
            for (key in keyList) {
                val jsonString = shp.getString(key, null)
                if (jsonString != null) {
                    var cost: Price? = Price.fromJson(jsonString)
                    if (cost != null) {
                        pricingMap[key] = cost
                    }
                }
            }
        }


        fun getInstance(): Purchases {
            return instance
        }
    }


    //Private methods not accessible outside the purchase library
    private fun throwsNotInitializedException() {
        if (!isInitialized){
            throw IllegalStateException("PurchaseManager not initialized")
        }
    }

    fun onDestroy(){
        playStorePurchaseManager?.onDestroy()
    }
}
