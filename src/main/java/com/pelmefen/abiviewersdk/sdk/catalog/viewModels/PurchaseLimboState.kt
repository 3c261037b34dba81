/*
 * Pairs an issue with its local state as one snapshot; either part may be null.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.viewModels

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState

data class PurchaseLimboState (
    val issue: IIssue?,
    val issueLocalState: IIssueLocalState?
)
