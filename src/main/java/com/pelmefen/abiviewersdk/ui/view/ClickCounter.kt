/*
 * Timer that runs for finish ms, ticks every tick ms and counts clicks; reset zeroes the count and
 * cancels the timer.
 */
package com.pelmefen.abiviewersdk.ui.view

import android.os.CountDownTimer

abstract class ClickCounter(clickLimit: Int, tick: Long, finish: Long) : CountDownTimer(finish, tick) {
    var clickCount: Int = 0
    var clickLimit: Int = 0

    init {
        clickCount = 0
        this.clickLimit = clickLimit
    }

    fun click() {
        clickCount++
    }


    fun reset() {
        clickCount = 0
        cancel()
    }
}
