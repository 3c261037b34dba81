/*
 * Measures elapsed time in nanoseconds as a series of laps: create an instance, call start, then
 * call split for each lap. Each split records the time since the previous start or split and adds
 * it to the running total. The log methods write the last lap or the total through Timber at
 * verbose level, formatted by DateTime. Every method returns the same instance, so calls can be
 * chained.
 */
package com.pelmefen.abiviewersdk.utils.debug

import com.pelmefen.abiviewersdk.utils.datetime.DateTime
import timber.log.Timber

class Stopwatch private constructor(private val tag: String) {

    private var mStartTime: Long = 0
    private var mLastSplitIdentifier: String? = null
    var lastSplitValue = 0L
        private set
    var totalTime = 0L
        private set
    var splitCount: Int = 0
        private set

    fun start(): Stopwatch {
        mStartTime = System.nanoTime()

        return this
    }

    @JvmOverloads
    fun split(splitIdentifier: String = ""): Stopwatch {
        val stopTime = System.nanoTime()
        mLastSplitIdentifier = splitIdentifier
        lastSplitValue = stopTime - mStartTime
        totalTime += lastSplitValue
        // Moving the start point to this split makes the next split measure only the new interval.
        // For example, a start at 100 followed by splits at 250 and 400 gives two laps of 150 and
        // a total of 300.
        mStartTime = stopTime
        ++splitCount
        return this
    }

    private val lastSplitHumanReadable: String
        get() = DateTime.formatDurationNanos(lastSplitValue)

    private val totalTimeHumanReadable: String
        get() = DateTime.formatDurationNanos(totalTime)

    fun logLastSplit(): Stopwatch {
        Timber.v("$tag - ($mLastSplitIdentifier) FINISHED IN ${this.lastSplitHumanReadable}")
        return this
    }

    fun logTotalTime(): Stopwatch {
        Timber.v("$tag -- TOTAL TIME -> ${this.totalTimeHumanReadable}")
        return this
    }

    companion object {
        fun create(tag: String): Stopwatch {
            return Stopwatch(tag)
        }
    }
}
