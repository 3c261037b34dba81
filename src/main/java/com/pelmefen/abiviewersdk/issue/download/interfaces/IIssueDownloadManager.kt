/*
 * Declares what an issue download manager offers. It can start or interrupt an issue download by
 * issue id and move a running download to a page or story position. It can raise the priority of
 * the search index, pages or stories, report progress as an Int, and fetch the issue descriptor
 * with a completion callback. It also registers or unregisters callback listeners, each returning
 * a Boolean set by the implementation.
 */
package com.pelmefen.abiviewersdk.issue.download.interfaces

import android.content.Context
import com.pelmefen.abiviewersdk.core.filesystem.IIssueFileSystemDescriptor
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.download.listeners.OnIssueDescriptorReady

interface IIssueDownloadManager{

    fun downloadIssue(context: Context?, label: String?, issueContext: IIssueContext?, descriptor: IIssueFileSystemDescriptor?, queryString: Map<String, String>)
    fun downloadIssueInterrupt(issueId: String?)
    fun gotoPage(issueId: String?, pagePosition: Int)
    fun gotoStory(issueId: String?, storyPosition: Int)
    fun getDownloadIssueProgress(issueId: String?): Int
    fun downloadIssueDescriptor(context: Context?, issueId: String, descriptor: IIssueFileSystemDescriptor?, queryString: Map<String, String>, callback: OnIssueDescriptorReady?)
    fun setPriorityToSearchIndex(issueId: String?)
    fun setPriorityToPages(issueId: String?)
    fun setPriorityToStories(issueId: String?)
    fun registerForNotifications(callbacks: IIssueDownloadManagerCallbacks?): Boolean
    fun unregisterForNotifications(callbacks: IIssueDownloadManagerCallbacks?): Boolean
}
