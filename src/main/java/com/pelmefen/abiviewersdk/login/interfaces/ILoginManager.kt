package com.pelmefen.abiviewersdk.login.interfaces

import android.app.Activity
import com.pelmefen.abiviewersdk.login.models.UserInfo

/**
 * Manages the login process API.
 */
interface ILoginManager {
    /**
     * Performs the login user registration.
     */
    fun signIn(form: Map<String, String?>)

    /**
     * Performs the user login process. The hosting App is responsible to show the Login Splash
     * Screen before calling this login method.
     */
    fun login(form: Map<String, String?>)

    /**
     * Checks is the User is logged in or not
     * @param activity
     * @return true if user is logged in, or false if not
     */
    fun isUserLoggedIn(activity: Activity): Boolean
    /**
     * The result is nullable, so callers must handle the case where no UserInfo is available.
     */
    val userInfo: UserInfo?

    /**
     * Performs the user logout process. It is called when the user logout option is available
     * and the logout was confirmed.
     */
    fun logout(activity: Activity)

    /**
     * Check is the current User is allowed to access the content, base on the session timeout.
     * @param callback This callback will be called with the session status
     */
    fun checkLoginSession(callback: CheckLoginSessionCallback?)
}
