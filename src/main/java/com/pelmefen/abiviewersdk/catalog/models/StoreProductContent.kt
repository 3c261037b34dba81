/*
 * StoreProductContent links a store product SKU on a given store and platform to one piece of
 * content, named by contentId and contentType.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent

class StoreProductContent(
    override var storeProductSku: String,
    override var store: String,
    override var platform: String,
    override var contentId: String,
    override var contentType: String,
    override var isSupplement: Boolean
) : IStoreProductContent {

    /**
     * These are the known contentType values, and Issue uses the same "issue" string when it looks
     * up entitlements.
     */
    companion object {
        const val TYPE_ISSUE = "issue"
        const val TYPE_MAGAZINE_EDITION = "magazine_edition"
        const val TYPE_MAGAZINE = "magazine"
    }
}
