/*
 * Extends Callable with hooks that Task.call invokes in order: before, then run, then after with
 * the result.
 */
package com.pelmefen.abiviewersdk.downloadScheduler

import java.util.concurrent.Callable

interface Runnable<RunResult> : Callable<RunResult> {

    fun before()

    fun after(runResult: RunResult)

    fun run(): RunResult

}
