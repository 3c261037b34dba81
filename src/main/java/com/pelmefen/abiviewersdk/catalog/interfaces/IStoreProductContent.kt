package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * StoreProductContent defines contents linked to a StoreProduct.
 * It's a bridge object between StoreProduct and Content.
 */
interface IStoreProductContent {

    val storeProductSku: String

    /**
     * The content id together with contentType identifies the content, as in IEntitlement.
     */
    val contentId: String

    val contentType: String

    val store: String

    val platform: String

    val isSupplement: Boolean

}
