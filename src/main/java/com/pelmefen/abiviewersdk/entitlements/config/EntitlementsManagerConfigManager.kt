/*
 * Serves the entitlements settings from one shared EntitlementsManagerConfig held in the companion
 * object. init must run before any getter, since each getter first calls checkConfig, which throws
 * while no config is set. init can be called again and simply replaces the config, and INSTANCE
 * reads whatever is current, so all callers see the latest values.
 */
package com.pelmefen.abiviewersdk.entitlements.config

import timber.log.Timber

class EntitlementsManagerConfigManager private constructor() {

    /**
     * Throws IllegalStateException with no message when init has not been called yet.
     */
    private fun checkConfig() {
        if (config == null) {
            throw IllegalStateException()
        }
    }

    fun getWebServiceBaseURL(): String {
        checkConfig()
        if (config?.webServiceBaseUrl == null) Timber.e("Entitlements Manager config: webServiceBaseUrl is NULL")
        return config?.webServiceBaseUrl ?: ""
    }

    fun getApiVersion(): String {
        checkConfig()
        if (config?.apiVersion == null) Timber.e("Entitlements Manager config: apiVersion is NULL")
        return config?.apiVersion ?: ""
    }

    fun getPlatform(): String {
        checkConfig()
        if (config?.platform == null) Timber.e("Entitlements Manager config: platform is NULL")
        return config?.platform ?: ""
    }

    fun getApplicationId(): String {
        checkConfig()
        if (config?.applicationId == null) Timber.e("Entitlements Manager config: applicationId is NULL")
        return config?.applicationId ?: ""
    }

    fun getDomain(): String {
        checkConfig()
        if (config?.domain == null) Timber.e("Entitlements Manager config: applicationId is NULL")
        return config?.domain ?: ""
    }

    fun getFormat(): String {
        checkConfig()
        if (config?.format == null) Timber.e("Entitlements Manager config: format is NULL")
        return config?.format ?: ""
    }

    fun getTicketType(): String {
        checkConfig()
        if (config?.ticketType == null) Timber.e("Entitlements Manager config: ticketType is NULL")
        return config?.ticketType ?: ""
    }

    companion object {

        /**
         * Shared by every instance through the companion, so setting it once affects INSTANCE.
         */
        private var config: EntitlementsManagerConfig? = null

        val INSTANCE: EntitlementsManagerConfigManager by lazy {
            EntitlementsManagerConfigManager()
        }

        /**
         * Stores the given configuration by reference, so later changes to its var fields show
         * through the getters.
         */
        fun init(configuration: EntitlementsManagerConfig) {
            Companion.config = configuration
        }
    }

}
