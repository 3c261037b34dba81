package com.pelmefen.abiviewer.reader.views.listeners

import android.view.MotionEvent
import com.pelmefen.abiviewer.reader.views.IPageObject
import com.pelmefen.abiviewer.reader.views.IPageView

/**
 * Interface that allows the implementation of a instance of [OnTapListener] that listens and reacts to the
 * taps/clicks on page views/areas, as well as on the objects that makes the page views/areas.
 */
interface OnTapListener {
    /**
     * Called when the user taps or clicks on page view interactive object
     *
     * @param pageObject The IPageObject ref of the interactive object
     * @param event The motion event that intercepted the user click on a page interactive object
     * @param relativeX the position x offset on the view, relative to the clickable object area
     * @param relativeY the position y offset on the view, relative to the clickable object area
     */
    fun onInteractiveAreTap(pageObject: IPageObject<*>, event: MotionEvent?, relativeX: Float, relativeY: Float)

    /**
     * Called when the user taps or clicks on the area of a page view
     *
     * @param pageView The page view
     * @param event The motion event that intercepted the user click on a page area
     * @param relativeX the position x offset on the view, relative to the page area
     * @param relativeY the position y offset on the view, relative to the page area
     */
    fun onPageViewTap(pageView: IPageView<*>, event: MotionEvent?, relativeX: Float, relativeY: Float)
}
