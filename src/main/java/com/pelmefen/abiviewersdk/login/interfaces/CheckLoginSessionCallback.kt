package com.pelmefen.abiviewersdk.login.interfaces

/**
 * Interface used by the [ILoginManager] to notify if the session is expired (TRUE) or
 * not (FALSE).
 *
 */
interface CheckLoginSessionCallback {
    /**
     * Receives true when the session has expired and false while it is still valid.
     */
    fun onLoginSessionChecked(sessionExpired: Boolean)
}
