/*
 * Turns system connectivity broadcasts into one connected/disconnected callback for subclasses.
 * registerReceiver subscribes this instance to CONNECTIVITY_ACTION, and unregisterReceiver ends
 * that subscription. Each onReceive derives a state from the active network and logs the other,
 * mobile and Wi-Fi networks. Only the derived state drives the callback, and only when it differs
 * from the previous broadcast's.
 */
package com.pelmefen.abiviewersdk.utils.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import timber.log.Timber

abstract class ConnectivityChangeReceiver : BroadcastReceiver() {

    /**
     * State from the previous broadcast; null until the first one. unregisterReceiver does not
     * clear it, so a re-registered instance compares against the old state.
     */
    private var mCurrentState: NetworkInfo.State? = null

    /**
     * Receives true only for CONNECTED; any other state, CONNECTING included, arrives as false.
     */
    abstract fun onConnectionStatusChanged(isConnected: Boolean)

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, IntentFilter(intentFilter))

        Timber.d("REGISTER INSTANCE $this, context: $context")
    }

    @Synchronized
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(this)

        Timber.d("UNREGISTER INSTANCE $this, context: $context")
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("*********** ON RECEIVE *************")

        val action = intent.action
        Timber.d("intent action is: %s", action)

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val state: NetworkInfo.State

        val activeNetworkInfo = manager.activeNetworkInfo
        if (activeNetworkInfo != null) {
            Timber.d("Active NetworkInfo getState: %s", activeNetworkInfo.state)

            if (activeNetworkInfo.state == NetworkInfo.State.CONNECTED) {
                Timber.d("CONNECTED!")
            } else {
                Timber.d("DISCONNECTED!")
            }
            state = activeNetworkInfo.state
        } else {
            Timber.d("Active NetworkInfo is null! DISCONNECTED!")
            // No active network counts as DISCONNECTED.
            state = NetworkInfo.State.DISCONNECTED
        }

        val otherNetwork = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO)

        if (otherNetwork != null) {
            Timber.d("otherNetworkInfo: %s", otherNetwork)
        } else {
            Timber.d("otherNetworkInfo is NULL!")
        }

        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state?.let {
            Timber.d("MOBILE state: %s", it);
        }

        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state?.let {
            Timber.d("WIFI state: %s", it);
        }

        // The first broadcast only records a baseline. Example: going from DISCONNECTED to
        // CONNECTING calls back with false, because the state changed but is not CONNECTED.
        if (mCurrentState != null && mCurrentState != state) {
            notifyConnectionStatusChanged(state == NetworkInfo.State.CONNECTED)
        }
        mCurrentState = state;
    }

    private fun notifyConnectionStatusChanged(isConnected: Boolean) {
        Timber.i("-->> notifyConnectionStatusChanged: CONNECTED -> %s", isConnected)
        onConnectionStatusChanged(isConnected)
    }
}
