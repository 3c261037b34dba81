package com.pelmefen.abiviewersdk.catalog.interfaces

interface IStoreProduct {

    /**
     * The sku matches IStoreProductContent.getStoreProductSku for linked contents.
     */
    fun getSku(): String

    fun getStore(): String

    fun getType(): String

    fun getDescription(): String

    fun isActive(): Boolean

    fun isSpecialOffer(): Boolean

}
