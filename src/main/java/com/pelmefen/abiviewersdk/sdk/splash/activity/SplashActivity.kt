/*
 * Shows the splash screen, hands the startup work to SplashViewModel and then opens the next
 * screen. onCreate starts the view model's task. When storage permission is missing, the view
 * model requests it, and the result comes back through onRequestPermissionsResult. A grant
 * restarts the task. A denial shows a dialog that either asks again or closes the screen. When the
 * view model's tasksCompleted emits, onSplashTasksFinished uses MagazineDataManager to choose
 * between the catalog and the chooser.
 */
package com.pelmefen.abiviewersdk.sdk.splash.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivitySplashBinding
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.sdk.splash.activity.SplashViewModel.Companion.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.string.StringUtils

class SplashActivity : BaseActivity<SplashViewModel, VdkActivitySplashBinding>() {

    override val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        val attrBackground = window.attributes
        // Clears the window background and switches the window to the starting-window type before
        // any startup work begins.
        attrBackground.type = WindowManager.LayoutParams.TYPE_APPLICATION_STARTING
        window.attributes = attrBackground
        // The permission check and the update checks run on the view model's background thread, so
        // this call returns at once.
        viewModel.onSplashTaskStart(this)
    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivitySplashBinding = VdkActivitySplashBinding.inflate(inflater)

    override fun setupObservers() {
        super.setupObservers()
        // Every emission runs the routing, whatever the posted value is, and the observer is bound
        // to this activity's lifecycle.
        viewModel.tasksCompleted.observe(this) { onSplashTasksFinished() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> {
                when {
                    // An empty grantResults counts as a denial, so it reaches the dialog below.
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        viewModel.onSplashTaskStart(this)
                    }
                    else -> {
                        // The dialog cannot be dismissed. OK requests the permission again, which
                        // brings the result back to this method. No closes the splash.
                        AlertDialog.Builder(this)
                                .setMessage(R.string.vpm_vdk_permission_external_storage_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.vpui_ok) { _, _ ->
                                    viewModel.requestPermissions(this)
                                }
                                .setNegativeButton(R.string.vpui_no) { _, _ ->
                                    finish()
                                }
                                .show()
                    }
                }
                return
            }
            else -> {
            }
        }

    }

    /**
     * Routes the user once startup has finished. When MagazineDataManager is not initialised, or
     * when the stored magazine id passes StringUtils.isValidString(magazine, 1), the catalog opens
     * and the splash finishes.
     */
    fun onSplashTasksFinished() {
        // If not configured, shows full list of magazines
        if (MagazineDataManager.getInstance().isInit(this).not()) {
            onLaunchNextActivity()
            finish()
            return
        }

        val magazine = MagazineDataManager.getInstance().getMagazineId(this)
        if (StringUtils.isValidString(magazine, 1)) {
            onLaunchNextActivity()
            finish()
        } else {
            // finish() is not called here, so the splash stays below the chooser.
            ActivityLauncher.getInstance().launchChooserActivity(this)
        }
    }

    private fun onLaunchNextActivity() {
        ActivityLauncher.getInstance().launchCatalogActivity(this)
    }

}
