package com.pelmefen.abiviewersdk.utils.eventbus

import android.content.Context

/**
 * The app's local event bus: the androidx in-process broadcast manager.
 */
object LocalBroadcastManager {
    fun getInstance(context: Context): androidx.localbroadcastmanager.content.LocalBroadcastManager =
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
}
