/*
 * Downloads an issue's raster pack as a single HTTP task with weight 1, tagged RasterPack_ plus
 * the issue id, so it carries no per-item id. It does not override update, so no observed viewer
 * state changes its priority here.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import com.pelmefen.abiviewersdk.issue.download.service.RasterPackTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File

open class RasterPackDownloadTask(
    issueId: String?,
    rasterPackDescriptor: RasterPackTaskDescriptor,
    qs: QueryString?,
    private val _priority:Int
) : HttpTask(tag ="RasterPack_${issueId}", weight = WEIGHT, maxFailCount = MAX_FAIL_COUNT,priority = _priority) {

    companion object {
        const val WEIGHT = 1
        const val MAX_FAIL_COUNT = 3
    }
    private val mRasterPackDescriptor = rasterPackDescriptor
    private val mIssueId = issueId
    private val mGlobalQs = qs

    override fun run(): HttpResponse
    {
        // The descriptor's size is passed where the other tasks pass an item id. A null
        // packFilePath becomes a null File argument, and a null mGlobalQs passes null.
        return DownloadWSClientManager.INSTANCE.downloadIssueJpgPages(if(mRasterPackDescriptor.packFilePath!=null) File(mRasterPackDescriptor.packFilePath) else null,
            mIssueId, mRasterPackDescriptor.size,mGlobalQs?.get(),baseHttpRequestCallback)
    }
}
