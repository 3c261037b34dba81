package com.pelmefen.abiviewersdk.entitlements.models

/**
 * This class describes an entitlement object as received in the entitlements service response.
 */
class Entitlement : Map() {

    companion object {
        /** The type of entitlement. Can be IAP, Subscription, Advertisement or other. */
        const val TYPE = "type"
        /** The id of the entitlement. Content ID for items with rights, like Advertisement Video Ad. */
        const val ID = "id"
        /** Indicates if user authenticate to acces to entitlement. */
        const val AUTHORIZATION = "authorization"
        /** Indicates if the entitlement is visible by user. */
        const val VISIBILITY = "visibility"
        /** Indicated if the entitlement is free to user. */
        const val FREE = "free"
        /** The value of the entitlement. */
        const val VALUE = "value"
        /** The unit of the entitlement value. */
        const val VALUE_UNIT = "valueUnit"
        /** The billing product associated to the entitlement. */
        const val SKU = "sku"
        /** The claims associated to the entitlement. */
        const val CLAIMS = "claims"
    }

    /**
     * String getters return null when the key is missing or not stored as a String. They do not
     * throw.
     */
    val type: String?
        get() = getSafeClassCast(TYPE, TypeReferences.STRING)
    val id: String?
        get() = getSafeClassCast(ID, TypeReferences.STRING)
    /**
     * Missing flags fall back to these defaults: authorization false, visibility true, free false.
     * A non-Boolean value fails where it is used. The value property accepts any Number, so 5 or
     * 5.0 both give 5.0f, and a missing value gives 0.
     */
    val authorization: Boolean
        get() = get(AUTHORIZATION, false)
    val visibility: Boolean
        get() = get(VISIBILITY, true)
    val free: Boolean
        get() = get(FREE, false)
    /**
     * Check {@link getValueUnit} to understand what the value means.
     * Check {@link getSku} to understand the associated billing product.
     */
    val value: Float
        get() = get<Number>(VALUE, 0.0F).toFloat()
    /**
     * For IAP entitlements, the sku should be used to understand what the value means.
     */
    val valueUnit: String?
        get() = getSafeClassCast(VALUE_UNIT, TypeReferences.STRING)
    val sku: String?
        get() = getSafeClassCast(SKU, TypeReferences.STRING)
    val claims: List<String>?
        get() = (this[CLAIMS] as? List<*>)?.filterIsInstance<String>()
}
