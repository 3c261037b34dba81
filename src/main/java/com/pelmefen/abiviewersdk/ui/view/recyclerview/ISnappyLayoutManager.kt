package com.pelmefen.abiviewersdk.ui.view.recyclerview

/**
 * Implemented by layout managers used with SnappyRecyclerView. Both methods return adapter
 * positions that are passed straight to smoothScrollToPosition.
 */
interface ISnappyLayoutManager {
    /**
     * Return Position of item that should be snapped to
     *
     * @param velocityX influences scrolling on x axis
     * @param velocityY influences scrolling on y axis
     * @return position of item to snap to
     */
    fun getPositionForVelocity(velocityX: Int, velocityY: Int): Int

    /**
     * Should return position of item that should be selected, i.e.
     * if SnappyRecyclerView is swipped with velocity that will snap to item on position 3,
     * but at the end (user doesn't fling) RecyclerView should still snap to item 2, then
     * position 2 should be returned.
     *
     * @return position of item to snap to after manually swipping RecyclerView
     */
    fun getFixScrollPos(): Int
}
