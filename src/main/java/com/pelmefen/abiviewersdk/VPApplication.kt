/*
 * Starts the SDK when the app process starts. onCreate brings up the SDK's singleton managers one
 * after another, passing each the application as its context. It times every step with a
 * Stopwatch. Manager settings come from abstract getters that a subclass must supply. The settings
 * menu, catalog panels and side drawer are then built as UISectionConfig and CatalogPanelsConfig
 * values and handed to UIConfigurationManager.
 */
package com.pelmefen.abiviewersdk

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.catalog.fragments.HomeFragment
import com.pelmefen.abiviewersdk.catalog.fragments.MyLibraryIssueFragment
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.ws.CatalogDownloadManager
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.entitlements.ws.EntitlementsWSClientManager
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfig
import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanel
import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanelsConfig
import com.pelmefen.abiviewersdk.sdk.config.ActionType
import com.pelmefen.abiviewersdk.sdk.config.NavigationType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigAdditionalAttributes
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem
import com.pelmefen.abiviewersdk.sdk.config.UIConfigurationManager
import com.pelmefen.abiviewersdk.sdk.config.UISectionConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfigManager
import com.pelmefen.abiviewersdk.sdk.magazineManager.Magazine
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.sdk.settings.activity.SettingsActivity
import com.pelmefen.abiviewersdk.sdk.settings.fragment.CreditsFragment
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SettingsWebViewFragment
import com.pelmefen.abiviewersdk.ui.BaseWebViewActivity
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.BookmarkArchiveFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.NoteArchiveFragment
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp

/**
 * Abstract base that an app subclasses. It acts as the Application, as its own MagazineProvider
 * and as the IConfigurationProvider whose getters onCreate reads. Titles, links and flags used
 * below, such as settingsLoginActionTitle or tutorialLink, are not declared here and come from
 * those supertypes.
 */
abstract class VPApplication : Application(), MagazineDataManager.MagazineProvider, IConfigurationProvider {

    /**
     * Each subclass override is called from inside this method, so it runs while the application
     * is still being created. The managers are set up in exactly the written order, and no step is
     * guarded against failure, so an exception from any init ends onCreate there.
     */
    override fun onCreate() {
        super.onCreate()

        // Each labelled split measures the time since the previous split and logs it at once,
        // giving one log line per manager.
        val timer = Stopwatch.create("Application.onCreate").start()
        FileManager.instance.init(this)
        timer.split("FileManager.init").logLastSplit()
        DownloadWSClientManager.init(this)
        timer.split("WSClientManager.init").logLastSplit()
        IssueDownloadManager.init(this, getIssueDownloadManagerConfig())
        timer.split("IssueDownloadManager.init").logLastSplit()
        IssueDataManager.init(this, getIssueDataManagerConfig())
        timer.split("IssueDataManager.init").logLastSplit()
        // Gets the in-app purchase availability flag and the external subscription link read from
        // this application.
        PurchasesManager.init(this, inAppPurchaseAvailable(), this.subscriptionExternalLink)
        timer.split("PurchasesManager.init").logLastSplit()
        CatalogDownloadManager.init(this)
        timer.split("CatalogDownloadManager.init").logLastSplit()
        CatalogDataManager.init(this, getCatalogDataManagerConfig())
        timer.split("CatalogDataManager.init").logLastSplit()
        UserContentDataManager.init(this)
        timer.split("UserContentDataManager.init").logLastSplit()
        EntitlementsWSClientManager.init(this)
        // This label is the same as the one logged for DownloadWSClientManager, so only the order
        // of the two log lines tells them apart.
        timer.split("WSClientManager.init").logLastSplit()
        EntitlementsManager.init(this, getEntitlementsManagerConfig())
        timer.split("EntitlementsManager.init").logLastSplit()
        LoginManager.init(this, loginManagerConfig)
        timer.split("LoginManager.init").logLastSplit()
        FCMConfigManager.init(getFcmManagerConfig())
        timer.split("FCMConfig.init").logLastSplit()
        // The three UI builders below, and getMagazineIds through getCatalogPanelsConfig, are
        // evaluated here, once, during startup.
        UIConfigurationManager.init(getCatalogPanelsConfig(), getCatalogDrawerConfig(), getSettingsConfig())
        timer.split("UIConfigurationManager.init").logLastSplit()
        // The magazine manager starts only when there are at least two magazines. With the default
        // empty list (size 0), or with a single magazine, it is skipped; with 2 it is initialised.
        // The application is passed twice, as context and as MagazineProvider.
        if (getMagazines().size > 1) {
            MagazineDataManager.getInstance().init(this, this)
            timer.split("MagazineDataManager.init").logLastSplit()
        }
        MobileAds.initialize(this)
        timer.split("MobileAds.initialize").logLastSplit()
        FirebaseApp.initializeApp(/*context = */this)
        timer.split("FirebaseApp.initializeApp").logLastSplit()
        // The unlabelled split closes the last interval so that logTotalTime covers the whole of
        // onCreate.
        timer.split().logTotalTime()

    }

