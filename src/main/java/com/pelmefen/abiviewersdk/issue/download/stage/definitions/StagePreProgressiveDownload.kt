/*
 * First download stage of an issue: it schedules at most one task, which fetches the raster pack
 * archive, unpacks it into the pack folder and writes a marker file there. A marker already
 * present, or a missing descriptor or pack path, skips the download and counts the stage as fully
 * done. Progress uses a fixed scale of a first-page share of 3 plus a raster pack share of 1. The
 * task's after and onTaskFinish hooks send failures and completion to the base stage's onTaskFail
 * and onTaskFinish.
 */
package com.pelmefen.abiviewersdk.issue.download.stage.definitions

import com.pelmefen.abiviewersdk.downloadScheduler.TaskScheduler
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import com.pelmefen.abiviewersdk.issue.download.enums.Stages
import com.pelmefen.abiviewersdk.issue.download.service.IssueDownload
import com.pelmefen.abiviewersdk.issue.download.stage.DownloadStage
import com.pelmefen.abiviewersdk.issue.download.task.RasterPackDownloadTask
import com.pelmefen.abiviewersdk.utils.file.TarUtils
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.io.IOException

open class StagePreProgressiveDownload
/**
 * Constructor
 *
 * @param service access to the mService instance
 * @param issueDownload the issue download descriptor
 */
(service: IssueDownloadManagerService, private val mIssueDownload: IssueDownload) : DownloadStage(service) {
    private var pageDownloadedSize: Long = 0
    private var rasterPackDownloadedSize: Long = 0
    // Fixed progress shares rather than byte counts: 3 for the first page here and 1 for the
    // raster pack below.
    private var firstPageSize: Long = 3
    private var rasterPackTotalSize: Long = 1

    override val stageName: String? = Stages.STAGE1.mName

    // Runs from the base constructor before mIssueDownload is set, so it must not read any field
    // of this class.
    override fun buildStage(): TaskScheduler {
        return TaskScheduler()
    }

    override fun populateStage(stageScheduler: TaskScheduler?) {
        addRasterPack(stageScheduler)
    }

    private fun addRasterPack(stageScheduler: TaskScheduler?) {
        val rasterPackTaskDescriptor = mIssueDownload.rasterPackTaskDescriptor
        // Marker file created once the raster pack has been downloaded
        val file = rasterPackTaskDescriptor?.packFilePath?.let { File(it, "rasterPackDownloaded.ph") }
        // Scheduling needs a descriptor, a pack path and no marker; if the scheduler is null in
        // that case, nothing is scheduled and both downloaded sizes stay at 0.
        if (rasterPackTaskDescriptor != null && file != null && !file.exists()) {
            if (stageScheduler != null)
                stageScheduler.schedule(object : RasterPackDownloadTask(mIssueDownload.issueId, rasterPackTaskDescriptor, mIssueDownload.queryString, 0) {
                    override fun after(runResult: HttpResponse) {
                        super.after(runResult)
                        // Both the transport result and the HTTP status must report success before
                        // unpacking starts.
                        if (runResult.wasSuccessful() && runResult.isHttpSuccessCode) {
                            try {
                                // The marker is written only after a successful extraction.
                                val packFilePath = rasterPackTaskDescriptor.packFilePath
                                if (packFilePath != null) {
                                    // An extraction failure goes through onTaskFail, and the
                                    // weight is not added.
                                    if (TarUtils.unTarFile(runResult.outputFile, File(packFilePath), false)) {
                                        // Its presence makes later populateStage calls skip this
                                        // download.
                                        file.createNewFile()
                                        setResult(TaskCompleteResult.COMPLETED)
                                        // Adds the task's weight to the pack share; with a weight
                                        // of 1 the stage reaches 3 + 1 = 4 of 4.
                                        rasterPackDownloadedSize += weight
                                        // The first page counts as done only together with the
                                        // pack.
                                        pageDownloadedSize = firstPageSize
                                    } else {
                                        setResult(TaskCompleteResult.FAILED)
                                        this@StagePreProgressiveDownload.onTaskFail(mIssueDownload.issueId, this, runResult)
                                    }
                                } else {
                                    setResult(TaskCompleteResult.FAILED)
                                    this@StagePreProgressiveDownload.onTaskFail(mIssueDownload.issueId, this, runResult)
                                }
                            } catch (ioe: IOException) {
                                // An I/O error while unpacking or creating the marker is handled
                                // like any other failed task.
                                setResult(TaskCompleteResult.FAILED)
                                this@StagePreProgressiveDownload.onTaskFail(mIssueDownload.issueId, this, runResult)
                            }

                        } else {
                            setResult(TaskCompleteResult.FAILED)
                            this@StagePreProgressiveDownload.onTaskFail(mIssueDownload.issueId, this, runResult)
                        }
                    }

                    override fun onTaskFinish() {
                        // Passes the scheduler captured from addRasterPack, so the stage can check
                        // whether its queue has drained.
                        this@StagePreProgressiveDownload.onTaskFinish(stageScheduler, this, weight)
                    }
                })
        } else {
            // Example: with the marker present the stage shows 3 + 1 = 4 of 4, the scheduler stays
            // empty, and execute reports COMPLETE without running any task.
            rasterPackDownloadedSize += 1
            pageDownloadedSize = firstPageSize
        }
    }

    // Always 4 here, since neither share changes anywhere in this class.
    override val stageTotalSize: Long
        get() = firstPageSize + rasterPackTotalSize

    override val stageDownloadedSize: Long
        get() = pageDownloadedSize + rasterPackDownloadedSize

}
