/*
 * Implements IEntitlement with every field reassignable, plus a nullable reference to its
 * CatalogContext. toString prints each field on a labelled line.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IEntitlement

class EntitlementLocal(
        var catalogContext: CatalogContext?,
        override var contentId: String,
        override var contentType: String,
        override var authorization: Boolean,
        override var visibility: Boolean,
        override var price: String,
        override var claims: List<String>
) : IEntitlement {

  /**
   * trimIndent drops the blank first and last lines and the shared indentation, which leaves six
   * lines.
   */
  override fun toString(): String {
    return """
               CONTENT ID: $contentId
               ContentType: $contentType
               Auth: $authorization
               Visibility: $visibility
               Price: $price
               Claims: $claims
               """.trimIndent()
  }
}
