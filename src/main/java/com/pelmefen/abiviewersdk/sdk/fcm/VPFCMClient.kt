package com.pelmefen.abiviewersdk.sdk.fcm

import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfigManager
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.executor.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestType

import java.util.Random

import timber.log.Timber

/**
 * Class implementing the client communications with the server for registering push notification
 * service on the server side.
 *
 */
internal object VPFCMClient {
    private const val MAX_ATTEMPTS = 5
    private const val BACKOFF_MILLI_SECONDS = 2000

    private val random = Random()

    /**
     * Issues a GET request to register the token on the server, retrying up to [MAX_ATTEMPTS] times.
     *
     * @param regId device's unique registration ID.
     */
    fun getToken(regId: String, appId: String?): Boolean {
        Timber.v("getToken device (regId = %s, appId = %s)", regId, appId)
        // Jitter spreads the base value over 2000–2999 ms.
        var backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000)

        // The URL takes appId from FCMConfigManager, not from the appId parameter. The token is
        // appended as-is.
        val url = FCMConfigManager.INSTANCE.getBaseUrl() + FCMConfigManager.INSTANCE.getAppId() + "/token?platform=" + FCMConfigManager.INSTANCE.getPlatform() + "&token=" + regId
        // A new request is built for each attempt, up to MAX_ATTEMPTS (5) in total.
        for (i in 1..MAX_ATTEMPTS) {
            val builder = HttpRequest.Builder(
                url,
                HttpRequestType.GET
            )
            builder.setOutputMode(256)
            val httpRequest = builder.build()
            Timber.v("Request #%d attempt: %s", i, httpRequest)
            HttpRequestExecutor.executeRequest(httpRequest, HttpRequestCallback()).let {
                Timber.v(
                    "Register response : " + it + (if (it.body != null) """
                    response body: ${it.body}
                    """.trimIndent() else "")
                )
                // Returns true on the first HTTP success code. After five non-success responses
                // the method falls through and returns false.
                if (it.isHttpSuccessCode) return true
            }
            // Waits before the next attempt, doubling the wait each time.
            if (i < MAX_ATTEMPTS) {
                Thread.sleep(backoff.toLong())
                backoff *= 2
            }

        }
        return false
    }
}
