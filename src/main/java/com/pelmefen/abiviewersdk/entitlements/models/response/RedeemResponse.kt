/*
 * Jackson-mapped result of redeeming one claim. It has a required result field, which the nested
 * deserializer turns into a RedeemResult, and an optional token.
 */
package com.pelmefen.abiviewersdk.entitlements.models.response

import com.pelmefen.abiviewersdk.entitlements.models.Token
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.IOException

class RedeemResponse {
    @JsonProperty(required = true, value = "result")
    @JsonDeserialize(using = RedeemResultDeserializer::class)
    var result: RedeemResult? = null

    @JsonProperty(required = false, value = "token")
    var token: Token? = null

    /**
     * Prints the result alone, or the result followed by a space and the token when a token is
     * present.
     */
    override fun toString(): String {
        return "RedeemResult: $result${if (token != null) " $token" else ""}"
    }

    class RedeemResultDeserializer : JsonDeserializer<RedeemResult>() {
        @Throws(IOException::class)
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): RedeemResult {
            // Reads the current JSON token as an int and passes it to RedeemResult.fromIntValue.
            return RedeemResult.fromIntValue(p.intValue)
        }
    }
}
