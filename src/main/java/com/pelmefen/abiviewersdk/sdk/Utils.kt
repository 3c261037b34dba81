/*
 * Helpers for the SDK settings screens. They turn files into shareable content URIs, run a dialog
 * that switches the catalog test mode on or off through CatalogDataManager, and send a "contact
 * us" email with device and app details attached as a text file. In the test-catalog flow,
 * createCatalogTestDialog reads the current mode and any saved credentials, then sends the
 * positive click to enableTestCatalog or disableTestCatalog. Enabling hides the dialog behind a
 * progress spinner and shows the dialog again if the fetch fails. In the contact flow,
 * actionContactUs builds the report only when a connection is available, and onSendContactUsEmail
 * writes it to a cache file before handing it to SettingsUtility.sendMail.
 */
package com.pelmefen.abiviewersdk.sdk

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Build

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.databinding.StgDialogTestCatalogBinding
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.settings.utility.SettingsUtility
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.device.StorageUtils
import com.pelmefen.abiviewersdk.utils.file.FileUtils
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils

import java.io.File

object Utils {

    /**
     * FileProvider throws IllegalArgumentException when no provider with this authority, or no
     * matching path, is declared for the app.
     */
    private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    private const val MSG_TEXT_CATALOG_ENABLED = "Test catalog ENABLED!"
    private const val MSG_TEXT_CATALOG_ERROR  = "Test catalog ERROR!"

    fun getUriForFile(context: Context, file: File): Uri {
        // The authority is the package name plus the suffix, so the package "com.example.app"
        // gives the authority "com.example.app.fileprovider".
        return FileProvider.getUriForFile(context, context.applicationContext.packageName + FILE_PROVIDER_SUFFIX, file)
    }

    /**
     * The context must be an Activity, because the cast below throws ClassCastException for any
     * other Context.
     */
    fun createCatalogTestDialog(context: Context) {
        val testCatalogIsEnabled = CatalogDataManager.getInstance().isTestCatalogModeEnabled
        val activity = (context as Activity)
        val layoutInflater = activity.layoutInflater
        val dialogCatalogTestMode = StgDialogTestCatalogBinding.inflate(layoutInflater)

        // The app id and password come straight from this named private preferences file, so the
        // prefill shows values only if these file and key names match where the credentials are
        // saved.
        val sharedPrefs = context.getSharedPreferences("com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager.Shared_Prefs", Context.MODE_PRIVATE)
        val appIdKey = sharedPrefs.getString("catalog_manager_test_catalog_prefs_app_id", null)
        val passwordKey = sharedPrefs.getString("catalog_manager_test_catalog_prefs_pwd", null)
        val positiveButtonText: String

        dialogCatalogTestMode.dialogTestCatalogCheckboxResetCatalog.isEnabled = true
        dialogCatalogTestMode.dialogTestCatalogCheckboxResetCatalog.setOnCheckedChangeListener { _, _ -> }

        // The dialog has two modes, chosen once when it is built. With test mode on, the saved
        // credentials are shown read-only and the button disables the mode. With test mode off,
        // the fields are editable and the button enables it.
        if(testCatalogIsEnabled) {
            // A field is prefilled only when its stored value passes isValidString with a limit of
            // 1. Otherwise it stays empty.
            if (StringUtils.isValidString(appIdKey, 1)) {
                dialogCatalogTestMode.dialogTestCatalogAppId.setText(appIdKey)
            }

            if (StringUtils.isValidString(passwordKey, 1)) {
                dialogCatalogTestMode.dialogTestCatalogPassword.setText(passwordKey)
            }

            positiveButtonText = activity.resources.getString(R.string.vpm_settings_testcatalog_alert_disable_btn)
            dialogCatalogTestMode.dialogTestCatalogPassword.isEnabled = false
            dialogCatalogTestMode.dialogTestCatalogAppId.isEnabled = false
        } else {

            positiveButtonText = activity.resources.getString(R.string.vpm_settings_testcatalog_alert_enable_btn)
            dialogCatalogTestMode.dialogTestCatalogPassword.isEnabled = true
            dialogCatalogTestMode.dialogTestCatalogAppId.isEnabled = true
        }

        // The positive button gets a null listener here, and its real listener is attached in the
        // show callback. A click on it therefore does not close the dialog on its own, and
        // enableTestCatalog or disableTestCatalog decides when to dismiss.
        val dialog = AlertDialog.Builder(context).setTitle(activity.resources.getString(R.string.vpm_settings_testcatalog_alert_title))
                .setView(dialogCatalogTestMode.root)
                .setPositiveButton(positiveButtonText, null)
                .setNegativeButton(R.string.vpm_settings_testcatalog_alert_cancel_btn, null)
                .create()

        dialog.setCanceledOnTouchOutside(false)
        // getButton returns null until the dialog is shown, so the button listeners are attached
        // inside the show listener. Because the listener runs on every show, it also re-attaches
        // them when the dialog is shown again after an error.
        dialog.setOnShowListener { showDialog ->
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val appId = dialogCatalogTestMode.dialogTestCatalogAppId.text.toString()
                val password = dialogCatalogTestMode.dialogTestCatalogPassword.text.toString()

                // The branch uses the mode captured when the dialog was built, not a fresh read
                // from CatalogDataManager.
                if (testCatalogIsEnabled) {
                    disableTestCatalog(context, dialog)
                } else {
                    enableTestCatalog(context, appId, password, dialog)
                }
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { showDialog.dismiss() }
        }
        dialog.show()

    }

