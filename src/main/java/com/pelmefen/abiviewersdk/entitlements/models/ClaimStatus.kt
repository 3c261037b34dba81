package com.pelmefen.abiviewersdk.entitlements.models

/**
 * Information about a claim from the Entitlements server.
 */
class ClaimStatus : Map() {
    /**
     * The type and source getters throw if the key is missing or not a String. The status getter
     * throws on a non-Int value.
     */
    companion object {
        /** {@see @Claim.Type} for description */
        const val TYPE = "type"
        /** {@see @Claim.Source} for description */
        const val SOURCE = "source"
        const val STATUS = "status"
    }

    /** {@see @Claim.Type} for description */
    val type: String
        get() = this[TYPE] as String
    /** {@see @Claim.Source} for description */
    val source: String
        get() = this[SOURCE] as String
    /** Status of the claim, 0 when missing. */
    val status: Int
        get() = this[STATUS] as Int? ?: 0

}
