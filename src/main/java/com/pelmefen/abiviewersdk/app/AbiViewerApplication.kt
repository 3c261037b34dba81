/*
 * Configures the SDK base application. It plants a debug Timber tree before the base onCreate
 * runs, so that logging is captured. It returns the configs for push, catalog, downloads, issue
 * data and entitlements, all built from one base URL and APP_ID.
 */
package com.pelmefen.abiviewersdk.app

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.VPApplication
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfig
import com.pelmefen.abiviewersdk.sdk.magazineManager.Magazine
import timber.log.Timber

/**
 * The app: supplies the SDK's configs. Web services live at the "stub.server.url" system property
 * (by default the stub server on this machine).
 */
class AbiViewerApplication : VPApplication() {

    /**
     * Normalised to end in exactly one slash, so appended paths such as push/ join cleanly. The
     * catalog and download configs get it with that slash trimmed.
     */
    private val baseUrl = System.getProperty("stub.server.url", "http://127.0.0.1:8765/")!!.trimEnd('/') + "/"

    override fun onCreate() {
        Timber.plant(Timber.DebugTree())
        super.onCreate()
    }

    override fun getFcmManagerConfig() = FCMConfig(baseUrl + "push/", APP_ID)
    override fun getCatalogDataManagerConfig() = CatalogDataManagerConfig(APP_ID, baseUrl.trimEnd('/'))
    override fun getIssueDownloadManagerConfig() = IssueDownloadManagerConfig(baseUrl.trimEnd('/'), true, APP_ID)
    override fun getIssueDataManagerConfig() = IssueDataManagerConfig(issuesCiphered = false)
    override fun getEntitlementsManagerConfig() = EntitlementsManagerConfig(baseUrl, APP_ID, "abiviewer", "signature")
    /**
     * The ids here repeat the ones paired with logos in getMagazines.
     */
    override fun getMagazineIds() = listOf("mag-harbour", "mag-summit")
    override fun getMagazines() =
        listOf(Magazine("mag-harbour", R.drawable.logo_mag_harbour), Magazine("mag-summit", R.drawable.logo_mag_summit))

    companion object {
        private const val APP_ID = "abiviewer"
    }
}
