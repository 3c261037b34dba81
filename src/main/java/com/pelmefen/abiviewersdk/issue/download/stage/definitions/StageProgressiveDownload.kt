/*
 * Schedules the download of an issue's pages, extras, stories and search index as one stage,
 * skipping any item whose file or marker already exists on disk. populateStage fills the scheduler
 * that buildStage returns. Each queued task's after hook checks the HTTP response, unpacks gzip or
 * tar archives where needed, sets the task result and reports progress to the service. Progress is
 * counted in fixed units: 3 per page and 10 each per extra, story and the search index. Items
 * already on disk are credited at once, so stageDownloadedSize starts from what is present. Each
 * task attaches the pivots for its kind before it is scheduled and detaches them in onTaskFinish,
 * then hands control to the stage's own onTaskFinish.
 */
package com.pelmefen.abiviewersdk.issue.download.stage.definitions

import com.pelmefen.abiviewersdk.downloadScheduler.TaskScheduler
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import com.pelmefen.abiviewersdk.issue.download.enums.Stages
import com.pelmefen.abiviewersdk.issue.download.service.IssueDownload
import com.pelmefen.abiviewersdk.issue.download.stage.DownloadStage
import com.pelmefen.abiviewersdk.issue.download.task.ExtraDownloadTask
import com.pelmefen.abiviewersdk.issue.download.task.PageDownloadTask
import com.pelmefen.abiviewersdk.issue.download.task.SearchIndexDownloadTask
import com.pelmefen.abiviewersdk.issue.download.task.StoryDownloadTask
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableBoolean
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableInteger
import com.pelmefen.abiviewersdk.utils.file.TarUtils
import com.pelmefen.abiviewersdk.utils.file.ZipUtils
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.io.IOException
import timber.log.Timber

/**
 * The four pivots are public vars. storiesPivot is attached to both page and story tasks, while
 * pagePivot, storyPivot and searchIndexPivot each follow one kind of task.
 */
