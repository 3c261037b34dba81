/*
 * Accepts per-issue commands, from summary and preview through download, pause, delete, purchase
 * and read, and each takes a nullable issue id.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

interface IssueActionsController {

    fun actionIssueShowSummary(issueId: String?)

    fun actionIssueShowPreview(issueId: String?)

    fun actionIssueDownload(issueId: String?)

    fun actionIssueDownloadPause(issueId: String?)

    fun actionIssueDelete(issueId: String?)

    fun actionIssuePurchase(issueId: String?)

    fun actionIssueRead(issueId: String?)
}
