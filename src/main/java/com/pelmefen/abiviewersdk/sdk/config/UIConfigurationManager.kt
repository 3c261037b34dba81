/*
 * Holds the catalog panel, catalog drawer and settings configurations in companion fields that
 * every instance shares. init must run first: each getter checks that all three are set and throws
 * IllegalStateException otherwise.
 */
package com.pelmefen.abiviewersdk.sdk.config

import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanelsConfig

class UIConfigurationManager {

    companion object {
        /**
         * Built on first access only, and the same instance is returned afterwards.
         */
        private val INSTANCE by lazy { UIConfigurationManager() }
        fun getInstance() = INSTANCE
        private var _catalogPanelsConfig: CatalogPanelsConfig? = null
        private var _catalogDrawerConfig: List<UISectionConfig>? = null
        private var _settingsConfig: List<UISectionConfig>? = null

        /**
         * A later call replaces all three configurations, and the getters return the new values
         * from then on.
         */
        fun init(
            catalogPanelsConfig: CatalogPanelsConfig,
            catalogDrawerConfig: List<UISectionConfig>,
            settingsConfig: List<UISectionConfig>
        ) {
            _catalogPanelsConfig = catalogPanelsConfig
            _catalogDrawerConfig = catalogDrawerConfig
            _settingsConfig = settingsConfig
        }
    }

    val catalogPanelsConfig: CatalogPanelsConfig?
        get() {
            checkConfigs()
            return _catalogPanelsConfig
        }

    val catalogDrawerConfig: List<UISectionConfig>?
        get() {
            checkConfigs()
            return _catalogDrawerConfig
        }


    val settingsConfig: List<UISectionConfig>?
        get() {
            checkConfigs()
            return _settingsConfig
        }


    private fun checkConfigs() {
        // One missing config is enough to fail, even if the one being read is set.
        if (_catalogDrawerConfig == null || _catalogPanelsConfig == null || _settingsConfig == null) {
            throw IllegalStateException()
        }
    }

}
