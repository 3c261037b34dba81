/*
 * Receives issue download events. State and progress changes carry an IIssueLocalState. Story,
 * extra content and page callbacks pass a nullable issue id with the nullable downloaded item, and
 * the raster callback passes only the issue id.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

interface OnIssueLocalStateChangeListener {

    fun onStateChange(issueLocalState: IIssueLocalState)

    fun onDownloadProgressChange(issueLocalState: IIssueLocalState)

    fun onStoryDownloaded(issueId: String?, story: IStory?)

    fun onExtraDownloaded(issueId: String?, extraContent: IExtraContent?)

    fun onPageDownloaded(issueId: String?, page: IPage?)

    fun onRasterDownloaded(issueId: String?)

}
