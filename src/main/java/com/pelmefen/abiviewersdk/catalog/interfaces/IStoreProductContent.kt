package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * StoreProductContent defines contents linked to a StoreProduct.
 * It's a bridge object between StoreProduct and Content.
 */
interface IStoreProductContent {

    fun getStoreProductSku(): String

    /**
     * The content id together with getContentType identifies the content, as in IEntitlement.
     */
    fun getContentId(): String

    fun getContentType(): String

    fun getStore(): String

    fun getPlatform(): String

    fun isSupplement(): Boolean

}
