/*
 * Runs the splash startup sequence. On a single background thread, onSplashTaskStart checks
 * storage permission and then runs each manager's update check. Next, the catalog fetch is posted
 * to the main thread. If permission is missing, the request or an explanation dialog is posted to
 * the main thread instead. The request code here is shared with
 * SplashActivity.onRequestPermissionsResult, which calls back into onSplashTaskStart or
 * requestPermissions. Completion is reported by posting true to tasksCompleted once the fetch
 * succeeds or fails, or through the connection-check callback.
 */
package com.pelmefen.abiviewersdk.sdk.splash.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import java.util.concurrent.Executors

class SplashViewModel : BaseViewModel() {

    companion object {
        /**
         * SplashActivity matches this code in onRequestPermissionsResult to recognise the answer
         * to this request.
         */
        const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1234
    }

    /**
     * A single thread runs repeated onSplashTaskStart calls one after another, in order.
     */
    private val executorService = Executors.newSingleThreadExecutor()
    /**
     * Posts the dialogs, permission requests and catalog fetch onto the main thread.
     */
    private val executorHandler = Handler(Looper.getMainLooper())

    /**
     * SplashActivity observes this and routes on each emission. postValue lets the background
     * thread and the fetch callbacks publish the value.
     */
    val tasksCompleted = MutableLiveData<Boolean>()

    fun onSplashTaskStart(context: Activity) {
        executorService.execute {
            if (checkPermissions(context)) {
                // Runs synchronously on the executor thread, so every update check is called
                // before the catalog fetch is posted.
                startupRoutine(context)
                executorHandler.post { startFetchCatalog(context) }
            } else {
                executorHandler.post { askPermissions(context) }
            }
        }
    }

    private fun askPermissions(context: Activity) {
        // Check if we have write permission
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // On API 33 and above nothing is requested. checkPermissions already returns true there,
        // so in practice this path only runs below that level.
        if (permission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A rationale is due after an earlier denial. The dialog sends the user to the
                // app's settings instead of requesting again.
                showExplanationDialog(context)
            } else {
                requestPermissions(context)
            }
        }
    }

    fun requestPermissions(context: Activity) {
        ActivityCompat.requestPermissions(
            context,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Returns true on API 33 and above even when the permission has not been granted.
     */
    private fun checkPermissions(context: Activity) =
        ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)

    private fun showExplanationDialog(context: Activity) {
        AlertDialog.Builder(context)
            .setMessage(R.string.vpm_vdk_permission_external_storage_message)
            .setCancelable(false)
            .setPositiveButton(R.string.vpui_ok) { _, _ ->
                ActivityUtils.startAppDetailsSettingsActivity(context)
                // The activity closes after opening settings. The next launch of the splash
                // repeats the permission check from onCreate.
                context.finish()
            }
            .setNegativeButton(R.string.vpui_no) { _, _ ->
                context.finish()
            }
            .show()
    }

    private fun startFetchCatalog(context: Activity) {
        // A false result skips the fetch. Completion then comes only from the lambda passed to
        // checkConnection, which posts true whenever it is invoked.
        if (!NetworkUtils.checkConnection(context) {
                _, _ -> tasksCompleted.postValue(true)
            }) return

        // Both values are taken from the catalog configuration and converted to strings for the
        // request descriptor.
        val applicationId = CatalogDataManager.getInstance().configuration.appId.toString()
        val platform = CatalogDataManager.getInstance().configuration.platform.toString()

        val catalogDescriptor = WSCatalogDescriptor()
            .setApplicationId(applicationId)
            .setPlatform(platform)
            .setLevel("full")

        // Success and error both post true, so routing goes ahead even when the catalog could not
        // be fetched.
        CatalogDataManager.getInstance().fetchCatalog(context, catalogDescriptor, object : OnFetchDataListener<ICatalogDataManager.FetchCatalogResultState> {
            override fun onFetchSuccess(data: ICatalogDataManager.FetchCatalogResultState) {
                tasksCompleted.postValue(true)
            }

            override fun onFetchError(data: ICatalogDataManager.FetchCatalogResultState, error: Throwable?) {
                tasksCompleted.postValue(true)
            }
        })
    }

    /**
     * Uses the application context for every manager except LoginManager, which is called without
     * one, and runs the checks in this fixed order.
     */
    private fun startupRoutine(context: Activity) {
        FileManager.getInstance().checkForUpdates(context.applicationContext)

        CatalogDataManager.getInstance().checkForUpdates(context.applicationContext)
        IssueDataManager.getInstance().checkForUpdates(context.applicationContext)

        UserContentDataManager.getInstance().checkForUpdates(context.applicationContext)

        LoginManager.getInstance().checkForUpdates()
    }
}
