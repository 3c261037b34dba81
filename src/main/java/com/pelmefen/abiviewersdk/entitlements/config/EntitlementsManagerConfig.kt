/*
 * Holds entitlements web service settings; platform, API version and format are fixed, not passed
 * in.
 */
package com.pelmefen.abiviewersdk.entitlements.config

class EntitlementsManagerConfig(

    var webServiceBaseUrl: String,

    var applicationId: String,

    var domain: String,

    var ticketType: String
) {
    val platform: String = "and"
    val apiVersion: String = "v3"
    val format: String = "json"
}
