/*
 * Holds only the user's name, which stays null when absent.
 */
package com.pelmefen.abiviewersdk.login.models

/**
 * The logged-in user's details, read from the "user" claim status.
 */
class UserInfo {
    var userName: String? = null
}
