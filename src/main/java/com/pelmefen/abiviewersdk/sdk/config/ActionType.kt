/*
 * Lists the kinds of action a UIConfigItem can carry in its type field.
 */
package com.pelmefen.abiviewersdk.sdk.config

enum class ActionType {
    TYPE_LOGIN,
    TYPE_SIGN_UP,
    TYPE_RESTORE_PURCHASE,
    TYPE_STANDARD,
    TYPE_CONTACT_US,
    TYPE_SUBSCRIPTIONS,
    TYPE_RATE_APP,
    TYPE_APP_VERSION,
    TYPE_RESET_APP_DATA,
    TYPE_TEST_CATALOG,
    TYPE_TOUR,
}