    /**
     * MultiDex.install runs right after super.attachBaseContext, once the base context exists.
     * This is before onCreate, so classes in secondary dex files can be loaded by the managers
     * started there.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * A getter, so each read builds a new LoginManagerConfig; onCreate reads it once.
     */
    private val loginManagerConfig
        get() = LoginManagerConfig("ABIVIEWER")

    /**
     * The default returns no magazines, which keeps MagazineDataManager from being initialised
     * unless a subclass overrides this.
     */
    override fun getMagazines(): List<Magazine> = emptyList()

    /**
     * Two sections: account actions (login, restore purchase), then rate, web pages and credits.
     * Web pages open in SettingsWebViewFragment.
     */
    override fun getSettingsConfig(): List<UISectionConfig> {
        // Account items carry only an action type, with no navigation or destination. Each
        // web-page item passes its URL through UIConfigAdditionalAttributes, and Credits pushes
        // CreditsFragment with no attributes.
        return listOf(
            //Login/restoreItems
            UISectionConfig(
                items = mutableListOf(
                    UIConfigItem(this.settingsLoginActionTitle, ActionType.TYPE_LOGIN),
                    UIConfigItem(this.settingsRestorePurchaseActionTitle, ActionType.TYPE_RESTORE_PURCHASE),
                )
            ),
            //Other items
            UISectionConfig(
                items = mutableListOf(
                    UIConfigItem(this.settingsRateAppActionTitle, ActionType.TYPE_RATE_APP),
                    UIConfigItem(this.settingsFAQActionTitle, ActionType.TYPE_STANDARD, NavigationType.NAVIGATION_TYPE_PUSH, SettingsWebViewFragment::class.java, UIConfigAdditionalAttributes(this.settingsFAQActionUrl)),
                    UIConfigItem(this.settingsTermsActionTitle, ActionType.TYPE_STANDARD, NavigationType.NAVIGATION_TYPE_PUSH, SettingsWebViewFragment::class.java, UIConfigAdditionalAttributes(this.settingsTermsActionUrl)),
                    UIConfigItem(this.settingsPrivacyActionTitle, ActionType.TYPE_STANDARD, NavigationType.NAVIGATION_TYPE_PUSH, SettingsWebViewFragment::class.java, UIConfigAdditionalAttributes(this.settingsPrivacyActionUrl)),
                    UIConfigItem(this.settingsCreditsActionTitle, ActionType.TYPE_STANDARD, NavigationType.NAVIGATION_TYPE_PUSH, CreditsFragment::class.java),
                )
            )
        )
    }

