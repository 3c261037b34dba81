/*
 * Base for one stage of an issue download: a subclass builds a task scheduler and fills it, and
 * this class tracks failed tasks and reports one final result to a listener. The caller runs
 * execute, which stores the listener and sequence number and populates the scheduler. Each task
 * then reports back through onTaskFail and onTaskFinish. A failed task is rescheduled on the same
 * scheduler until it is no longer reschedulable, and is then kept as a failure.
 */
package com.pelmefen.abiviewersdk.issue.download.stage

import com.pelmefen.abiviewersdk.downloadScheduler.Task
import com.pelmefen.abiviewersdk.downloadScheduler.TaskScheduler
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.task.HttpTask
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestError
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import timber.log.Timber

abstract class DownloadStage(serviceInstance: IssueDownloadManagerService) {
    /**
     * Tasks that were given up on; a non-empty list turns a stage that downloaded data into
     * COMPLETE_WITH_ERRORS.
     */
    private val failures: MutableList<Task<*>> = mutableListOf()
    abstract val stageName: String?
    var stageState: DownloadStageResult = DownloadStageResult.PENDING
        private set
    private var mDownloadStageCompleteListener: DownloadStageCompleteListener? = null
    /**
     * Sequence number from execute, passed back unchanged with the result.
     */
    private var seq = 0
    private var mInterrupted: Boolean = false
    val service: IssueDownloadManagerService
    /**
     * Built during construction, before the init block assigns service and before subclass
     * properties are set, so buildStage cannot depend on either.
     */
    var stageScheduler: TaskScheduler? = buildStage()
        private set

    abstract val stageDownloadedSize: Long

    abstract val stageTotalSize: Long

    init {
        service = serviceInstance
    }

    interface DownloadStageCompleteListener {
        fun onStageComplete(result: DownloadStageResult, executionSeq: Int)
    }

    /**
     * After this, the onTaskFinish that finds the scheduler empty reports INTERRUPTED instead of
     * judging by downloaded size.
     */
    fun interrupt() {
        Timber.d("Interrupt stage " + stageName + "...")
        stageScheduler?.cancelAll()
        mInterrupted = true
    }

    fun execute(listener: DownloadStageCompleteListener?, seq: Int) {
        mDownloadStageCompleteListener = listener
        this.seq = seq
        populateStage(stageScheduler)
        // A null scheduler makes this comparison false, so nothing is reported here; a stage that
        // schedules nothing reports COMPLETE at once.
        if (stageScheduler?.size() == 0 && stageState == DownloadStageResult.PENDING) {
            stageState = DownloadStageResult.COMPLETE
            listener?.onStageComplete(stageState, seq)
        }
    }

    fun onTaskFail(issueId: String?, task: HttpTask, response: HttpResponse) {
        Timber.d("failed task " + task.tag + " with result " + response.responseCode + " wasSuccessfull " + response.wasSuccessful())
        if (response.error != null) {
            // Only server errors (500) go through the fail-count policy; other errors are retried directly
            if (response.error != HttpRequestError.INTERRUPTED && response.error != HttpRequestError.MALFORMED_URL_EXCEPTION && checkRetryPolicy(response)) {
                task.incrementFailCount()
                if (task.isReschedulable()) {
                    if (stageScheduler != null) {
                        Timber.w("Task " + task + " re-scheduled issueId: " + issueId)
                        stageScheduler?.schedule(task)
                    } else {
                        Timber.w("Task " + task + " cannot be re-scheduled, the scheduler was dead")
                        failures.add(task)
                    }
                } else {
                    // Unlike retryDownload, giving up after a 500 records the failure without
                    // interrupting the issue download.
                    Timber.w("Fail count reached for task " + task + " issueId " + issueId)
                    failures.add(task)
                }
                return
            }
            Timber.w("Response error: %s", response.error)
            // Interrupted and malformed-URL requests and non-500 errors take the same retry path
            // as failures with no error set.
            retryDownload(issueId, task)
        } else
            retryDownload(issueId, task)
    }

    private fun retryDownload(issueId: String?, task: HttpTask) {
        task.incrementFailCount()
        if (task.isReschedulable()) {
            if (stageScheduler != null) {
                Timber.w("Task " + task + " re-scheduled issueId: " + issueId)
                stageScheduler?.schedule(task)
            }
        } else {
            failures.add(task)
            // Giving up on this path also stops the whole issue download through the shared
            // manager.
            IssueDownloadManager.getInstance().downloadIssueInterrupt(issueId)
        }
    }

    private fun checkRetryPolicy(response: HttpResponse) = response.responseCode == 500

    override fun toString(): String {
        val sb = StringBuilder()
        // Produces text such as "name (task: a)(task: b)", or "name EMPTY" when nothing is queued.
        stageScheduler?.getQueue()?.forEach { o -> sb.append("(task: ").append(o).append(")") }
        val string = sb.toString()
        return stageName + (if (string.isNotEmpty()) " $string" else " EMPTY")
    }

    protected abstract fun buildStage(): TaskScheduler
    protected abstract fun populateStage(stageScheduler: TaskScheduler?)

    @Suppress("UNUSED_PARAMETER")
    open fun onTaskFinish(scheduler: TaskScheduler?, task: Task<*>?, taskWeight: Int) {
        // Interruption wins, then any downloaded amount means success with or without errors, and
        // zero means FAILED; for example 4 downloaded with one recorded failure gives
        // COMPLETE_WITH_ERRORS.
        if (scheduler?.size() == 0 && stageState == DownloadStageResult.PENDING) {
            stageState = when {
                mInterrupted -> DownloadStageResult.INTERRUPTED
                stageDownloadedSize > 0 -> when {
                    failures.isNotEmpty() -> DownloadStageResult.COMPLETE_WITH_ERRORS
                    else -> DownloadStageResult.COMPLETE
                }
                else -> DownloadStageResult.FAILED
            }
            mDownloadStageCompleteListener?.onStageComplete(stageState, seq)
        }
    }
}
