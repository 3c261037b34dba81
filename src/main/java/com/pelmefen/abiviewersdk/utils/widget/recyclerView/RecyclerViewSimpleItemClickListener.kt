/*
 * Both hooks return false, so taps are never consumed unless a subclass overrides a hook and
 * returns true.
 */
package com.pelmefen.abiviewersdk.utils.widget.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item click listener whose hooks do nothing by default, so subclasses override only what they need.
 */
abstract class RecyclerViewSimpleItemClickListener : RecyclerViewItemClickListener() {
    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean = false
    override fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int): Boolean = false
}
