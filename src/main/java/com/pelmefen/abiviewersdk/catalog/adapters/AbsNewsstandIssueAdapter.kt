/*
 * Base RecyclerView adapter for newsstand issues. It inflates a "main item" layout for position 0
 * and a regular item layout for all other positions. It wraps each view in a holder that resolves
 * its child views once. It also keeps a reference to the RecyclerView it is currently attached to.
 * Binding and item count are left to subclasses. Both layouts must contain every id the holder
 * looks up.
 */
package com.pelmefen.abiviewersdk.catalog.adapters

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.view.BlurGradientLayerView

abstract class AbsNewsstandIssueAdapter(context: Context) : RecyclerView.Adapter<AbsNewsstandIssueAdapter.NewsstandMagazineGridViewHolder>() {
    companion object {
        const val VIEW_TYPE_MAIN_ITEM = 1
        const val VIEW_TYPE_ITEM = 2
    }

    private val res: Resources = context.resources
    /**
     * The RecyclerView this adapter is attached to; null when detached.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsstandMagazineGridViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View

        when (viewType) {
            AbsNewsstandIssueAdapter.VIEW_TYPE_MAIN_ITEM -> {
                view = inflater.inflate(R.layout.ctl_view_newsstand_magazine_grid_main_item, parent, false)
            }
            AbsNewsstandIssueAdapter.VIEW_TYPE_ITEM -> {
                view = inflater.inflate(R.layout.ctl_view_newsstand_magazine_grid_item, parent, false)
            }
            else -> {
                // Any view type other than the two constants fails here, so subclasses overriding
                // getItemViewType must return one of them.
                throw IllegalStateException()
            }
        }

        return NewsstandMagazineGridViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stored so subclasses can reach the list, for example to find visible holders; it is
        // cleared again on detach.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first position is the main item. In a list of 5 issues, position 0 uses the
        // main layout and positions 1 to 4 use the regular one.
        return if (position == 0) {
            AbsNewsstandIssueAdapter.VIEW_TYPE_MAIN_ITEM
        } else {
            AbsNewsstandIssueAdapter.VIEW_TYPE_ITEM
        }
    }

    /**
     * Looks up each child view once when the holder is created. If a view is missing or has a
     * different type, the cast throws during onCreateViewHolder rather than later during binding.
     */
    class NewsstandMagazineGridViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val divider = itemLayoutView.findViewById<View>(R.id.ctl_divider_container) as LinearLayout
        val progressBar = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_magazine_item_progressbar) as ProgressBar
        val imageView = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_magazine_grid_item_image_view) as ImageView
        val titleLabel = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_magazine_grid_item_title_label) as TextView
        val stateLabel = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_magazine_grid_item_state_label) as TextView
        val containerOverflowMenu = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_magazine_item_overflow_menu) as RelativeLayout
        val blurGradientLayerView = itemLayoutView.findViewById<View>(R.id.ctl_newsstand_blur_gradient_layer_view) as BlurGradientLayerView
    }
}
