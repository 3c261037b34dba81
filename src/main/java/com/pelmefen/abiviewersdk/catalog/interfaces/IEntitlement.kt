/*
 * Exposes one content item's entitlement: id, type, authorization and visibility flags, price and
 * claims, with TYPE_ISSUE naming issues.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * The contract for the [com.pelmefen.abiviewersdk.catalog.models.EntitlementLocal] object
 */
interface IEntitlement {

    val contentId: String

    val contentType: String

    val authorization: Boolean

    val visibility: Boolean

    val price: String

    val claims: List<String>

    companion object {
        const val TYPE_ISSUE = "issue"
    }
}
