/*
 * Outcome of a purchase flow: the result, a possibly null item, and optional receipt id, data and
 * signature.
 */
package com.pelmefen.abiviewersdk.billing.manager

import com.pelmefen.abiviewersdk.billing.Purchases

data class PurchaseFlowResult(
    val result: Purchases.PurchaseResult,
    val item: Purchases.PurchaseableItem?,
    /* Optionals */
    val receiptId: String? = null,
    val data: String? = null,
    val signature: String? = null
)
