/*
 * Wraps a submitted Task as a FutureTask that compares by that task's priority, so a priority
 * queue can order it.
 */
package com.pelmefen.abiviewersdk.downloadScheduler

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class ComparableTask<T>(callable: Callable<T>) : FutureTask<T>(callable), Comparable<ComparableTask<*>> {

    /**
     * The cast throws if the callable is not a Task.
     */
    val task = callable as Task<*>

    override fun compareTo(other: ComparableTask<*>): Int {
        // A lower priority value sorts first, so the queue hands it out sooner.
        return task.priority.compareTo(other.task.priority)
    }

}
