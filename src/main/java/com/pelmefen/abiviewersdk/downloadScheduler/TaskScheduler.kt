package com.pelmefen.abiviewersdk.downloadScheduler

class TaskScheduler {

    private val executor = PriorityThreadPoolExecutor()

    // Scheduled tasks not yet finished: queued, running, or waiting for their after() on the main looper.
    private val pending = java.util.Collections.synchronizedList(mutableListOf<Task<*>>())

    fun schedule(task: Task<*>) {
        pending.add(task)
        task.onDone = { pending.remove(task) }
        // Task is a Callable, so newTaskFor wraps it in a ComparableTask.
        executor.submit(task)
    }

    /**
     * Drops the queued tasks and interrupts the running ones, whose requests then abort.
     */
    fun cancelAll(){
        val queued = ArrayList<java.lang.Runnable>()
        executor.queue.drainTo(queued)
        queued.forEach { pending.remove((it as ComparableTask<*>).task) }
        synchronized(pending) { pending.forEach { it.interrupt() } }
    }

    /**
     * This is a snapshot, and it holds ComparableTask wrappers rather than Tasks.
     */
    fun getQueue() : List<java.lang.Runnable> = executor.queue.toList()

    /**
     * Tasks not yet finished; 0 once the queue has drained.
     */
    fun size() : Int = pending.size


}
