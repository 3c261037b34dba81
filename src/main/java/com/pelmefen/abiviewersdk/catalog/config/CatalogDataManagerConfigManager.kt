package com.pelmefen.abiviewersdk.catalog.config

import timber.log.Timber

class CatalogDataManagerConfigManager {

    companion object {
        /**
         * Config lives in the companion, so all instances share it.
         */
        val instance: CatalogDataManagerConfigManager by lazy { CatalogDataManagerConfigManager() }
        private var config: CatalogDataManagerConfig? = null

        /**
         * Must run before any getter. Calling it again replaces the previous config.
         */
        fun init(dataManagerConfig: CatalogDataManagerConfig) {
            config = dataManagerConfig
        }

    }

    /**
     * Every getter throws IllegalStateException until init has been called.
     */
    private fun checkConfig() {
        if (config == null)
            throw IllegalStateException("CatalogDataManagerConfigManager in not initialized")
    }

    fun getAppId():String? {
        checkConfig()
        if (config?.appId == null) {
            Timber.e("Catalog datamanager config: appId is NULL")
        }
        return config?.appId
    }

    fun getWebServiceBaseURL():String? {
        checkConfig()
        if (config?.webServiceBaseUrl == null) {
            Timber.e("Catalog datamanager config: webServiceBaseUrl is NULL")
        }
        return config?.webServiceBaseUrl
    }

    fun getPlatform():String? {
        checkConfig()
        if (config?.platform == null) {
            Timber.e("Catalog datamanager config: platform is NULL")
        }
        return config?.platform
    }

}
