package com.pelmefen.abiviewersdk.billing

import android.app.Activity
import android.content.Context

/**
 * Public interface of the {@link PurchaseManager} class
 */
interface IPurchaseManager {

    /**
     * Launch the google purchase flow.
     *
     * @param mContext      The activity launching the flow
     * @param itemSku       The item SKU
     * @param type          Item type
     */
    suspend fun launchPurchase(mContext: Activity, itemSku: String, type: Purchases.ItemType)

    /**
     * Launch restore process
     */
    suspend fun launchRestorePurchases(mContext: Activity)

    /**
     * Query the items prices associated with the given entitlements SKUs
     *
     * @param context        The application context
     * @param entitlementsSkus The list of entitlements skus
     */
    suspend fun requestEntitlementsPrice(
        context: Context,
        entitlementsSkus: List<String>
    )

    /**
     * Query the items prices associated with the given subscriptions SKUs
     *
     * @param context        The application context
     * @param subscriptionSkus The list of subscriptions skus
     */
    suspend fun requestSubscriptionsPrice(
        context: Context,
        subscriptionSkus: List<String>
    )

    /**
     * Returns the price for a specified sku
     * @param sku                 Sku of the product (In app)
     * @return                    The price for the specified sku
     */
    fun getPrice(sku: String): String?


    /**
     * Register a purchase manager callbacks object to receive information
     * about the state of the purchase manager. This object must be
     * registered when the calling context is visible to the user and
     * before calling any purchase manager method
     *
     * @param callbacks The purchase manager callbacks
     * @see unregisterCallbacks()
     */
    fun registerCallbacks(callbacks: IPurchaseManagerCallbacks)

    /**
     * Unregister the purchase manager object to receive information
     * about the state of the purchase manager. This object must be
     * unregistered as soon as the calling context move to a state
     * where it is not anymore in relation with the user
     *
     * @param callbacks The purchase manager callbacks
     * @see registerCallbacks()
     */
    fun unregisterCallbacks(callbacks: IPurchaseManagerCallbacks)

    /**
     * Handle the destruction of the application
     */
    fun handleOnDestroyApplication()

}
