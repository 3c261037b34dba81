/*
 * Carries the application id and web-service base URL for the catalog data manager, with the
 * platform fixed to "and".
 */
package com.pelmefen.abiviewersdk.catalog.config

class CatalogDataManagerConfig(appId: String, webServiceBaseUrl: String) {
    val platform = "and"
    var appId: String
    var webServiceBaseUrl: String

    init {
        this.appId = appId
        this.webServiceBaseUrl = webServiceBaseUrl
    }
}
