/*
 * Delivers login and logout outcomes over the app-local broadcast bus. Senders call the companion
 * helpers, which put an enum ordinal under a "loginResult" or "logoutResult" extra on one shared
 * action. A subclass registered through registerReceiver gets onReceive, which turns the ordinal
 * back into the enum and calls the matching abstract callback. The registered flag pairs
 * registerReceiver with unregisterReceiver, so an instance is added to LocalBroadcastManager at
 * most once until it is removed again.
 */
package com.pelmefen.abiviewersdk.login.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber

/**
 * Receiver to be notified of the result of the login operation.
 *
 */
abstract class LoginReceiver : BroadcastReceiver() {
    /**
     * Tracks whether this instance is currently registered. A repeated registerReceiver call does
     * nothing, and unregisterReceiver only unregisters while this is true.
     */
    private var registered = false
    fun registerReceiver(context: Context) {
        Timber.d("registerReceiver")
        if (!registered) {
            registered = true
            val intentFilter = IntentFilter(LOGIN_RECEIVER_NOTIFICATION)
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, intentFilter)
        }
    }

    @Synchronized
    fun unregisterReceiver(context: Context) {
        if (registered) {
            Timber.d("unregisterReceiver")
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
            registered = false
        } else {
            Timber.d("Unregister Receiver: register was not registered!")
        }
    }

    /**
     * Callback to notify the login result.
     * @param result The value for result being notified
     */
    abstract fun onLoginResult(result: LoginResult?)

    /**
     * Callback to notify the logout result.
     * @param result The value for result being notified
     */
    abstract fun onLogoutResult(result: LogoutResult?)
    override fun onReceive(context: Context, intent: Intent) {
        val b = intent.extras
        // Login and logout share one action, so the extra key picks the callback. If both keys are
        // present the login result wins, and an intent with neither key or with no extras is
        // ignored.
        if (b != null && b.containsKey("loginResult")) {
            // The int is an ordinal, so the enum order must match on both sides; for example,
            // ordinal 1 maps back to the second LoginResult constant.
            onLoginResult(LoginResult.values()[b.getInt("loginResult")])
        } else if (b != null && b.containsKey("logoutResult")) {
            onLogoutResult(LogoutResult.values()[b.getInt("logoutResult")])
        }
    }

    companion object {
        const val LOGIN_RECEIVER_NOTIFICATION = "login_receiver_notification"
        private const val TAG = "LoginReceiver"
        /**
         * The login result is sent as its ordinal because onReceive rebuilds it from values() by
         * index.
         */
        fun sendBroadcastLoginResult(context: Context, result: LoginResult) {
            val intent = Intent(LOGIN_RECEIVER_NOTIFICATION)
            intent.putExtra("loginResult", result.ordinal)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendBroadcastLogoutResult(context: Context, result: LogoutResult) {
            val intent = Intent(LOGIN_RECEIVER_NOTIFICATION)
            intent.putExtra("logoutResult", result.ordinal)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
