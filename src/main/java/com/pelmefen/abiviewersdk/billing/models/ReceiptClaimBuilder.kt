/*
 * Turns a Play Store receipt and signature into a Claim for a purchase or restore action. The
 * receipt JSON is parsed through Purchase.fromItemTypeJsonSignature, then its order id, sku and
 * purchase time go into the claim beside the Base64 receipt, the signature and a price looked up
 * from Purchases by sku.
 */
package com.pelmefen.abiviewersdk.billing.models

import android.util.Base64
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.utils.string.HashUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

internal class ReceiptClaimBuilder {
    companion object {
        private const val CLAIM_SOURCE_PLAY = "play"
        private const val KEY_ID = "id"
        private const val KEY_SOURCE = "source"
        private const val KEY_TYPE = "type"
        private const val KEY_ACTION_TYPE = "actionType"
        private const val KEY_VALIDATION_DATA = "validationData"
        private const val KEY_ASSETS = "assets"
        private const val KEY_SKU = "sku"
        private const val KEY_PRODUCT_TYPE = "productType"
        private const val KEY_PRICE = "price"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_TRANSACTION_DATE = "transactionDate"
        private const val KEY_RECEIPT = "receipt"
        private const val KEY_SIGNATURE = "signature"

        private const val CLAIM_TYPE_NON_CONSUMABLE = "non-consumable"
        private const val CLAIM_TYPE_SUBSCRIPTION = "auto-renewable"

        private const val CLAIM_PRODUCT_TYPE_ISSUE = "issue"
        private const val CLAIM_PRODUCT_TYPE_ISSUE_SUBSCRIPTION = "issueSubscription"

        const val CLAIM_ACTION_TYPE_PURCHASE = "purchase"
        const val CLAIM_ACTION_TYPE_RESTORE = "restore"

        /**
         * Created on first use and shared by every call; it formats in the device's default time
         * zone and locale, so purchaseTime 0 in UTC gives 1970-01-01T00:00:00+0000.
         */
        private val simpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ssZ",
                Locale.getDefault()
            )
        }

        /**
         * Returns null when the item type is not consumable, subscription or entitled, or when
         * receipt or signature is null; claimActionType is stored as given, normally one of the
         * two public action constants.
         */
        fun buildPlaystoreClaim(
            type: Purchases.ItemType,
            receipt: String?,
            signature: String?,
            claimActionType: String
        ): Claim? {
            // Maps the item type to the store item type passed to the parser and to the asset
            // product type; consumable and entitled share inapp and issue.
            val attrs = when (type) {
                Purchases.ItemType.CONSUMABLE -> Pair("inapp", CLAIM_PRODUCT_TYPE_ISSUE)
                Purchases.ItemType.SUBSCRIPTION -> Pair("subs", CLAIM_PRODUCT_TYPE_ISSUE_SUBSCRIPTION)
                Purchases.ItemType.ENTITLED -> Pair("inapp", CLAIM_PRODUCT_TYPE_ISSUE)
                else -> Pair(null, null)
            }
            val itemType = attrs.first
            val productType = attrs.second

            return if (itemType != null && receipt != null && signature != null) {
                val purchaseInfo = Purchase.fromItemTypeJsonSignature(itemType, receipt, signature)
                // The claim id is the parsed order id, or, when that is empty, the md5 hash of the
                // raw receipt from HashUtils. Any type other than subscription, consumable
                // included, is labelled non-consumable.
                Claim().apply {
                    set(
                        KEY_ID,
                        if (purchaseInfo.orderId.isNotEmpty()) purchaseInfo.orderId else HashUtils.md5Hash(receipt)!!
                    )
                    set(KEY_SOURCE, CLAIM_SOURCE_PLAY)
                    set(
                        KEY_TYPE,
                        if (type == Purchases.ItemType.SUBSCRIPTION) CLAIM_TYPE_SUBSCRIPTION
                        else CLAIM_TYPE_NON_CONSUMABLE
                    )
                    set(KEY_ACTION_TYPE, claimActionType)
                    set(
                        KEY_VALIDATION_DATA, HashMap<String, Any?>().apply {
                            this[KEY_SKU] = purchaseInfo.sku
                            // Encodes the receipt's UTF-8 bytes without line breaks, so the value
                            // stays on one line.
                            this[KEY_RECEIPT] = Base64.encodeToString(receipt.toByteArray(), Base64.NO_WRAP)
                            this[KEY_SIGNATURE] = signature
                        }
                    )

                    // The price may be absent for the sku, in which case price and currency are
                    // stored as null.
                    val item = Purchases.getInstance().getPrice(purchaseInfo.sku)
                    set(
                        KEY_ASSETS, ArrayList<Map<String, Any?>>().apply {
                            this.add(HashMap<String, Any?>().apply {
                                this[KEY_SKU] = purchaseInfo.sku
                                this[KEY_PRODUCT_TYPE] = productType
                                this[KEY_PRICE] = item?.value
                                this[KEY_CURRENCY] = item?.currencyCode
                                // purchaseTime is epoch milliseconds and is formatted with the
                                // shared pattern above.
                                this[KEY_TRANSACTION_DATE] =
                                    simpleDateFormat.format(Date(purchaseInfo.purchaseTime))
                            })
                        }
                    )
                }
            } else {
                null
            }
        }
    }
}
