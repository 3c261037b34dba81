/*
 * Keeps one IssueDownloadManagerConfig in companion state, so every caller reads the same values
 * through the lazily created instance. init must run before any getter is read, because each
 * getter first calls checkConfig, which throws IllegalStateException while no config has been
 * stored. Calling init again replaces the config for all later reads.
 */
package com.pelmefen.abiviewersdk.issue.download.config

import timber.log.Timber

/**
 * Singleton to work with the IssueDownloadManagerConfig object from anywhere.
 * Call IssueDownloadManagerConfigManager.init(...) with a config first.
 */

class IssueDownloadManagerConfigManager private constructor() {

    companion object {

        private var config: IssueDownloadManagerConfig? = null
        fun init(issueDownloadManagerConfig: IssueDownloadManagerConfig) {
            this.config = issueDownloadManagerConfig
        }

        val instance: IssueDownloadManagerConfigManager by lazy { IssueDownloadManagerConfigManager()}
    }

    private fun checkConfig(){
        if (config == null) {
            throw IllegalStateException()
        }
    }

    val webServiceBaseURL: String get() {
        checkConfig()

        if (config?.webServiceBaseUrl == null) {
            Timber.e("Issue downloadmanager config: webServiceBaseUrl is NULL")
        }

        return config?.webServiceBaseUrl.toString()
    }

    val appId: String get() {
        checkConfig()
        if(config?.webServiceBaseUrl == null){
            Timber.e("Issue downloadmanager config: webServiceBaseUrl is NULL")
        }
        return config?.appId.toString()
    }

    fun verboseLogs(): Boolean{
        checkConfig()
        // The false fallback would apply only to a null config, and checkConfig has already thrown
        // in that case.
        return config?.verboseLogs ?: false
    }

    fun notificationActivity(): Class<*>? {
        checkConfig()
        return config?.notificationActivity
    }
}