open class StageProgressiveDownload(
    service: IssueDownloadManagerService,
    issueDownload: IssueDownload,
    var pagePivot: ObservableInteger,
    var storiesPivot: ObservableBoolean,
    var searchIndexPivot: ObservableBoolean,
    var storyPivot: ObservableInteger
) : DownloadStage(service) {
    private val mIssueDownload = issueDownload

    /**
     * Returns a fresh scheduler with no tasks in it; tasks are added only by populateStage.
     */
    override fun buildStage(): TaskScheduler {
        val stageScheduler = TaskScheduler()

        return stageScheduler
    }

    /**
     * Queues pages, then extras, then stories, then the search index. With a null scheduler the
     * tasks are still built but not scheduled, and items already present are still credited.
     */
    override fun populateStage(stageScheduler: TaskScheduler?) {
        addPages(stageScheduler)
        addExtras(stageScheduler)
        addStories(stageScheduler)
        addSearchIndex(stageScheduler)
    }

    /**
     * Totals are fixed unit counts, not byte sizes: 20 pages, 2 extras and 5 stories give 60, 20
     * and 50 units, plus 10 for the search index, 140 in all. They read mIssueDownload, which is
     * initialised above them.
     */
    private var pageTotalSize = (mIssueDownload.pages.size * 3).toLong()
    private var extraTotalSize = (mIssueDownload.extras.size * 10).toLong()
    private var storyTotalSize = (mIssueDownload.stories.size * 10).toLong()
    private var searchIndexTotalSize = (10).toLong()

    /**
     * These counters start at zero and grow both when an item is skipped as present and when its
     * task completes and adds its weight.
     */
    private var pageDownloadedSize = (0).toLong()
    private var extraDownloadedSize = (0).toLong()
    private var storyDownloadedSize = (0).toLong()
    private var searchIndexDownloadedSize = (0).toLong()

    private fun addPages(stageScheduler: TaskScheduler?) {
        // The list index is handed to each page task. A page whose file exists is credited 3 units
        // instead of being queued.
        mIssueDownload.pages.forEachIndexed { index, it ->
            val pageFile = it.pageFilePath?.let {  File(it) }
            // Because let on a null receiver returns null, enqueued is null when pageFilePath is
            // null, and that page is then credited below.
            var enqueued: Unit? = pageFile?.let { file ->
                if (!file.exists()) {
                    val pageDownload = object : PageDownloadTask(
                        mIssueDownload.issueId,
                        it,
                        mIssueDownload.queryString,
                        index
                    ) {
                        // A response counts as success only when both wasSuccessful and
                        // isHttpSuccessCode hold. On success the task's weight is added and the
                        // service receives the page-only totals.
                        override fun after(runResult: HttpResponse) {
                            super.after(runResult)

                            Timber.d("Response: %s", runResult)
                            Timber.d("--------------------------------------------------------------")
                            Timber.d("pageID: %s", it.pageId)
                            if (runResult.wasSuccessful() && runResult.isHttpSuccessCode) {
                                setResult(TaskCompleteResult.COMPLETED)
                                // The outer this points at the stage's counter, which the notify
                                // call below then reads as pageDownloadedSize.
                                this@StageProgressiveDownload.pageDownloadedSize += weight
                                service.notifyDownloadPage(
                                    mIssueDownload.issueId,
                                    it.pageId,
                                    pageTotalSize,
                                    pageDownloadedSize
                                )
                            } else {
                                setResult(TaskCompleteResult.FAILED)
                                onTaskFail(mIssueDownload.issueId, this, runResult)
                            }
                        }

                        // Detaches both page pivots before delegating, so they stop following this
                        // task once the stage handles its end.
                        override fun onTaskFinish() {

                            removeObservable(pagePivot)
                            removeObservable(storiesPivot)

                            this@StageProgressiveDownload.onTaskFinish(
                                stageScheduler,
                                this,
                                this.weight
                            )
                        }
                    }
                    // Pivots are attached before scheduling so the task is observed from its first
                    // run.
                    pageDownload.addObservable(pagePivot)
                    pageDownload.addObservable(storiesPivot)
                    stageScheduler?.schedule(pageDownload)
                } else {
                    // The page is already on disk, so it gets its 3 units without a task.
                    pageDownloadedSize += 3
                }
            }

            if (enqueued == null){
                pageDownloadedSize += 3
            }
        }
    }

    private fun addExtras(stageScheduler: TaskScheduler?) {
        for (it in mIssueDownload.extras) {
            //verify if extra is already downloaded
            val marker = it.extraDirPath?.let { File(it, "extraDownloaded.ph") }
            val enqueued = marker != null && !marker.exists()

            if (enqueued) {

                // Extra tasks carry no pivot and are always given index 0.
                stageScheduler?.schedule(object : ExtraDownloadTask(
                    mIssueDownload.issueId,
                    it,
                    mIssueDownload.queryString,
                    0
                ) {
                    override fun after(runResult: HttpResponse) {
                        super.after(runResult)
                        if (runResult.wasSuccessful() && runResult.isHttpSuccessCode) {
                            try {
                                // The marker is created only once unpacking succeeds.
                                val uncompressedFile =
                                    File(it.extraDirPath, "uncompressed")
                                val successUncompress =
                                    it.extraDirPath?.let {
                                        ZipUtils.decompressGZIP(
                                            runResult.outputFile,
                                            uncompressedFile
                                        )
                                    }
                                        ?: false
                                val successUnTaring =
                                    it.extraDirPath?.let { TarUtils.unTarFile(uncompressedFile,
                                        File(it),false) } ?: false
                                // The temporary file is removed whether unpacking succeeded or
                                // not. An IOException thrown before this line leaves it in place.
                                uncompressedFile.delete()
                                // The extra counts as completed only if both gunzip and untar report
                                // success, and both steps always run because "and" does not
                                // short-circuit.
                                this.setResult(if (successUnTaring and successUncompress) TaskCompleteResult.COMPLETED else TaskCompleteResult.FAILED)
                                if (successUnTaring and successUncompress) {
                                    // With the marker present, the next populateStage skips this
                                    // extra and credits its 10 units.
                                    marker.createNewFile()
                                    this@StageProgressiveDownload.extraDownloadedSize += weight
                                    service.notifyDownloadExtra(
                                        mIssueDownload.issueId,
                                        it.extraId,
                                        extraTotalSize,
                                        extraDownloadedSize
                                    )
                                }else{
                                    onTaskFail(mIssueDownload.issueId,this,runResult)
                                }
                            } catch (e: IOException) {
                                setResult(TaskCompleteResult.FAILED)
                                onTaskFail(mIssueDownload.issueId, this, runResult)
                            }
                        } else {
                            setResult(TaskCompleteResult.FAILED)
                            onTaskFail(mIssueDownload.issueId, this, runResult)
                        }
                    }

                    // Extras attach no pivots, so nothing is detached before delegating.
                    override fun onTaskFinish() {

                        this@StageProgressiveDownload.onTaskFinish(
                            stageScheduler,
                            this,
                            this.weight
                        )
                    }
                })
            } else {
                extraDownloadedSize += 10
            }
        }
    }

    private fun addStories(stageScheduler: TaskScheduler?) {
        mIssueDownload.stories.forEachIndexed { index, it ->
            val marker = (File(it.storyDirPath, "storyDownloaded.ph"))
            val enqueued = marker.exists().not()
            if (enqueued) {

                val storyDownload = object : StoryDownloadTask(
                    mIssueDownload.issueId,
                    it,
                    mIssueDownload.queryString,
                    index
                ) {
                    override fun after(runResult: HttpResponse) {
                        super.after(runResult)
                        if (runResult.wasSuccessful() && runResult.isHttpSuccessCode) {
                            try {
                                val uncompressedFile =
                                    File(it.storyDirPath, "uncompressed")
                                // Gunzip runs even when storyDirPath is null. Only the untar step
                                // is guarded, and it then reports false.
                                val successUncompress =
                                    ZipUtils.decompressGZIP(runResult.outputFile, uncompressedFile)
                                val successUnTaring =
                                    it.storyDirPath?.let {
                                        TarUtils.unTarFile(uncompressedFile, File(it),false)
                                    }
                                        ?: false
                                uncompressedFile.delete()
                                this.setResult(if (successUnTaring and successUncompress) TaskCompleteResult.COMPLETED else TaskCompleteResult.FAILED)
                                if (successUnTaring and successUncompress) {
                                    marker.createNewFile()
                                    this@StageProgressiveDownload.storyDownloadedSize += weight
                                    // Story progress reports the whole stage's totals from
                                    // stageTotalSize and stageDownloadedSize rather than the
                                    // story-only counters.
                                    service.notifyDownloadStory(
                                        mIssueDownload.issueId,
                                        it.storyId,
                                        stageTotalSize,
                                        stageDownloadedSize
                                    )
                                }else{
                                    onTaskFail(mIssueDownload.issueId,this,runResult)
                                }
                            } catch (e: IOException) {
                                setResult(TaskCompleteResult.FAILED)
                                onTaskFail(this@StageProgressiveDownload.mIssueDownload.issueId,this,runResult)
                            }
                        } else {
                            setResult(TaskCompleteResult.FAILED)
                            onTaskFail(this@StageProgressiveDownload.mIssueDownload.issueId,this,runResult)
                        }

                    }
                    // Detaches storyPivot and the storiesPivot it shares with page tasks before
                    // delegating.
                    override fun onTaskFinish() {

                        removeObservable(storyPivot)
                        removeObservable(storiesPivot)

                        this@StageProgressiveDownload.onTaskFinish(
                            stageScheduler,
                            this,
                            this.weight
                        )
                    }
                }

                storyDownload.addObservable(storyPivot)
                storyDownload.addObservable(storiesPivot)

                stageScheduler?.schedule(storyDownload)


            } else {
                // The story's marker already exists, so it is credited 10 units.
                storyDownloadedSize += 10
            }
        }
    }

    private fun addSearchIndex(stageScheduler: TaskScheduler?) {
        // The search index is queued only when its pack file path is set, that file is missing and
        // a query string exists. Every other case credits its 10 units without a task.
        val searchIndexTaskDescriptor = mIssueDownload.searchIndexTaskDescriptor
        val searchIndexFile =
            searchIndexTaskDescriptor?.packFilePath?.let { File(it) }
        if (searchIndexFile != null && !searchIndexFile.exists()) {
            // The task takes queryString as non-null. When it is null, let returns null and the
            // index is credited below.
            val enqueued: Unit? = mIssueDownload.queryString?.let { queryString ->
                val searchIndexDownload = object : SearchIndexDownloadTask(
                    mIssueDownload.issueId,
                    searchIndexTaskDescriptor,
                    queryString,
                    0)
                {
                    override fun after(runResult: HttpResponse) {
                        super.after(runResult)
                        if (runResult.wasSuccessful() && runResult.isHttpSuccessCode) {

                            Timber.d("decompressing GZIP from ${runResult.outputFile} to ${searchIndexTaskDescriptor.packFilePath}")

                            // The download is gunzipped straight to the pack file path, which is
                            // the same file whose existence decides next run whether to queue the
                            // index.
                            val successUncompressing = ZipUtils.decompressGZIP(
                                runResult.outputFile,
                                searchIndexTaskDescriptor.packFilePath?.let{File(it) }
                            )
                            // Once decompression has returned, the raw download is deleted on both
                            // outcomes.
                            runResult.outputFile?.delete()
                            if (successUncompressing) {
                                this.setResult(TaskCompleteResult.COMPLETED)
                                this@StageProgressiveDownload.searchIndexDownloadedSize += weight
                                service.notifyDownloadSearchIndex(
                                    mIssueDownload.issueId,
                                    this@StageProgressiveDownload.searchIndexTotalSize,
                                    this@StageProgressiveDownload.searchIndexDownloadedSize
                                )
                            } else {
                                // A partial index would be taken as downloaded next run.
                                searchIndexFile.delete()
                                setResult(TaskCompleteResult.FAILED)
                                onTaskFail(mIssueDownload.issueId, this, runResult)
                            }
                        } else {
                            setResult(TaskCompleteResult.FAILED)
                            onTaskFail(mIssueDownload.issueId, this, runResult)
                        }

                    }

                    // Detaches searchIndexPivot before handing the finished task to the stage.
                    override fun onTaskFinish() {
                        removeObservable(searchIndexPivot)
                        this@StageProgressiveDownload.onTaskFinish(
                            stageScheduler,
                            this,
                            this.weight
                        )
                    }
                }
                searchIndexDownload.addObservable(searchIndexPivot)
                stageScheduler?.schedule(searchIndexDownload)
            }

            if (enqueued == null) {
                searchIndexDownloadedSize += 10
            }
        } else {
            searchIndexDownloadedSize += 10
        }
    }

    /**
     * This sum of the four fixed totals never changes after construction, since nothing else
     * writes those private vars.
     */
    override val stageTotalSize: Long get() =
        pageTotalSize + extraTotalSize + storyTotalSize + searchIndexTotalSize

    /**
     * Includes the credits for skipped items, so an issue whose files are all present reaches the
     * total without running any task, for example 20 present pages add 60 of the 60 page units.
     */
    override val stageDownloadedSize: Long get() =
        pageDownloadedSize + extraDownloadedSize + storyDownloadedSize + searchIndexDownloadedSize

    /**
     * Reports this stage under the Stages.STAGE2 name.
     */
    override val stageName: String
        get() = Stages.STAGE2.mName
}
