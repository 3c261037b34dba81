/*
 * Starts login and logout through the LoginManager singleton, first setting onShowWaitDialog to
 * true so observers can show a wait dialog; nothing here sets it back to false.
 */
package com.pelmefen.abiviewersdk.sdk.login.viewModels

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class LoginViewModel : BaseViewModel() {
    val onShowWaitDialog by lazy { MutableLiveData<Boolean>() }

    fun onLogin(username: String?, password: String?) {
        onShowWaitDialog.value = true
        // The manager receives the credentials as a read-only map under the keys username and
        // password.
        LoginManager.getInstance().login(hashMapOf("username" to username.toString(), "password" to password.toString()).toMap())
    }

    fun onValidateData(username: String?, password: String?) = true

    fun onLogout(activity: Activity) {
        onShowWaitDialog.value = true
        LoginManager.getInstance().logout(activity)
    }
}
