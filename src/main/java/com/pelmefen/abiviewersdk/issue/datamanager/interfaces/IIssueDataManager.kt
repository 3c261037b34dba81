/*
 * Manages issues on the device: it starts, pauses and deletes downloads, reports each issue's
 * local state, searches an issue and gives its parsed content. Listeners registered here are
 * removed by passing the same instance to unregister.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

import android.content.Context
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener

interface IIssueDataManager {
    fun getIssueLocalState(issueId: String): IIssueLocalState
    /**
     * Returns a Boolean result; the issue label and the access tokens may be null.
     */
    fun downloadIssueStart(context: Context, issueId: String, issueLabel: String?, itemAccessTokens: ItemAccessTokens?): Boolean
    fun downloadIssuePause(context: Context?, issueId: String?)
    fun deleteIssue(context: Context?, issueId: String)
    fun performSearchTerm(issueId: String, searchTerm: String?): ISearchResult?
    fun getIssueContext(issueId: String): IIssueContext?
    fun registerForIssueLocalStateChange(listener: OnIssueLocalStateChangeListener)
    fun unregisterForIssueLocalStateChange(listener: OnIssueLocalStateChangeListener)

    /**
     * Both parameters accept null, as does the page variant below.
     */
    fun prioritizeDownloadForStory(issueId: String?, story: IStory?)

    fun prioritizeDownloadForPage(issueId: String?, page: IPage?)
}
