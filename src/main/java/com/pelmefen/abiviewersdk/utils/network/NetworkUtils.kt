/*
 * Checks for an active, connected network and, where it can, tells the user through a dialog when
 * there is none.
 */
package com.pelmefen.abiviewersdk.utils.network

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R

object NetworkUtils {

    fun isConnectionAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null context or a missing service counts as offline.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * When offline, shows the no-connection dialog (an Activity context is needed to show it) and
     * returns false.
     */
    fun checkConnection(context: Context?, onClickListener: DialogInterface.OnClickListener? = null): Boolean {
        if (isConnectionAvailable(context)) return true
        (context as? Activity)?.let {
            // OK calls onClickListener; with the default null, it only dismisses the dialog.
            AlertDialog.Builder(it)
                .setTitle(R.string.webview_error_dialog_title)
                .setMessage(R.string.webview_error_dialog_no_connection)
                .setPositiveButton(R.string.vpui_ok, onClickListener)
                .show()
        }
        // Reached when offline whether or not a dialog was shown, for example with an application
        // context.
        return false
    }
}
