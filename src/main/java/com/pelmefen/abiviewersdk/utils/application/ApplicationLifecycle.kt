/*
 * Turns per-activity lifecycle callbacks into app-wide opened, foreground and background events,
 * logs them with Timber and forwards them to an optional listener. Foreground and background are
 * decided by comparing running counts of activity starts and stops. A configuration-change flag
 * carried from a stop to the next start suppresses both events around an activity recreation.
 */
package com.pelmefen.abiviewersdk.utils.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

import timber.log.Timber

class ApplicationLifecycle(private val mXrApplicationLifecycleInterface: ApplicationLifecycleInterface? = null) : Application.ActivityLifecycleCallbacks {
    /**
     * Only ever incremented; background is reported when it catches up with mStartedCount.
     */
    private var mStoppedCount = 0

    /**
     * Count started activities
     */
    private var mStartedCount = 0
    private var mChangingConfigurations = false
    /**
     * Never reset, so onApplicationOpened fires only for the first activity created through this
     * instance.
     */
    private var mApplicationOpened = false
    /**
     * Holds the most recent callback kind across all activities, not the state of any one
     * activity.
     */
    private var mStateOfLifecycle: ActivityLifecycleStatus = ActivityLifecycleStatus.UNKNOWN


    enum class ActivityLifecycleStatus {
        UNKNOWN,
        ACTIVITY_CREATED,
        ACTIVITY_STARTED,
        ACTIVITY_RESUMED,
        ACTIVITY_PAUSED,
        ACTIVITY_STOPPED,
        ACTIVITY_DESTROYED,
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.d("onActivityCreated")
        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_CREATED
        if (!mApplicationOpened) {
            mApplicationOpened = true
            onApplicationOpened()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_STARTED
        // Equal counts mean every counted start has been stopped, so this start brings the
        // app to the foreground unless it only recreates an activity for a configuration change;
        // it is the first one only while nothing has been started yet.
        if (mStartedCount == mStoppedCount && !mChangingConfigurations) {
            onApplicationForeground(mStartedCount == 0)
        }
        mChangingConfigurations = false
        // Trace: starting A gives 0 == 0, so foreground(true) fires and the start count becomes 1.
        // Stopping A makes the stop count 1 and fires background. Starting A again gives 1 == 1,
        // so foreground(false) fires and the start count becomes 2. When A opens B, B starts at
        // counts 1 and 0 and A then stops at 2 and 1, so neither event fires.
        mStartedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.d("onActivityResumed: %s", activity)

        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_RESUMED
    }

    override fun onActivityPaused(activity: Activity) {
        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_PAUSED
    }

    override fun onActivityStopped(activity: Activity) {
        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_STOPPED
        mStoppedCount++
        mChangingConfigurations = activity.isChangingConfigurations
        if (mStartedCount == mStoppedCount && !mChangingConfigurations) {
            onApplicationBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        mStateOfLifecycle = ActivityLifecycleStatus.ACTIVITY_DESTROYED
    }


    // App Background
    protected fun onApplicationBackground() {
        Timber.d("onApplicationBackground")
        mXrApplicationLifecycleInterface?.onApplicationBackground()
    }

    protected fun onApplicationForeground(isFirstForeground: Boolean) {
        Timber.d("onApplicationForeground: first foreground -> %s", isFirstForeground)
        mXrApplicationLifecycleInterface?.onApplicationForeground(isFirstForeground)
    }

    protected fun onApplicationOpened() {
        Timber.d("onApplicationOpen")
        mXrApplicationLifecycleInterface?.onApplicationOpened()
    }


    /**
     * In the foreground while starts outnumber stops.
     */
    fun isApplicationInForeground(): Boolean = mStartedCount > mStoppedCount

    /**
     * Without a listener the three events are only logged.
     */
    interface ApplicationLifecycleInterface {
        fun onApplicationForeground(isFirstForeground: Boolean)
        fun onApplicationBackground()
        fun onApplicationOpened()
    }
}
