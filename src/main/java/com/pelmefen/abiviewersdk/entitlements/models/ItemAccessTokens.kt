/*
 * Typed view over three token entries; each getter throws if its key is missing or not a String.
 */
package com.pelmefen.abiviewersdk.entitlements.models

class ItemAccessTokens : Map() {

    companion object {
        const val POLICY = "Policy"
        const val SIGNATURE = "Signature"
        const val KEY_PAIR_ID = "Key-Pair-Id"
    }


    val policy: String
        get() = this[POLICY] as String

    val signature: String
        get() = this[SIGNATURE] as String

    val keyPairId: String
        get() = this[KEY_PAIR_ID] as String

}
