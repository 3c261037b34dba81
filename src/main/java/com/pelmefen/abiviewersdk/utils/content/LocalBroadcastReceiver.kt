/*
 * Base for in-process receivers that deliver one typed value per broadcast. The companion's
 * sendBroadcast puts the value into a HashMap under a fixed key and attaches it as a serializable
 * extra; onReceive takes the map back out and hands the value to the subclass hook.
 * registerReceiver is expected before unregisterReceiver, which otherwise only logs a warning.
 */
package com.pelmefen.abiviewersdk.utils.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

/**
 * Receiver for local broadcasts whose payload is carried in a serialized map extra.
 */
abstract class LocalBroadcastReceiver<T> : BroadcastReceiver() {

    /**
     * Lets unregisterReceiver tell whether there is a registration to remove.
     */
    private var mIsRegistered: Boolean = false

    protected abstract fun onCreateIntentFilter(): IntentFilter

    @Synchronized
    fun registerReceiver(context: Context) {
        mIsRegistered = true
        val filter = onCreateIntentFilter()
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    @Synchronized
    fun unregisterReceiver(context: Context) {
        if (mIsRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            mIsRegistered = false
        } else {
            Timber.w("Unregister Receiver: register was not mIsRegistered!")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra or one that is not a HashMap makes the cast yield null, and a map
        // without the key also gives null; either way the subclass receives null.
        val map = intent.extras?.getSerializable(MAP_SERIALIZABLE) as? HashMap<String, T>
        onReceive(map?.get(KEY))
    }

    protected abstract fun onReceive(data: T?)


    companion object {

        private const val MAP_SERIALIZABLE = "map"
        private const val KEY = "key"

        protected fun <T> sendBroadcast(context: Context, intent: Intent, data: T) {
            val map = HashMap<String, T>()
            map[KEY] = data
            intent.putExtra(MAP_SERIALIZABLE, map)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

}
