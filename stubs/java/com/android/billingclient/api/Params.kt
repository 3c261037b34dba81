// Stand-in for Play Billing's request parameters and product details (the Play Store service can't
// be had here): plain holders of what the caller sets.
package com.android.billingclient.api

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(purchaseToken: String) = apply { token = purchaseToken }
        fun build() = AcknowledgePurchaseParams(token)
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var id = ""
            private var type = ""
            fun setProductId(productId: String) = apply { id = productId }
            fun setProductType(productType: String) = apply { type = productType }
            fun build() = Product(id, type)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder internal constructor() {
        private var list = listOf<Product>()
        fun setProductList(productList: List<Product>) = apply { list = productList }
        fun build() = QueryProductDetailsParams(list)
    }
    companion object { fun newBuilder() = Builder() }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var type = ""
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }
    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private lateinit var details: ProductDetails
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            /**
             * The offer token is dropped here, while the library sends it with the billing flow.
             */
            fun setOfferToken(offerToken: String) = this
            fun build() = ProductDetailsParams(details)
        }
        companion object { fun newBuilder() = Builder() }
    }
    class Builder internal constructor() {
        private var list = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) = apply { list = productDetailsParamsList }
        /**
         * Also dropped here, while the library passes it on to the purchase screen.
         */
        fun setIsOfferPersonalized(isOfferPersonalized: Boolean) = this
        fun build() = BillingFlowParams(list)
    }
    companion object { fun newBuilder() = Builder() }
}

class ProductDetails(val productId: String, val productType: String) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

    /**
     * Always null in this stub, so no price is ever available; the library fills these from the
     * store's answer.
     */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null
}
