/*
 * Holds one CatalogDataManagerConfig in the companion object and exposes its values through a
 * lazily created singleton. init must run before any property is read. Each getter throws
 * IllegalStateException when no config has been set. It then logs an error if the value is null
 * and returns it. Calling init again replaces the values seen by every reader.
 */
package com.pelmefen.abiviewersdk.catalog.config

import timber.log.Timber

class CatalogDataManagerConfigManager {

    companion object {
        @get:JvmName("instanceOf")
        val instance: CatalogDataManagerConfigManager by lazy { CatalogDataManagerConfigManager() }
        fun getInstance() = instance
        private var config: CatalogDataManagerConfig? = null

        fun init(dataManagerConfig: CatalogDataManagerConfig) {
            config = dataManagerConfig
        }

    }

    private fun checkConfig() {
        if (config == null)
            throw IllegalStateException("CatalogDataManagerConfigManager in not initialized")
    }

    val appId: String? get() {
        checkConfig()
        if (config?.appId == null) {
            Timber.e("Catalog datamanager config: appId is NULL")
        }
        return config?.appId
    }

    val webServiceBaseURL: String? get() {
        checkConfig()
        if (config?.webServiceBaseUrl == null) {
            Timber.e("Catalog datamanager config: webServiceBaseUrl is NULL")
        }
        return config?.webServiceBaseUrl
    }

    val platform: String? get() {
        checkConfig()
        if (config?.platform == null) {
            Timber.e("Catalog datamanager config: platform is NULL")
        }
        return config?.platform
    }

}
