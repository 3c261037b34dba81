/*
 * Keeps issue local states in memory, keyed by issue id.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState

class IssueLocalStateContext {
    var issueLocalStateMap: MutableMap<String, IIssueLocalState> = HashMap();
}
