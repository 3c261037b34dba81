/*
 * A ViewPager-based reader that shows pages from a BaseReaderAdapter and reports each screen's
 * life cycle to the adapter and to an OnReaderListener. A page-change listener, installed at
 * construction, works out the swipe direction from the first scroll callback of a gesture. It
 * reports the newly selected screen, and once scrolling goes idle it reports the screen that was
 * left. Adapter swaps and orientation rebuilds are deferred with post, and pages are found by a
 * view tag equal to their position. When join coupled pages is on, a landscape screen holds two
 * pages, so page and screen indexes are halved or doubled between orientations.
 */
package com.pelmefen.abiviewer.reader

import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.ViewPager
import com.pelmefen.abiviewer.reader.base.BaseReader
import com.pelmefen.abiviewer.reader.base.BaseReaderAdapter
import com.pelmefen.abiviewer.reader.views.IPageObject
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewer.reader.views.listeners.OnTapListener

/**
 * As an OnTapListener it receives page taps and passes each one on to every listener added through
 * addPageViewOnTapListener.
 */
class Reader : BaseReader, OnTapListener {
    private var mAdapter: BaseReaderAdapter<*>? = null
    var onReaderScreenChangeListener: OnReaderListener? = null
    /**
     * Kept as a list, so listeners are called in the order they were added, and a listener added
     * twice is called twice.
     */
    private val mPageViewOnTapListenerList: MutableList<OnTapListener> = arrayListOf()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        addOnPageChangeListener(object : OnPageChangeListener {
            var SCROLLING_RIGHT = 0
            val SCROLLING_LEFT = 1
            val SCROLLING_UNDETERMINED = 2

            // Set by the first onPageScrolled of a gesture and cleared back to undetermined when
            // the pager goes idle, so each gesture decides its direction once.
            var currentScrollDirection = SCROLLING_UNDETERMINED

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (isScrollDirectionUndetermined) {
                    setScrollingDirection(positionOffset)
                }
            }

            override fun onPageSelected(position: Int) {
                // If the adapter is missing, nothing is reported for the settled page.
                if (mAdapter == null) return

                val view = getPageAt(position)
                mAdapter?.onSettleScreen(view)
                onReaderScreenChangeListener?.onMoveToScreen(position, view)
                onReaderScreenChangeListener?.onSettleScreen(view)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    when {
                        isScrollingLeft -> {
                            if (mAdapter == null) return

                            // A left scroll means the user went back, so the screen just left is
                            // the one after the settled item.
                            val view = getPageAt(currentItem + 1)
                            mAdapter?.onUnsettleScreen(view)
                            onReaderScreenChangeListener?.onLeaveScreen(currentItem + 1, view)
                        }
                        isScrollingRight -> {
                            if (mAdapter == null) return

                            // A right scroll moved forward, so the screen just left is the one
                            // before the settled item.
                            val view = getPageAt(currentItem - 1)
                            mAdapter?.onUnsettleScreen(view)
                            onReaderScreenChangeListener?.onLeaveScreen(currentItem - 1, view)
                        }
                    }

                    currentScrollDirection = SCROLLING_UNDETERMINED
                }
            }

            private fun setScrollingDirection(positionOffset: Float) {
                // Offset 0.1 gives d = 0.9, which is right (forward); offset 0.8 gives d = 0.2,
                // which is left. Exactly 0.5 gives d = 0.5, which falls into the first branch as
                // right, so the second test is only reached when d is below 0.5.
                val d: Double = 1 - positionOffset.toDouble()
                if (d >= 0.5) {
                    currentScrollDirection = SCROLLING_RIGHT
                } else if (d <= 0.5) {
                    currentScrollDirection = SCROLLING_LEFT
                }
            }

