/*
 * Abstract local broadcast listener. A subclass implements onClaimStatusUpdated and calls
 * registerReceiver; after that, each call to sendBroadcastClaimStatusUpdated in the same process
 * runs the callback on every registered instance. The registered flag skips a second register call
 * that has no unregister in between, and an unregister on an instance that is not registered only
 * logs.
 */
package com.pelmefen.abiviewersdk.entitlements.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import timber.log.Timber

abstract class ClaimStatusUpdatedReceiver : BroadcastReceiver() {

    private var registered = false
    abstract fun onClaimStatusUpdated()

    fun registerReceiver(context: Context){
        Timber.d("registerReceiver")
        if (!registered){
            registered = true
            val filter = IntentFilter(CLAIM_STATUS_UPDATED_RECEIVER_NOTIFICATION)
            LocalBroadcastManager.getInstance(context).registerReceiver(
                this, filter
            )
        }
    }


    @Synchronized
    fun unregisterReceiver(context: Context) {
        if (registered){
            Timber.d("unregisterReceiver")
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            registered = false
        }else{
            Timber.d("Unregister Receiver: register was not registered!")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        onClaimStatusUpdated()
    }

    companion object {
        const val CLAIM_STATUS_UPDATED_RECEIVER_NOTIFICATION = "claim_status_updated_receiver_notification"

        /**
         * The intent carries no extras, so receivers learn only that some claim status changed,
         * not which claim.
         */
        fun sendBroadcastClaimStatusUpdated(context: Context) {
            val intent = Intent(CLAIM_STATUS_UPDATED_RECEIVER_NOTIFICATION)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
