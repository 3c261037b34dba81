/*
 * Declares the callbacks a listener implements to hear about an issue's local state, its download
 * progress, and finished page, story, extra-content or raster downloads, keyed by issue id. Every
 * parameter is nullable, so implementers must handle null ids and objects.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.listeners

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

interface OnIssueLocalStateChangeListener {

    fun onStateChange(issueLocalState: IIssueLocalState?)

    fun onDownloadProgressChange(issueLocalState: IIssueLocalState?)

    fun onPageDownloaded(issueId: String?, page: IPage?)

    fun onStoryDownloaded(issueId: String?, story: IStory?)

    fun onExtraDownloaded(issueId: String?, extra: IExtraContent?)

    fun onRasterDownloaded(issueId: String?)
    
}