    /**
     * The input dialog is hidden while the request runs. The spinner cannot be cancelled, so the
     * user waits for one of the two callbacks.
     */
    private fun enableTestCatalog(context: Context, appId: String, password: String, dialog: AlertDialog) {
        dialog.dismiss()
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.resources.getString(R.string.vpm_settings_testcatalog_alert_title))
        progressDialog.isIndeterminate = true
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCancelable(false)
        progressDialog.show()
        // The descriptor asks for the "full" level of the test catalog, using the entered app id
        // and the platform from the current configuration.
        val descriptor = WSCatalogDescriptor()
                .setApplicationId(appId)
                .setPlatform(CatalogDataManager.getInstance().configuration.platform.toString())
                .setLevel("full")
                .setTest(true)

        CatalogDataManager.getInstance().enableTestCatalog(descriptor, password, object : OnFetchDataListener<ICatalogDataManager.FetchCatalogResultState> {
            override fun onFetchSuccess(data: ICatalogDataManager.FetchCatalogResultState) {
                progressDialog.dismiss()
                ToastUtils.showToast(context, MSG_TEXT_CATALOG_ENABLED)
            }

            // On failure the spinner closes, a toast reports the error, and the same dialog is
            // shown again so the user can retry. Since the dialog keeps the same view, the typed
            // text should still be there.
            override fun onFetchError(data: ICatalogDataManager.FetchCatalogResultState, error: Throwable?) {
                progressDialog.dismiss()
                ToastUtils.showToast(context, MSG_TEXT_CATALOG_ERROR)
                dialog.show()
            }
        })
    }

    /**
     * Disabling needs no credentials and uses no callback, so the dialog closes right after the
     * call.
     */
    private fun disableTestCatalog(context: Context, dialog: AlertDialog) {
        CatalogDataManager.getInstance().disableTestCatalog(context)
        dialog.dismiss()
    }

    fun actionContactUs(context: Context, mail: String) {

        // Without a connection the method returns and gives the user no feedback.
        if (NetworkUtils.checkConnection(context)) {

            // The user id falls back to "/" when no user info is present or when the name fails
            // the isValidString check.
            val userName = when {
                LoginManager.getInstance().userInfo != null -> {
                    LoginManager.getInstance().userInfo?.userName.toString().let { userIdentifier ->
                        when {
                            StringUtils.isValidString(userIdentifier, 1) -> userIdentifier
                            else -> "/"
                        }
                    }
                }
                else -> {
                    "/"
                }
            }

            // The subject is the localized app name followed by " - PLAYSTORE", for example "MyApp
            // - PLAYSTORE".
            val mailSubject = context.resources.getString(R.string.app_name) + " - PLAYSTORE"

            // Locales.get(0) is used from API 24 (Android N), which supports a list of locales.
            // Older versions read the single deprecated locale field.
            val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales.get(0)
            } else {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale
            }

            val tokens = EntitlementsManager.getInstance().tokens.toString()

            // A valid token string gives one labelled line that ends in a newline. Otherwise
            // tokensInfo is null.
            val tokensInfo = when (StringUtils.isValidString(tokens, 1)) {
                true -> {
                    """
                    ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_tokens)}: $tokens
                    
                    """.trimIndent()
                }
                else -> null
            }

            // Some extra debug information:
            val debugInfo =
                    context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_name) + ": " + context.getString(R.string.app_name) + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_user_id) + ": " + userName + "\n                " +
                            tokensInfo +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_name) + ": " + DeviceUtils.getDeviceName() + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_model) + ": " + DeviceUtils.getDeviceModel() + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_id) + ": " + DeviceUtils.getAndroidDeviceId(context) + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_os_type) + ": Android\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_os_version) + ": " + DeviceUtils.getOSVersion() + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_version_name) + ": " + ApplicationUtils.getAppVersionName(context) + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_version_code) + ": " + ApplicationUtils.getAppVersionCode(context) + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_current_locale) + ": " + currentLocale + "\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_internal_disk_total_space) + ":\t" + StorageUtils.getInternalTotalSpace() + "\tbytes\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_internal_disk_free_space) + ":\t" + StorageUtils.getInternalFreeSpace() + "\tbytes\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_external_disk_total_space) + ":\t" + StorageUtils.getExternalTotalSpace() + "\tbytes\n                " +
                            context.resources.getString(R.string.vpm_settings_contact_us_debug_info_external_disk_free_space) + ":\t" + StorageUtils.getExternalFreeSpace() + "\tbytes\n                "
            // The email body is empty, and the whole report goes into the attachment instead.
            onSendContactUsEmail(context, mailSubject, mail, "", debugInfo)
        }
    }

    /**
     * The report is saved as "debug.txt" in the external cache directory, so each send overwrites
     * or appends to the same file name, depending on FileUtils. The file's absolute path, not a
     * content URI, is what gets passed to sendMail.
     */
    private fun onSendContactUsEmail(context: Context, subject: String, to: String, body: String, attachmentText: String) {
        val somePath = context.externalCacheDir
        val someFile = File(somePath, "debug.txt")

        // write the debug text into the attachment file
        FileUtils.writeStringToFile(attachmentText, someFile, true)

        // send an email with the attachment
        SettingsUtility.sendMail(context, context.resources.getString(R.string.app_name), to, subject, body, someFile.absolutePath)
    }
}
