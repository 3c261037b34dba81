/*
 * Runs tasks on a fixed pool of six threads. Waiting work sits in a PriorityBlockingQueue, and
 * newTaskFor wraps each callable as a ComparableTask so the queue can sort it. The ordering only
 * affects tasks that wait after all six threads are busy.
 */
package com.pelmefen.abiviewersdk.downloadScheduler

import java.util.concurrent.Callable
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RunnableFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PriorityThreadPoolExecutor : ThreadPoolExecutor(6, 6, 0L, TimeUnit.MILLISECONDS, PriorityBlockingQueue()) {

    override fun <T : Any?> newTaskFor(callable: Callable<T>): RunnableFuture<T> {
        return ComparableTask(callable)
    }

}