            private val isScrollDirectionUndetermined: Boolean
                private get() = currentScrollDirection == SCROLLING_UNDETERMINED
            private val isScrollingRight: Boolean
                private get() = currentScrollDirection == SCROLLING_RIGHT
            private val isScrollingLeft: Boolean
                private get() = currentScrollDirection == SCROLLING_LEFT
        })

        // Both start equal, so the first configuration change can tell whether the orientation
        // really changed.
        currentOrientation = context.resources.configuration.orientation
        lastOrientation = currentOrientation
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAdapter ?: return
        mAdapter?.onReaderAttachedToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAdapter ?: return
        mAdapter?.onReaderDetachedFromWindow(this)
    }

    override fun getAdapter(): BaseReaderAdapter<*>? {
        return mAdapter
    }

    @JvmOverloads
    fun setAdapter(adapter: BaseReaderAdapter<*>?, startingPagePosition: Int = 0) {
        logD("setAdapter")

        // All of this runs on a later message, so getAdapter still returns the old adapter until
        // then. The old adapter is told it was detached before the new one is attached.
        post {
            mAdapter?.onDetachedFromReader(this)
            mAdapter = adapter
            mAdapter?.onAttachedToReader(this)

            super.setAdapter(mAdapter)

            // With realCount 10, positions 0 to 9 are accepted and 10 is ignored. Without an
            // adapter the upper bound is -1, so no position is accepted.
            if (startingPagePosition >= 0 && startingPagePosition <= (mAdapter?.realCount ?: 0) - 1) {
                if (!isJoinCoupledPagesEnabled) {
                    setCurrentItem(startingPagePosition, false)
                } else {
                    // In landscape two pages share one screen
                    setCurrentItem(
                        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Integer division puts pages 4 and 5 both on screen 2.
                            startingPagePosition / 2
                        } else {
                            startingPagePosition
                        },
                        false
                    )
                }
            }

            // The pager creates the current item's view when it next lays out, so it is reported then.
            doOnLayout {
                // If no child has this tag yet, view is null: loadPage is skipped and the listener
                // receives null.
                val view = getPageAt(currentItem)
                view?.loadPage()
                onReaderScreenChangeListener?.onMoveToScreen(currentItem, view)
                onReaderScreenChangeListener?.onSettleScreen(view)
            }
        }
    }

    /**
     * This is a screen index, which differs from a page index when pages are joined in landscape.
     */
    val displayedViewIndex: Int
        get() = currentItem

    fun addPageViewOnTapListener(listener: OnTapListener) {
        mPageViewOnTapListenerList.add(listener)
    }

    fun removePageViewOnTapListener(listener: OnTapListener): Boolean {
        return mPageViewOnTapListenerList.remove(listener)
    }

    /**
     * Counts screens from the adapter's count, while pageCount uses realCount. Both are 0 without
     * an adapter.
     */
    val screenCount: Int
        get() = mAdapter?.count ?: 0

    val pageCount: Int
        get() = mAdapter?.realCount ?: 0

    fun moveToNextScreen() {
        mAdapter ?: return
        // Stops at the last screen instead of asking the pager to go past it.
        if (currentItem == (mAdapter?.count ?: 0) - 1) return
        setCurrentItem(currentItem + 1, true)
    }

    fun moveToPreviousScreen() {
        mAdapter ?: return
        if (currentItem == 0) return
        setCurrentItem(currentItem - 1, true)
    }

    /**
     * Takes a page index, not a screen index, and converts it as setAdapter does. Out-of-range
     * pages are silently ignored, and the move is animated.
     */
    fun gotoPage(pagePosition: Int) {
        if (pagePosition >= 0 && pagePosition <= (mAdapter?.realCount ?: 0) - 1) {
            if (!isJoinCoupledPagesEnabled) {
                setCurrentItem(pagePosition, true)
                return
            }

            setCurrentItem(
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    pagePosition / 2
                } else {
                    pagePosition
                },
                true
            )
        }
    }

    override fun onPageViewTap(
        pageView: IPageView<*>,
        event: MotionEvent?,
        relativeX: Float,
        relativeY: Float
    ) {
        // Taps on a page view whose position is -1 are not passed on.
        if (pageView.adapterPosition == -1) {
            return
        }

        mPageViewOnTapListenerList.forEach {
            it.onPageViewTap(pageView, event, relativeX, relativeY)
        }
    }

    override fun onInteractiveAreTap(
        pageObject: IPageObject<*>,
        event: MotionEvent?,
        relativeX: Float,
        relativeY: Float
    ) {
        mPageViewOnTapListenerList.forEach {
            it.onInteractiveAreTap(pageObject, event, relativeX, relativeY)
        }
    }

    val currentPage: IPageView<*>?
        get() {
            // Finds the child whose tag equals the Int position. The result is null if there is
            // none or if it is not an IPageView.
            return findViewWithTag<View>(currentItem) as? IPageView<*>
        }

    internal fun getPageAt(index: Int): IPageView<*>? {
        return findViewWithTag<View>(index) as? IPageView<*>
    }

    fun onPageLoadError(page: Int, e: Throwable) {
        onReaderScreenChangeListener?.onPageLoadError(page, e)
    }

    override fun onSaveInstanceState(): Parcelable? {
        logD("onSaveInstanceState")

        val superState = super.onSaveInstanceState()
        // Stores the orientation at save time, which restore then treats as the last orientation.
        return ReaderState(superState, resources.configuration.orientation, currentItem, isScaling)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        logD("onRestoreInstanceState")

        val readerState = state as? ReaderState
        super.onRestoreInstanceState(
            if (readerState != null) {
                // Unwraps the pager's own state when it is present.
                readerState.superState ?: state
            } else {
                state
            }
        )

        // A state that is not a ReaderState leaves -1, which matches neither orientation constant.
        lastOrientation = readerState?.lastOrientation ?: -1

        post {
            readerState?.let {
                isScaling = it.isScaling
                gotoPage(
                    if (isJoinCoupledPagesEnabled && it.lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The saved item is a screen index. In joined landscape it is doubled back
                        // to a page index, so screen 3 becomes page 6, and gotoPage then halves it
                        // again if the view is still in landscape.
                        it.currentItem * 2
                    } else {
                        it.currentItem
                    }
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        logD("onConfigurationChanged: $newConfig")

        currentOrientation = newConfig.orientation

        mAdapter ?: return

        // Hides the reader while the pages are rebuilt, and the posted block shows it again.
        alpha = 0f
        val currentItem: Int = currentItem
        mAdapter?.notifyDataSetChanged()

        post {
            // Setting the same adapter again makes the pager create its pages for the new
            // orientation.
            super.setAdapter(mAdapter)

            if (!isJoinCoupledPagesEnabled) {
                setCurrentItem(currentItem, false)
            } else if (lastOrientation == currentOrientation) {
                setCurrentItem(currentItem, false)
            } else {
                setCurrentItem(
                    if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        currentItem / 2
                    } else {
                        currentItem * 2
                    }.let { if (it < 0) 0 else it },
                    false
                )
            }

            alpha = 1f
            lastOrientation = currentOrientation

            // The view is looked up by the new current item after the position change.
            val view = getPageAt(this@Reader.currentItem)
            view?.loadPage()
        }
    }

    /**
     * writeToParcel and createFromParcel must use the same field order: super state, orientation,
     * item, then the scaling flag.
     */
    class ReaderState(
        private val superSavedState: Parcelable?,
        var lastOrientation: Int,
        var currentItem: Int,
        var isScaling: Boolean
    ) : BaseSavedState(superSavedState), Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(superSavedState, flags)
            parcel.writeInt(lastOrientation)
            parcel.writeInt(currentItem)
            // The Boolean is written as 1 or 0 and read back as true for any value other than 0.
            parcel.writeInt(if (isScaling) 1 else 0)
        }

        class Creator : Parcelable.Creator<ReaderState> {

            override fun createFromParcel(parcel: Parcel): ReaderState {
                return ReaderState(
                    parcel.readParcelable(ReaderState::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ReaderState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReaderState> = Creator()
        }
    }
}
