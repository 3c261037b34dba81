/*
 * Shows the login screen and reports login and logout outcomes from a LoginReceiver to the user
 * with a toast, then a wait-dialog dismissal that closes the screen on success. The receiver is
 * registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity's.
 * The view model's onShowWaitDialog flag requests the wait dialog, and the observer clears the
 * flag after each request.
 */
package com.pelmefen.abiviewersdk.sdk.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityLoginBinding
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.login.viewModels.LoginViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils

class LoginActivity : BaseActivity<LoginViewModel, VdkActivityLoginBinding>() {

    companion object {
        fun launchActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override val viewModel: LoginViewModel by viewModels()

    /**
     * Drops null results and forwards the rest to the activity's private handlers. The qualified
     * this is needed because those handlers share names with these overrides.
     */
    private var mLoginReceiver: LoginReceiver = object : LoginReceiver() {

        override fun onLoginResult(result: LoginResult?) {
            result?.let {
                this@LoginActivity.onLoginResult(it)
            }
        }

        override fun onLogoutResult(result: LogoutResult?) {
            result?.let {
                this@LoginActivity.onLogoutResult(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
        mLoginReceiver.registerReceiver(this)
    }

    override fun setupObservers() {
        super.setupObservers()
        viewModel.onShowWaitDialog.observe(this) {
            // Only react to a request; resetting the flag to false must not re-trigger the dialog
            if (it == true) {
                showWaitDialog()
                // Clearing the flag consumes the request, so an observer attached later, for
                // example after recreation, does not get a replayed true.
                viewModel.onShowWaitDialog.value = false
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        mLoginReceiver.unregisterReceiver(this)
        super.onDestroy()
    }

    override fun bindingInflater(inflater: LayoutInflater) = VdkActivityLoginBinding.inflate(inflater)

    private fun onLoginResult(result: LoginResult) {
        ToastUtils.showToast(this, result.message)

        // Finishing waits for onDismissed, so the dialog closes before the activity does; a result
        // other than OK leaves the screen open.
        dismissWaitDialog(500, object : BaseActivity.OnDialogDismissListener {

            override fun onBeforeDismiss() {}

            override fun onDismissed() {
                if (result == LoginResult.OK) {
                    finish()
                }
            }
        })
    }

    private fun onLogoutResult(result: LogoutResult) {
        // Any LogoutResult other than OK is reported with the failure message.
        if (result == LogoutResult.OK) {
            ToastUtils.showToast(this, getString(R.string.abi_logout_success))
        } else {
            ToastUtils.showToast(this, getString(R.string.abi_logout_fail))
        }

        dismissWaitDialog(500, object : BaseActivity.OnDialogDismissListener {

            override fun onDismissed() {
                if (result == LogoutResult.OK) {
                    finish()
                }
            }

            override fun onBeforeDismiss() {}
        })
    }

    private fun setupActionBar() {
        val window = window
        // Translucent navigation lets the content draw behind the navigation bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // A transparent background with no title leaves only the up arrow showing over the
        // content.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
