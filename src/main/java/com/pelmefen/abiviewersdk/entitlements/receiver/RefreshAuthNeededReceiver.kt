/*
 * Abstract local broadcast listener that runs onRefreshAuthNeeded whenever
 * sendBroadcastRefreshAuthNeeded is called in the same process, once the subclass instance has
 * been registered with registerReceiver.
 */
package com.pelmefen.abiviewersdk.entitlements.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import timber.log.Timber

abstract class RefreshAuthNeededReceiver : BroadcastReceiver() {

    /**
     * Guards against double registration. registerReceiver sets it before adding the instance, and
     * unregisterReceiver clears it after removing it. A call made in the wrong state is skipped,
     * and an unregister skipped this way only logs.
     */
    private var registered = false
    abstract fun onRefreshAuthNeeded()

    fun registerReceiver(context: Context){
        Timber.d("registerReceiver")
        if (!registered){
            registered = true
            val filter = IntentFilter(REFRESH_AUTH_NEEDED_RECEIVER_NOTIFICATION)
            LocalBroadcastManager.getInstance(context).registerReceiver(
                this,
                filter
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
        onRefreshAuthNeeded()
    }

    companion object {
        const val REFRESH_AUTH_NEEDED_RECEIVER_NOTIFICATION = "refresh_auth_needed_receiver_notification"

        /**
         * Delivery stays inside the app process through LocalBroadcastManager, and the intent
         * carries only its action string.
         */
        fun sendBroadcastRefreshAuthNeeded(context: Context) {
            val intent = Intent(REFRESH_AUTH_NEEDED_RECEIVER_NOTIFICATION)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