    /**
     * Both panels filter by getMagazineIds(), which may be null. The sort panel is tagged "today",
     * and homeIsOnlyToday sets its isOnlyToday.
     */
    override fun getCatalogPanelsConfig(): CatalogPanelsConfig {
        // getMagazineIds is called once per panel. Only the sort panel sets a tag and isOnlyToday,
        // so the filter panel keeps whatever defaults CatalogPanel declares.
        return CatalogPanelsConfig(
            panels = listOf(
                CatalogPanel(type = CatalogPanel.PanelType.PANEL_TYPE_SORT_ISSUE,
                             magazineIds = getMagazineIds(),
                             labelRes = this.homeTodayTabTitle,
                             tag = CatalogPanel.TODAY_PANEL_TAG,
                             isOnlyToday = this.homeIsOnlyToday),
                CatalogPanel(type = CatalogPanel.PanelType.PANEL_TYPE_FILTER_ISSUE,
                             magazineIds = getMagazineIds(),
                             labelRes = this.homePreviousTabTitle))
        )
    }

    /**
     * Five sections, in display order: home and library; bookmarks and notes; settings; bug
     * report; a tour item. Every fragment destination is pushed, while SettingsActivity opens as a
     * modal. The bug-report item is TYPE_CONTACT_US and carries bugNotificationMail. The item
     * titled with the contact-us string is TYPE_TOUR and opens BaseWebViewActivity with
     * tutorialLink.
     */
    override fun getCatalogDrawerConfig(): List<UISectionConfig> {
        return listOf(
            UISectionConfig(items = listOf(
                UIConfigItem(titleRes = R.string.vpm_vdk_sidemenu_item_home_title, navigationType = NavigationType.NAVIGATION_TYPE_PUSH, destinationClass = HomeFragment::class.java),
                UIConfigItem(titleRes = R.string.vpm_vdk_sidemenu_item_my_library_title, navigationType = NavigationType.NAVIGATION_TYPE_PUSH, destinationClass = MyLibraryIssueFragment::class.java)
            )),
            UISectionConfig(items = listOf(
                UIConfigItem(titleRes = R.string.vpm_vdk_sidemenu_item_bookmarks_title, navigationType = NavigationType.NAVIGATION_TYPE_PUSH, destinationClass = BookmarkArchiveFragment::class.java),
                UIConfigItem(titleRes = R.string.vpm_vdk_sidemenu_item_notes_title, navigationType = NavigationType.NAVIGATION_TYPE_PUSH, destinationClass = NoteArchiveFragment::class.java),
            )),
            UISectionConfig(items = listOf(
                UIConfigItem(titleRes = R.string.vpm_vdk_sidemenu_item_settings_title, navigationType = NavigationType.NAVIGATION_TYPE_MODAL, destinationClass = SettingsActivity::class.java)
            )),
            UISectionConfig(items = listOf(
                UIConfigItem(titleRes = R.string.vpm_settings_item_bug_not_title, type = ActionType.TYPE_CONTACT_US, additionalAttributes = UIConfigAdditionalAttributes(this.bugNotificationMail))
            )),
            UISectionConfig(items = listOf(
                UIConfigItem(titleRes = R.string.vpm_settings_item_contact_us_title, type = ActionType.TYPE_TOUR, destinationClass = BaseWebViewActivity::class.java, additionalAttributes = UIConfigAdditionalAttributes(this.tutorialLink))
            ))
        )
    }

    /**
     * These five configs are each read exactly once, in onCreate, and are handed to their
     * manager's init. A subclass must return usable values before any manager is started.
     */
    abstract override fun getFcmManagerConfig(): FCMConfig
    abstract override fun getCatalogDataManagerConfig(): CatalogDataManagerConfig
    abstract override fun getIssueDownloadManagerConfig(): IssueDownloadManagerConfig
    abstract override fun getIssueDataManagerConfig(): IssueDataManagerConfig
    abstract override fun getEntitlementsManagerConfig(): EntitlementsManagerConfig
    /**
     * May return null. The result is passed unchanged as magazineIds to both catalog panels.
     */
    abstract override fun getMagazineIds(): List<String>?
}
