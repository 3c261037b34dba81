/*
 * Downloads one issue page as an HTTP task tagged by the page id, and changes its scheduling
 * priority from observed viewer state. run writes into the optional page file path. update reacts
 * to an integer observable holding the shown position and to a boolean observable.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.issue.download.service.PageTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableBoolean
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableInteger
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.util.Observable

open class PageDownloadTask(
    issueId: String?,
    page:PageTaskDescriptor,
    qs: QueryString?,
    private val _priority: Int
) : HttpTask(tag = page.pageId, weight = WEIGHT, maxFailCount = MAX_FAIL_COUNT,priority = _priority) {

    companion object {
        const val WEIGHT = 3
        const val MAX_FAIL_COUNT = 3
    }
    private val mPage = page
    private val mIssueId = issueId
    private val mGlobalQs = qs
    val pagePosition:Int get() = mPage.pagePosition

    override fun run(): HttpResponse
    {
        // The descriptor's isCiphered flag selects the client method: the VPP page download when
        // true, the PDF page download otherwise. Both branches take the same arguments.
        return if(mPage.isCiphered)
            DownloadWSClientManager.INSTANCE.downloadIssueVPPPage(if(mPage.pageFilePath!=null) File(mPage.pageFilePath) else null,
                mIssueId, mPage.pageId,mGlobalQs?.get(),baseHttpRequestCallback)
        else
            DownloadWSClientManager.INSTANCE.downloadIssuePDFPage(if(mPage.pageFilePath!=null) File(mPage.pageFilePath) else null,
                mIssueId, mPage.pageId,mGlobalQs?.get(),baseHttpRequestCallback)
    }

    override fun update(observable: Observable?, arg: Any?) {
        // The currently shown page gets the top priority
        if(observable is ObservableInteger)
        {
            // For pagePosition 4, an observed 4 sets priority 0, while any other value leaves
            // priority unchanged rather than restoring it.
            if(observable.value==pagePosition)
                priority=0
        }
        if(observable is ObservableBoolean)
        {
            // True restores the constructor priority and false forces 0, so a later true undoes an
            // earlier position match.
            priority=if(observable.value) _priority else 0
        }
    }
}
