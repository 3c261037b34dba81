package com.pelmefen.abiviewersdk.entitlements.models

/**
 * This class describes a claim object as received from the Entitlements service.
 */
class Claim : Map(), Comparable<Claim?> {
    companion object {
        /** type of claim. Example: "account" */
        const val TYPE = "type"
        /** id of claim. */
        const val ID = "id"
        /** value associated to the current claim. Example: id ABI user */
        const val SOURCE = "source"
    }

    /**
     * These getters throw if the key is missing or holds a non-String value.
     */
    val type: String
        get() = this[TYPE] as String

    val id: String
        get() = this[ID] as String

    val source: String
        get() = this[SOURCE] as String

    /**
     * This method orders claims by ID
     */
    override fun compareTo(other: Claim?): Int {
        // Ordering uses only the id. A null other compares as equal.
        if (other == null) return 0
        return id.compareTo(other.id)
    }

    /**
     * Two claims are equal when their ids match, whatever their type or source.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Claim) {
            compareTo(other) == 0
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
