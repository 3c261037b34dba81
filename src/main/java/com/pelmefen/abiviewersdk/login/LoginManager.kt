/*
 * Runs the Auth0-backed login and logout of the SDK through a lazily created singleton that needs
 * LoginManager.init first, because construction and most methods read the shared mAppContext.
 * startLogin runs the Auth0 web login, stores the credentials and passes their tokens as a form to
 * login. login redeems a claim through EntitlementsManager on a background executor, then posts
 * the result to the main thread, where onLoginResult runs before a LoginReceiver broadcast. logout
 * runs the Auth0 web logout and then logoutInternal, which deletes the source token, refreshes
 * claim statuses and broadcasts the outcome. The cached mUserInfo is written from executor threads
 * and read through userInfo.
 */
package com.pelmefen.abiviewersdk.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AlertMaxDevicesBinding
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.response.RedeemResponse
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfig
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfigManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.interfaces.CheckLoginSessionCallback
import com.pelmefen.abiviewersdk.login.interfaces.ILoginManager
import com.pelmefen.abiviewersdk.login.models.UserInfo
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * WHERE MANAGE THE LOGIN &amp; LOGOUT LOGIC. <br/>
 *
 * Use only after initialization method has been performed
 * via LoginManager.init(Context, LoginManagerConfig) in application class
 */
open class LoginManager private constructor() : ILoginManager {

    /**
     * Rebuilt by fetchUserInfo at construction and after each login that does not throw. Set to
     * null by logoutInternal unless token deletion failed.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Built once from the client id and domain string resources, and shared by startLogin and
     * logout.
     */
    private val mAuth0: Auth0

    /**
     * Runs on first access of instance and reads mAppContext, so an earlier LoginManager.init call
     * is required; otherwise the lateinit property throws UninitializedPropertyAccessException.
     */
    init {
        var clientId = mAppContext.getString(R.string.com_auth0_client_id)
        var domain = mAppContext.getString(R.string.com_auth0_domain)
        mAuth0 = Auth0(clientId, domain)
        fetchUserInfo()
    }

    /*
        PUBLIC API
     */

