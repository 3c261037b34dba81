// Stand-in for Google Mobile Ads' Ad Manager view and request (not served on Maven Central): the
// view is an empty FrameLayout, so layouts may hold it, and loadAd only reports a failure.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}

class AdManagerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /**
     * This stub drops the sizes, and pause, resume and destroy do nothing, unlike the real view,
     * which acts on them.
     */
    fun setAdSizes(vararg adSizes: AdSize) {}

    /** The failure is posted, so a listener set right after this call still hears it. */
    fun loadAd(request: AdManagerAdRequest) {
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "Ads are not served here"))
        }
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {}
}
