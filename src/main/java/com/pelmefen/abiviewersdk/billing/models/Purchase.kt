/*
 * Holds one store purchase as flat fields and is built only through two factories, since the
 * constructor is private. One factory copies fields from a Play Billing library purchase object;
 * the other parses a purchase JSON string and fills absent keys with defaults. Both keep the
 * original JSON and the caller-supplied item type, which toString prints.
 */
package com.pelmefen.abiviewersdk.billing.models

import org.json.JSONObject
import com.android.billingclient.api.Purchase as GoogleBillingPurchase

class Purchase private constructor(
    val itemType: String,
    val originalJson: String,
    val orderId: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val developerPayload: String,
    val token: String,
    val signature: String,
    val quantity: Int,
    val packageName: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean
) {
    override fun toString(): String {
        return "PurchaseInfo(type:$itemType):$originalJson"
    }

    companion object {
        /**
         * Copies fields one to one; only the first of the purchase's product ids becomes the sku.
         */
        fun fromBillingPurchase(purchase: GoogleBillingPurchase, itemType: String): Purchase {
            return Purchase(
                itemType = itemType,
                orderId = purchase.orderId,
                originalJson = purchase.originalJson,
                sku = purchase.products.first(),
                purchaseTime = purchase.purchaseTime,
                purchaseState = purchase.purchaseState,
                developerPayload = purchase.developerPayload,
                token = purchase.purchaseToken,
                signature = purchase.signature,
                quantity = purchase.quantity,
                packageName = purchase.packageName,
                isAcknowledged = purchase.isAcknowledged,
                isAutoRenewing = purchase.isAutoRenewing
            )
        }

        /**
         * JSONObject throws JSONException on malformed json, while the opt getters return an empty
         * string, 0 or false for absent keys unless a default is given, so missing fields never
         * throw.
         */
        fun fromItemTypeJsonSignature(itemType: String, json: String, signature: String): Purchase {
            val data = JSONObject(json)
            val orderId = data.optString("orderId")
            val packageName = data.optString("packageName")
            // A productIds key wins over productId; an empty or non-array productIds gives an
            // empty sku, e.g. {"productIds":[]} yields "".
            val sku = if (data.has("productIds")) {
                val pIds = data.optJSONArray("productIds")
                if (pIds != null && pIds.length() > 0) pIds.optString(0) else ""
            } else {
                data.optString("productId")
            }

            val purchaseTime = data.optLong("purchaseTime")
            val purchaseState = data.optInt("purchaseState")
            val developerPayload = data.optString("developerPayload")
            // Prefers token, then purchaseToken, else an empty string.
            val token = data.optString("token", data.optString("purchaseToken"))
            // A missing quantity counts as 1 and a missing acknowledged as true, not the plain opt
            // defaults.
            val quantity = data.optInt("quantity", 1)
            val isAcknowledged = data.optBoolean("acknowledged", true)
            val isAutoRenewing = data.optBoolean("autoRenewing")

            return Purchase(
                itemType = itemType,
                orderId = orderId,
                originalJson = json,
                sku = sku,
                purchaseTime = purchaseTime,
                purchaseState = purchaseState,
                developerPayload = developerPayload,
                token = token,
                signature = signature,
                quantity = quantity,
                packageName = packageName,
                isAcknowledged = isAcknowledged,
                isAutoRenewing = isAutoRenewing
            )
        }
    }
}
