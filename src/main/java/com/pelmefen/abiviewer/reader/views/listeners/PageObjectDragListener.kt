/*
 * Sends each drag event a view receives to one overridable hook per action: started, entered,
 * exited, drop and ended. In this class every hook only calls the logging helper. onDrag returns
 * true for every action, including those without a hook such as location updates, so the view
 * accepts the drag when it starts and keeps receiving its events.
 */
package com.pelmefen.abiviewer.reader.views.listeners

import android.util.Log
import android.view.DragEvent
import android.view.View

open class PageObjectDragListener: View.OnDragListener {

    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> onActionDragStarted(v, event)
            DragEvent.ACTION_DRAG_ENTERED -> onActionDragEntered(v, event)
            DragEvent.ACTION_DRAG_EXITED -> onActionDragExited(v, event)
            DragEvent.ACTION_DROP -> onActionDragDrop(v, event)
            DragEvent.ACTION_DRAG_ENDED -> onActionDragEnded(v, event)
        }
        return true
    }

    open fun onActionDragStarted(v: View?, event: DragEvent) {
        logD("onActionDragStarted")
    }
    open fun onActionDragEntered(v: View?, event: DragEvent) {
        logD("onActionDragEntered")
    }
    open fun onActionDragExited(v: View?, event: DragEvent) {
        logD("onActionDragExited")
    }
    open fun onActionDragDrop(v: View?, event: DragEvent) {
        logD("onActionDragDrop")
    }
    open fun onActionDragEnded(v: View?, event: DragEvent) {
        logD("onActionDragEnded")
    }

    companion object {
        private const val TAG = "PageObjectDragListener"

        private fun logE(msg: String) {
            Log.e(TAG, msg)
        }
        private fun logD(msg: String) {
        }
    }
}
