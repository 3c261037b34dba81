/*
 * Keeps one process-wide IssueDataManagerConfig that init sets and isCipherEnabled reads. init
 * must run before isCipherEnabled, which otherwise throws IllegalStateException.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.config

import timber.log.Timber

internal class IssueDataManagerConfigManager private constructor() {
    companion object {
        /**
         * Stored in the companion, so INSTANCE sees it, and a later init call replaces it for all
         * callers.
         */
        private var config: IssueDataManagerConfig? = null
        val INSTANCE by lazy { IssueDataManagerConfigManager() }

        fun init(configuration: IssueDataManagerConfig) {
            IssueDataManagerConfigManager.config = configuration
        }
    }

    private fun checkConfig() {
        if (config == null) throw IllegalStateException()
    }
    fun isCipherEnabled(): Boolean {
        checkConfig()
        if(config?.issuesCiphered == null) {
            Timber.e("config: issuesCiphered is NULL")
        }
        return config?.issuesCiphered ?: false
    }
}
