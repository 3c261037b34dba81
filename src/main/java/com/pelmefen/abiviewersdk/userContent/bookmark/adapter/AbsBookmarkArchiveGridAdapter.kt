/*
 * Abstract RecyclerView adapter base for a bookmark archive grid with two row kinds, chosen by
 * view type. It inflates either the header or the item layout. Subclasses supply the item count,
 * view types and binding. Each holder looks up an optional thumbnail view and title view in
 * whichever layout was inflated.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R

abstract class AbsBookmarkArchiveGridAdapter : RecyclerView.Adapter<AbsBookmarkArchiveGridAdapter.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_HEADER = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsBookmarkArchiveGridAdapter.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Any other view type throws IllegalStateException, so subclasses must return only
        // VIEW_TYPE_ITEM or VIEW_TYPE_HEADER from getItemViewType.
        val view: View = when (viewType) {
            VIEW_TYPE_HEADER -> inflater.inflate(R.layout.usco_view_bookmark_archive_grid_header, parent, false)
            VIEW_TYPE_ITEM -> inflater.inflate(R.layout.usco_view_bookmark_archive_grid_item, parent, false)
            else -> throw IllegalStateException()
        }

        return ViewHolder(view)
    }


    /**
     * findViewById yields null when the inflated layout has no view with that id, so binders must
     * null-check both fields.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var imageView: ImageView? = itemLayoutView.findViewById(R.id.usco_archive_bookmark_grid_item_thumbnail)
        var titleLabel: TextView? = itemLayoutView.findViewById(R.id.usco_archive_bookmark_grid_item_title)
    }
}
