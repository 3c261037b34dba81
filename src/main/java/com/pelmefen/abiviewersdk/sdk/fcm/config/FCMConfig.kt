/*
 * Holds a changeable base URL and app id, plus the fixed platform "android".
 */
package com.pelmefen.abiviewersdk.sdk.fcm.config

class FCMConfig (var baseUrl: String, var appId: String) {
    val platform = "android"
}
