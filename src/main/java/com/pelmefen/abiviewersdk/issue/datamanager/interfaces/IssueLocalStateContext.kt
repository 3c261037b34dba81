/*
 * Holds a map of local issue states, which starts as an empty HashMap.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

class IssueLocalStateContext {
    var issueLocalStateMap: Map<String, IIssueLocalState> = HashMap()
}
