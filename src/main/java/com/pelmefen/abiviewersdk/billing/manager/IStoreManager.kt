package com.pelmefen.abiviewersdk.billing.manager

import android.app.Activity
import android.content.Context
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.models.Purchase

/**
 * Internal billing manager interface.
 */
internal interface IStoreManager {

    /**
     * Initializes the store manager.
     */
    suspend fun startUp(context: Context?): Boolean

    /**
     * Let your pricing map be updated.
     */
    suspend fun requestPricing(
        context: Context,
        pricingMap: MutableMap<String, Purchases.Price>,
        purchaseableItems: List<Purchases.PurchaseableItem>
    ): List<String>

    /**
     * Launches the purchase flow for certain product.
     */
    suspend fun purchase(activity: Activity, item: Purchases.PurchaseableItem): PurchaseFlowResult

    /**
     * Returns all current active subscriptions and non-consumable purchases.
     */
    suspend fun queryPurchases(context: Context, itemType: String): List<Purchase>

    /**
     * Performs cleanup and clears any further requests from the store manager.
     */
    fun onDestroy()

    /**
     * Restores all the purchases!
     */
    suspend fun restoreTransactions(context: Context): List<Purchase>?
}
