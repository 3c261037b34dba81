/*
 * Jackson model of a wallet token; unknown JSON fields are ignored, so extra server fields do not
 * fail parsing.
 */
package com.pelmefen.abiviewersdk.entitlements.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A wallet token: the server's id for a claim source. toString() is the form sent in the tokens
 * query parameter, where tokens are joined by commas.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Token {
    var id: String? = null
    var source: String? = null

    /**
     * With source "x" and id "7" this gives "x:7".
     */
    override fun toString(): String = "$source:$id"
}
