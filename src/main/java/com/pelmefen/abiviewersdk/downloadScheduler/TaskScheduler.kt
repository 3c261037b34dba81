package com.pelmefen.abiviewersdk.downloadScheduler

class TaskScheduler {

    private val executor = PriorityThreadPoolExecutor()

    fun schedule(task: Task<*>) {
        // Task is a Callable, so newTaskFor wraps it in a ComparableTask.
        executor.submit(task)
    }

    fun cancelAll(){
        executor.purge()
    }

    /**
     * This is a snapshot, and it holds ComparableTask wrappers rather than Tasks.
     */
    fun getQueue() : List<java.lang.Runnable> = executor.queue.toList()

    fun size() : Int = executor.activeCount


}
