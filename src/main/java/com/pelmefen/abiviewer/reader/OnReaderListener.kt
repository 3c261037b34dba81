package com.pelmefen.abiviewer.reader

import com.pelmefen.abiviewer.reader.views.IPageView

/**
 * Listener used to manipulate reader movements.
 */
interface OnReaderListener {

    /**
     * Called when start moving a [IPageView].
     */
    fun onStartMovingScreen()

    /**
     * Called when a [IPageView] settles in the visible screen.
     *
     * @param currentView Settled [IPageView].
     */
    fun onSettleScreen(currentView: IPageView<*>?)

    /**
     * Called when a [IPageView] goes out of the visible screen.
     *
     * @param childIndex Index position of `view`.
     * @param view       View that leaves the `childIndex` position.
     */
    fun onLeaveScreen(childIndex: Int, view: IPageView<*>?)

    /**
     * Called when a [IPageView] is shown in the visible screen.
     *
     * @param childIndex Index position of `view`.
     * @param view       View that has been settled in the `childIndex` position.
     */
    fun onMoveToScreen(childIndex: Int, view: IPageView<*>?)

    /**
     * Called when an error occurs loading a PDF page.
     *
     * @param page      Page index.
     * @param throwable Error.
     */
    fun onPageLoadError(page: Int, throwable: Throwable?)
}
