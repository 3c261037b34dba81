/*
 * Request body for a redeem call; Jackson writes it as an object with a single claim field holding
 * the claim's entries.
 */
package com.pelmefen.abiviewersdk.entitlements.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

@JsonIgnoreProperties(ignoreUnknown = true)
class Redeem {
    @JsonProperty("claim")
    var claim: Map? = null

    constructor()
    constructor(claim: Claim?) { this.claim = claim }

    /**
     * Falls back to Object.toString when serialization fails, so it never throws
     * JsonProcessingException.
     */
    fun toJsonString(): String {
        return try {
            ObjectMapper().writeValueAsString(this)
        } catch (err: JsonProcessingException) {
            err.printStackTrace()
            super.toString()
        }
    }
}
