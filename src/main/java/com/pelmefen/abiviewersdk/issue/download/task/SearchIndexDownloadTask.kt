/*
 * Downloads an issue's search index as an HTTP task tagged SearchIndex_ plus the issue id. When an
 * observed boolean changes, the task switches between priority 0 and its constructor priority.
 * Unlike the other tasks, the query string here is non-nullable and its value is always read.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import com.pelmefen.abiviewersdk.issue.download.service.SearchIndexTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableBoolean
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.util.Observable

open class SearchIndexDownloadTask(
    issueId: String?,
    searchIndexDescriptor: SearchIndexTaskDescriptor,
    qs: QueryString,
    private val _priority:Int
) : HttpTask(tag = "SearchIndex_${issueId}", weight = WEIGHT, maxFailCount = MAX_FAIL_COUNT,priority = _priority) {

    companion object {
        const val WEIGHT = 10
        const val MAX_FAIL_COUNT = 3
    }
    private val mSearchIndexDescriptor = searchIndexDescriptor
    private val mIssueId = issueId
    private val mGlobalQs = qs

    override fun run(): HttpResponse
    {
        // The target file is always packFilePath with .gzip appended, so a path index becomes
        // index.gzip. No directory is passed, and no null check is made here.
        return DownloadWSClientManager.INSTANCE.downloadIssueSearchIndex(File(mSearchIndexDescriptor.packFilePath+".gzip"),
            mIssueId,mGlobalQs.get(),baseHttpRequestCallback)
    }

    /**
     * Integer observables are ignored, so the shown page or story position never changes this
     * task's priority.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if(observable is ObservableBoolean)
        {
            // True gives top priority (0) and false restores the constructor priority. This is the
            // same as the story task and the opposite of the page task.
            priority=if(observable.value) 0 else _priority
        }
    }
}
