/*
 * Wraps one issue extra as a weighted HTTP download task tagged by the extra's id. run hands the
 * issue id, the extra id, an optional target directory and the global query string to the shared
 * download client, along with the inherited callback that aborts the request once the task is
 * interrupted.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.issue.download.service.ExtraTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File

open class ExtraDownloadTask(
        issueId: String?,
        extra:ExtraTaskDescriptor,
        qs: QueryString?,
        priority:Int) : HttpTask(tag = extra.extraId, weight = WEIGHT, maxFailCount = MAX_FAIL_COUNT,
    priority = priority) {

    companion object {
        const val WEIGHT = 10
        const val MAX_FAIL_COUNT = 3
    }
    private val mExtraContent = extra
    private val mIssueId = issueId
    private val mGlobalQs = qs
    val pagePosition:Int get() = mExtraContent.pagePosition

    override fun run(): HttpResponse
    {
        // A null extraDirPath becomes a null File argument, and a null mGlobalQs passes null in
        // place of its value.
        return DownloadWSClientManager.INSTANCE.downloadIssueExtra(if(mExtraContent.extraDirPath!=null) File(mExtraContent.extraDirPath) else null,
            mIssueId, mExtraContent.extraId,mGlobalQs?.get(),baseHttpRequestCallback)
    }
}