    /**
     * Performs login
     *
     * @param form      info of login to perform, it should have whatever information it needs to do log in
     */
    override fun login(
        form: Map<String, String?>
    ) {
        // Redemption and the claim refresh run on the cached thread pool. The result is handed
        // back through handler, so the toast in onLoginResult and the broadcasts run on the main
        // looper.
        executor.execute {

            // If no claimBuilder is configured, claim is null and is passed to redeem as it is.
            val claimBuilder = LoginManagerConfigManager.instance.claimBuilder
            val claim = claimBuilder?.buildLoginClaim(mAppContext, form)
            var response: RedeemResponse? = null
            var entitlementsException: EntitlementsException? = null

            try {
                response = EntitlementsManager.instance.redeem(claim)
                // Claim statuses are refreshed only when redemption reports OK. If
                // updateClaimsStatus throws, response is already set and fetchUserInfo is skipped,
                // so both the response and the exception reach the main thread.
                if (response?.result == RedeemResult.OK) {
                    EntitlementsManager.instance.updateClaimsStatus()
                }

                fetchUserInfo()
            } catch (ex: EntitlementsException) {
                ex.printStackTrace()
                entitlementsException = ex
            }

            // Get final result
            val finalResponse: RedeemResponse? = response
            // Copied into vals so that the posted lambda captures fixed values instead of the
            // mutable locals.
            val finalEntitlementsException: EntitlementsException? = entitlementsException
            handler.post {
                // A response wins over an exception, and both are then passed to fromRedeemResult.
                // An exception alone maps through fromEntitlementsException. Neither, when redeem
                // returned null, gives UNKNOWN.
                when {
                    finalResponse != null -> {
                        val loginResult =
                            LoginResult.fromRedeemResult(
                                finalResponse.result,
                                finalEntitlementsException
                            )
                        onLoginResult(loginResult) // perform 'private' login operations
                        LoginReceiver.sendBroadcastLoginResult(
                            mAppContext, loginResult
                        ) // notify login result
                    }
                    finalEntitlementsException != null -> {
                        val loginResult =
                            LoginResult.fromEntitlementsException(finalEntitlementsException)
                        onLoginResult(loginResult) // perform 'private' login operations
                        LoginReceiver.sendBroadcastLoginResult(
                            mAppContext, loginResult
                        ) // notify login result
                    }
                    else -> {
                        val loginResult = LoginResult.UNKNOWN
                        onLoginResult(loginResult) // perform 'private' login operations
                        LoginReceiver.sendBroadcastLoginResult(
                            mAppContext, loginResult
                        ) // notify login result
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses, called on the main thread before the broadcast. OK,
     * OK_UPDATE_CLAIMS_STATUS_FAIL and MAX_DEVICES_REACHED leave the state as it is. Any other
     * result, null included, shows the error toast and removes the stored Auth0 credentials.
     */
    protected open fun onLoginResult(loginResult: LoginResult?) {
        when (loginResult) {
            LoginResult.OK -> { /* Do nothing */
            }

            LoginResult.OK_UPDATE_CLAIMS_STATUS_FAIL -> { /* Do nothing */
            }

            LoginResult.MAX_DEVICES_REACHED -> { /* Do nothing */
            }

            else -> {
                showToastLoginError()

                Utils.deleteAuthOCredentials()
            }
        }
    }

    /**
     * Performs logout
     *
     * @param activity  activity used to run the Auth0 logout flow
     */
    override fun logout(activity: Activity) {
        // Success and failure of the web logout both continue into logoutInternal, so local logout
        // runs even when the browser session logout fails.
        WebAuthProvider.logout(mAuth0)
            .withScheme(activity.getString(R.string.auth0_scheme))
            .start(activity, object : Callback<Void, AuthenticationException> {
                override fun onSuccess(result: Void?) {
                    logoutInternal()
                }

                override fun onFailure(error: AuthenticationException) {
                    Timber.d(error)
                    logoutInternal()
                }
            })
    }

    /**
     * Starts login with the "openid profile" scope and an audience built from the domain resource.
     * On failure only a debug log is written, and no login broadcast is sent.
     */
    fun startLogin(activity: Activity) {
        WebAuthProvider.login(mAuth0)
            .withScheme(activity.getString(R.string.auth0_scheme))
            .withScope("openid profile")
            .withAudience("https://" + activity.getString(R.string.com_auth0_domain) + "/userinfo")
            .start(activity, object : Callback<Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    Timber.d(error)
                }

                override fun onSuccess(credentials: Credentials) {
                    // The template always gives a non-null string, so a missing refresh token
                    // becomes the text "null".
                    val refToken = "${credentials.refreshToken}"
                    val accessToken = credentials.accessToken
                    val idToken = credentials.idToken
                    Timber.d("Auth0 credentials received")

                    Utils.saveAuth0Credentials(credentials)

                    val loginForm = HashMap<String, String?>()
                    loginForm["accessToken"] = accessToken
                    loginForm["refreshToken"] = refToken
                    loginForm["idToken"] = idToken
                    loginForm["deviceId"] = DeviceUtils.getAndroidDeviceId(activity)
                    login(loginForm.toMap())
                }
            })
    }

    private fun showToastLoginError() {
        val msg =
            mAppContext.resources.getString(R.string.vpm_toast_login_error)
        // Locale.ROOT keeps upper-casing independent of the device locale.
        val msgUc = msg.uppercase(Locale.ROOT)
        Toast.makeText(mAppContext, msgUc, Toast.LENGTH_LONG).show()
    }

    /**
     * Get user info to customize the access: licenses, devices, etc.
     *
     * @return model with user info details
     */
    override val userInfo: UserInfo? get() = mUserInfo


    /**
     * Gets if user is logged in
     *
     * @return true is user logged in false if not.
     */
    override fun isUserLoggedIn(activity: Activity): Boolean {
        // The answer comes from the first claim status for the configured source whose type
        // matches "user" ignoring case. Its "active" value is used, defaulting to true when
        // absent. An inactive status also triggers logout with the given activity. No statuses, or
        // no user status, give false.
        return (EntitlementsManager.instance
            .getClaimStatusesForSource(LoginManagerConfigManager.instance.source))?.firstOrNull {
            it.type.equals(
                "user",
                ignoreCase = true
            )
        }?.let {
            val isActive = it.get<Boolean>("active", true)
            if (!isActive) logout(activity)
            isActive
        } ?: run { false }
    }

    override fun signIn(form: Map<String, String?>) {
        // Default behaviour does nothing. For override in custom implementation
    }

    override fun checkLoginSession(callback: CheckLoginSessionCallback?) {
        // Always reports no active session
        callback?.onLoginSessionChecked(false)
    }

    fun checkForUpdates() {
    }

    /**
     * Each "user" status replaces mUserInfo with a new UserInfo whose userName is the status
     * username as text, so the last match wins and a missing value becomes "null". If statuses
     * exist but none is of type user, the previous value stays. With no statuses at all, an empty
     * UserInfo is set.
     */
    private fun fetchUserInfo() {
        val claimStatuses =
            EntitlementsManager.instance.getClaimStatusesForSource(LoginManagerConfigManager.instance.source)
        if (claimStatuses != null) {
            for (claimStatus in claimStatuses) {
                when (claimStatus.type) {
                    "user" -> {
                        mUserInfo = UserInfo()
                        mUserInfo!!.userName = claimStatus.get(DefaultLoginClaimBuilder.KEY_FORM_USERNAME).toString()
                    }
                    else -> {}
                }
            }
        } else {
            mUserInfo = UserInfo()
        }
    }

    private fun logoutInternal() {
        // When offline, only a NETWORK_UNREACHABLE broadcast is sent, directly on the calling
        // thread, and the token is kept.
        if (NetworkUtils.isConnectionAvailable(mAppContext)) {
            executor.execute {

                // save the token before deleting to be able to restore it in case of error
                val userToken = EntitlementsManager.instance
                    .getTokenForSource(LoginManagerConfigManager.instance.source)

                // Token deletion failing gives ERROR_WHILE_DELETING_TOKEN. Deletion and refresh
                // both succeeding gives OK. A failed refresh gives
                // ERROR_WHILE_UPDATING_CLAIMS_STATUS when the saved token is restored, and
                // OK_INCONSISTENT_CLAIM_STATUSES when there was no token or the restore failed.
                val logoutResult: LogoutResult =
                    if (EntitlementsManager.instance
                            .deleteTokenForSource(LoginManagerConfigManager.instance.source)
                    ) {
                        try {
                            EntitlementsManager.instance.updateClaimsStatus()
                            LogoutResult.OK
                        } catch (exception: EntitlementsException) {
                            if (userToken != null && EntitlementsManager.instance
                                    .restoreToken(userToken)
                            ) {
                                LogoutResult.ERROR_WHILE_UPDATING_CLAIMS_STATUS
                            } else {
                                LogoutResult.OK_INCONSISTENT_CLAIM_STATUSES
                            }
                        }
                    } else {
                        LogoutResult.ERROR_WHILE_DELETING_TOKEN
                    }

                // the token was deleted, so the cached user info is dropped
                if (logoutResult != LogoutResult.ERROR_WHILE_DELETING_TOKEN) {
                    mUserInfo = null
                }

                // Both broadcasts go out on the main thread: first the logout result, then the
                // request to refresh authorization.
                handler.post {
                    LoginReceiver.sendBroadcastLogoutResult(mAppContext, logoutResult)
                    RefreshAuthNeededReceiver.sendBroadcastRefreshAuthNeeded(mAppContext)
                }
            }
        } else {
            LoginReceiver.sendBroadcastLogoutResult(
                mAppContext,
                LogoutResult.NETWORK_UNREACHABLE
            )
        }

        // Runs right after the background work is scheduled, before it finishes, and also when
        // offline.
        Utils.deleteAuthOCredentials()
    }

    /**
     * Keeps the Auth0 Credentials as Gson JSON under the key "credentials" in a private
     * SharedPreferences file. Every method reads mAppContext.
     */
    private object Utils {
        var SHP_AUTH0 = "shp_auth0"

        fun saveAuth0Credentials(credentials: Credentials) {
            val serialized = Gson().toJson(credentials)
            val shp = mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE)
            shp.edit().putString("credentials", serialized).apply()
        }

        /**
         * Parses the JSON written by saveAuth0Credentials back into Credentials.
         */
        fun loadAuth0Credentials(): Credentials {
            val gson = Gson()
            val shp = mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE)
            return gson.fromJson(
                shp.getString("credentials", null).toString(),
                Credentials::class.java
            )
        }

        fun deleteAuthOCredentials() {
            val shp = mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            shp.edit().remove("credentials").apply()
        }
    }

    /*
        SINGLETON DEFINITION
     */
    companion object {

        /**
         * Application context set by init, read by the constructor, Utils, toasts and dialogs.
         */
        lateinit var mAppContext: Context
        const val LOGIN_MAX_DEVICES_REACHED_SHOW_DIALOG =
            "login_max_devices_reached_show_dialog"

        const val LOGIN_MAX_DEVICES_REACHED_PREFS = "login_max_devices_reached_prefs"

        /**
         * The cached pool creates threads as needed, so overlapping login and logout work can run
         * in parallel.
         */
        private val executor: Executor = Executors.newCachedThreadPool()
        private val handler = Handler(Looper.getMainLooper())


        /**
         * Keeps the application context rather than the given one, so a passed Activity is not
         * retained. The config handed on here supplies the source and claimBuilder used by login
         * and logout.
         */
        fun init(context: Context,loginManagerConfig: LoginManagerConfig){
            mAppContext = context.applicationContext
            LoginManagerConfigManager.init(loginManagerConfig)
        }

        // Nested instance
        @get:JvmName("instanceOf")
        val instance by lazy { LoginManager() }
        fun getInstance() = instance

        /**
         * Shows an alert dialog telling the user that the maximum number of devices has been reached
         */
        fun showAlertMaxDevicesReached(context: Context) {
            // The context must be an Activity, since it is cast to one for its layoutInflater. The
            // dialog is not cancelable, so only the positive button, which dismisses it, closes
            // it.
            val builder = AlertDialog.Builder(context)
            val inflater = (context as Activity).layoutInflater
            val binding: AlertMaxDevicesBinding = AlertMaxDevicesBinding.inflate(inflater)
            builder.setCancelable(false)
            builder.setPositiveButton(
                mAppContext.resources.getString(R.string.vpm_toast_max_devices_reached_ok_btn)
            ) { dialog: DialogInterface, _ -> dialog.dismiss() }
            builder.setView(binding.root)
            val alertDialog = builder.create()
            val msg =
                mAppContext.resources.getString(R.string.vpm_toast_max_devices_reached)
            binding.alertMsg.text = msg
            alertDialog.show()
        }

    }


}
