/*
 * StoreProduct holds one store product: its SKU, store, type and description, plus its
 * special-offer and active flags.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProduct

class StoreProduct(
    override var sku: String,
    override var store: String,
    override var type: String,
    override var description: String,
    override var isSpecialOffer: Boolean,
    override var isActive: Boolean
) : IStoreProduct {
}
