/*
 * Gives the SDK its configuration. The entitlements, issue data, issue download, catalog data and
 * FCM configs, the catalog panels, the drawer and settings sections, and the magazine ids have no
 * default. The contact address, links, tab titles, settings item titles and feature flags have
 * defaults. Each default is a getter that works out its value on every read and keeps no backing
 * field.
 */
package com.pelmefen.abiviewersdk

import androidx.annotation.StringRes
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanelsConfig
import com.pelmefen.abiviewersdk.sdk.config.UISectionConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfig

/**
 * Members without a body must be supplied by implementers. The rest have defaults that may be
 * overridden.
 */
interface IConfigurationProvider {

    /**
     * These configs, one per manager, have no default.
     */
    fun getEntitlementsManagerConfig(): EntitlementsManagerConfig
    fun getIssueDataManagerConfig(): IssueDataManagerConfig
    fun getIssueDownloadManagerConfig(): IssueDownloadManagerConfig
    fun getCatalogDataManagerConfig(): CatalogDataManagerConfig

    fun getCatalogPanelsConfig(): CatalogPanelsConfig
    fun getCatalogDrawerConfig(): List<UISectionConfig>
    fun getSettingsConfig(): List<UISectionConfig>


    /**
     * Every implementer shares this default contact value unless it overrides the getter.
     */
    val bugNotificationMail: String
        get() = "contact@publisher.example"

    /**
     * Unless overridden, in-app purchases are reported as available.
     */
    fun inAppPurchaseAvailable(): Boolean {
        return true
    }

    /**
     * This defaults to false.
     */
    val homeIsOnlyToday: Boolean
        get() = false

    /**
     * The reader's index opens in newspaper mode when true, in magazine mode otherwise.
     */
    val indexNewspaperMode: Boolean
        get() = false

    /**
     * These tab titles are string resource ids from the SDK's R class, not literal text.
     */
    val homeTodayTabTitle: Int
        get() = R.string.vpm_catalog_tab_today_issues_title

    val homePreviousTabTitle: Int
        get() = R.string.vpm_catalog_tab_previous_issues_title

    fun getFcmManagerConfig(): FCMConfig

    /**
     * The return type is nullable, so implementers may return null instead of a list.
     */
    fun getMagazineIds(): List<String>?

    val tutorialLink: String
        get() = "https://publisher.example"

    /**
     * Settings Constants
     */

    val settingsFAQActionUrl : String
        get() = "https://publisher.example"

    @get:StringRes
    val settingsFAQActionTitle : Int
        get() = R.string.vpm_settings_item_faq_title

    /**
     * The privacy and terms URLs default to the same value as the FAQ URL.
     */
    val settingsPrivacyActionUrl : String
        get() =  "https://publisher.example"

    @get:StringRes
    val settingsPrivacyActionTitle : Int
        get() = R.string.vpm_settings_item_privacy_title

    val settingsTermsActionUrl : String
        get() = "https://publisher.example"

    @get:StringRes
    val settingsTermsActionTitle : Int
        get() = R.string.vpm_settings_item_terms_title

    @get:StringRes
    val settingsCreditsActionTitle : Int
        get() = R.string.vpm_settings_item_credits_title

    @get:StringRes
    val settingsLoginActionTitle : Int
        get() = R.string.vpm_settings_item_login_title

    @get:StringRes
    val settingsRateAppActionTitle : Int
        get() = R.string.vpm_settings_item_rate_app_title

    @get:StringRes
    val settingsRestorePurchaseActionTitle : Int
        get() = R.string.vpm_settings_item_restore_purchases_title

    /**
     * Subscriptions Constants
     */

    val subscriptionExternalLink : String?
        get() = null
}
