/*
 * Keeps one process-wide FCMConfig and exposes its fields through a lazily created singleton. init
 * must run before any getter is called, or checkConfig throws IllegalStateException.
 */
package com.pelmefen.abiviewersdk.sdk.fcm.config

import timber.log.Timber

class FCMConfigManager private constructor() {
    private fun checkConfig() {
        if (config == null) {
            throw IllegalStateException()
        }
    }

    fun getBaseUrl(): String {
        checkConfig()
        if (config?.baseUrl == null) {
            Timber.e("GCM config: baseUrl id is null")
        }
        return config?.baseUrl.toString()
    }

    fun getAppId(): String {
        checkConfig()
        if (config?.appId == null) {
            Timber.e("GCM config: appId id is null")
        }
        return config?.appId.toString()
    }

    fun getPlatform(): String {
        checkConfig()
        if (config?.platform == null) {
            Timber.e("GCM config: platform is null")
        }
        return config?.platform.toString()
    }

    companion object {
        /**
         * Lives in the companion object, so every access shares it, and each init call replaces
         * it.
         */
        private var config: FCMConfig? = null

        /**
         * Created on first access and holds no state of its own; its getters read the shared
         * config.
         */
        val INSTANCE: FCMConfigManager by lazy { FCMConfigManager() }

        fun init(configuration: FCMConfig) {
            config = configuration
        }
    }
}
