package com.pelmefen.abiviewersdk.downloadScheduler

import android.os.Handler
import android.os.Looper
import java.util.Observable
import java.util.Observer

abstract class Task<TResult>(tag: String?, val weight: Int, var priority: Int) : Runnable<TResult>, Observer {

    override fun before() {}
    override fun after(runResult: TResult) {}
    override fun update(observable: Observable?, arg: Any?) {}

    open fun onTaskFinish(){}

    val tag = tag ?: toString()
    var isInterrupted = false
        private set
    private var taskCompleteResult = TaskCompleteResult.NOT_SETTED
    private var isRunning = false
    // Set by TaskScheduler; tells it the task has finished, before onTaskFinish checks the queue.
    internal var onDone: (() -> Unit)? = null

    /**
     * before and run execute on the pool thread. after, onTaskFinish and the result check run
     * later on the main looper.
     */
    override fun call(): TResult {
        val handler = Handler(Looper.getMainLooper())
        before()
        isRunning = true
        // If run throws, after is never called; the task is still reported done and finished, so
        // its stage sees the queue drain, and the exception is rethrown.
        val result = try {
            run()
        } catch (e: Exception) {
            handler.post {
                isRunning = false
                onDone?.invoke()
                onTaskFinish()
            }
            throw e
        }
        handler.post {
            isRunning = false
            after(result)
            onDone?.invoke()
            onTaskFinish()
            finished()
        }
        return result
    }

    fun addObservable(observable: Observable) {
        observable.addObserver(this)
    }

    fun removeObservable(observable: Observable) {
        observable.deleteObserver(this)
    }

    fun interrupt() {
        isInterrupted = true
    }

    /**
     * setResult must be called before this runs, or the exception is thrown on the main thread.
     */
    private fun finished() {
        if (taskCompleteResult == TaskCompleteResult.NOT_SETTED) {
            throw IllegalStateException("Task completion result not setted! you must be set the result with: setResult(TaskCompleteResult result) for task $tag")
        }
    }

    fun setResult(taskCompleteResult: TaskCompleteResult) {
        this.taskCompleteResult = taskCompleteResult
    }

    enum class TaskCompleteResult { NOT_SETTED, COMPLETED, FAILED }

}
