/*
 * Jackson-mapped list of content entitlements; unknown JSON fields are skipped on read, and toJson
 * writes the object back out with a mapper the caller supplies.
 */
package com.pelmefen.abiviewersdk.entitlements.models.response

import com.pelmefen.abiviewersdk.entitlements.models.Entitlement
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

@JsonIgnoreProperties(ignoreUnknown = true)
class CatalogEntitlementsResponse {
    @JsonProperty("contentEntitlements")
    var contentEntitlements: ArrayList<Entitlement>? = null

    /**
     * Returns null after printing the stack trace when the mapper cannot serialize this object.
     */
    fun toJson(mapper: ObjectMapper): String? {
        try {
            return mapper.writeValueAsString(this)
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
        }
        return null
    }
}
