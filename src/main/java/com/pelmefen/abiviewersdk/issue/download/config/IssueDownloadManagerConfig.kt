package com.pelmefen.abiviewersdk.issue.download.config

import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity

/**
 * Issue Download Manager configuration object to init the IssueDownloadManager with any kind of side info
 */

class IssueDownloadManagerConfig(var webServiceBaseUrl: String,
                                 var verboseLogs: Boolean,
                                 var appId : String,
                                 var notificationActivity: Class<*> = CatalogActivity::class.java)
