package com.pelmefen.abiviewersdk.catalog.interfaces

interface IStoreProduct {

    /**
     * The sku matches IStoreProductContent.storeProductSku for linked contents.
     */
    val sku: String

    val store: String

    val type: String

    val description: String

    val isActive: Boolean

    val isSpecialOffer: Boolean

}
