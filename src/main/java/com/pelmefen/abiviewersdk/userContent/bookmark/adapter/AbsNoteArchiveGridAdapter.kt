/*
 * Abstract base for a note archive grid adapter that inflates an item or header layout by view
 * type. It keeps the RecyclerView it is attached to, which subclasses can use to map a clicked
 * view back to its holder. One ViewHolder class serves both row kinds and resolves up to five
 * optional views from whichever layout was inflated. Subclasses provide the data, the view types
 * and the binding.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R

abstract class AbsNoteArchiveGridAdapter : RecyclerView.Adapter<AbsNoteArchiveGridAdapter.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_HEADER = 2
    }

    /**
     * Set only in onAttachedToRecyclerView, so it stays null until attachment; this class never
     * clears it on detach.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsNoteArchiveGridAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the two constants throws IllegalStateException.
        val view: View = when (viewType) {
            VIEW_TYPE_ITEM -> inflater.inflate(R.layout.usco_view_note_archive_grid_item, parent, false)
            VIEW_TYPE_HEADER -> inflater.inflate(R.layout.usco_view_note_archive_grid_header, parent, false)
            else -> throw IllegalStateException()
        }
        return ViewHolder(view)
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Each lookup yields null when the inflated layout lacks that id, so callers must null-check
     * every field before use.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var imageView: ImageView? = itemLayoutView.findViewById(R.id.usco_archive_note_grid_item_thumbnail)
        var gotoPageTextView: TextView? = itemLayoutView.findViewById(R.id.usco_archive_note_grid_item_gotoPage_label)
        var messageTextView: TextView? = itemLayoutView.findViewById(R.id.usco_archive_note_grid_item_message)
        var gotoNoteTextView: TextView? = itemLayoutView.findViewById(R.id.usco_archive_note_grid_item_gotoNote_label)
        var headerTitleTextView: TextView? = itemLayoutView.findViewById(R.id.usco_archive_note_grid_item_header_title)
}
}
