package com.pelmefen.abiviewersdk.issue.download.listeners

import com.pelmefen.abiviewersdk.issue.download.enums.IssueDescriptorDownloadResult

/**
 * Passed to IIssueDownloadManager.downloadIssueDescriptor.
 */
interface OnIssueDescriptorReady {

    /**
     * Callback when the issue descriptor is ready to be read or showed.
     */
    fun onIssueDescriptorReady(issueId: String, result: IssueDescriptorDownloadResult)
}
