// Stand-in for Play Billing's Purchase (the Play Store service can't be had here): a purchase read
// from its JSON receipt and signature. Only tests create one, for BillingClient.setTestPurchase.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)
    val orderId: String get() = json.optString("orderId")
    val packageName: String get() = json.optString("packageName")
    val products: List<String> get() = listOf(json.optString("productId"))
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    /** As the store reads its receipt: 4 is pending, anything else (0 in a store receipt) purchased. */
    val purchaseState: Int get() = if (json.optInt("purchaseState") == 4) PurchaseState.PENDING else PurchaseState.PURCHASED
    val developerPayload: String get() = json.optString("developerPayload")
    val purchaseToken: String get() = json.optString("purchaseToken")
    val quantity: Int get() = json.optInt("quantity", 1)
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")
    /**
     * Unlike the library's Purchase, whose flag only reflects its receipt, this one changes when
     * the stub's acknowledgePurchase finds it.
     */
    var isAcknowledged: Boolean = json.optBoolean("acknowledged")
        internal set
}
