// Stand-in for Google Mobile Ads (not served on Maven Central): no ad ever loads, and an ad view's
// listener hears a failure instead.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * The body is empty, so nothing is set up here, unlike the real SDK, which initializes itself.
     */
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdRequest {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

class AdSize(val width: Int, val height: Int)

class LoadAdError(val code: Int, val message: String)

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdLoaded() {}
}
