/*
 * Shows the story index as a list of header rows and article rows, each bound from an IndexItem
 * whose title is HTML. The row type comes from isHeader, and highlighting comes from isSelected.
 * All binding happens in the payloads overload of onBindViewHolder. Clicks reach the registered
 * listener only for article rows. The adapter also serves as the divider decoration's margin
 * provider: it indents the divider between two consecutive articles and leaves no indent before a
 * header.
 */
package com.pelmefen.abiviewersdk.story.adapter

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.utils.graphics.ColorUtils
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider.HorizontalDividerItemDecoration

/**
 * mData is used as given and never changed here, so callers that edit it must notify the adapter
 * themselves.
 */
class StoryIndexListAdapter(private val context: Context, private val mData: List<IndexItem>) : RecyclerView.Adapter<StoryIndexListAdapter.ViewHolder>(), HorizontalDividerItemDecoration.MarginProvider {
    private var clickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding is done in the overload with payloads.
    }

    /**
     * Payloads are ignored, so every call rebinds the title, colours and highlight from the item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = mData[position]

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.storyTitle.text = Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            holder.storyTitle.text = Html.fromHtml(item.title)
        }
        // Selected rows show the highlight container filled with storiesColorPrimary at 0.05
        // alpha.
        if (item.isSelected) {
            holder.highlightContainer.setBackgroundColor(ColorUtils.getAlphaColor(ContextCompat.getColor(context, R.color.storiesColorPrimary), 0.05f, false))
            holder.highlightContainer.visibility = View.VISIBLE
            holder.storyTitle.setTextColor(ContextCompat.getColor(context, R.color.str_drawer_item_text_color))
        } else {
            // INVISIBLE rather than GONE, so the container keeps its layout space.
            holder.highlightContainer.visibility = View.INVISIBLE

            if (getItemViewType(position) == ITEM_TYPE_HEADER) {
                holder.storyTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.str_drawer_item_header_bg_color))
                holder.storyTitle.setTextColor(ContextCompat.getColor(context, R.color.str_drawer_item_header_text_color))
                holder.storyTitle.setTypeface(holder.storyTitle.typeface, Typeface.BOLD)
            } else {
                holder.storyTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.str_drawer_item_bg_color))
                holder.storyTitle.setTextColor(ContextCompat.getColor(context, R.color.str_drawer_item_text_color))
                holder.storyTitle.setTypeface(holder.storyTitle.typeface, Typeface.NORMAL)
            }
        }

        // Kept on the holder so its click handler can pass the bound item to the listener.
        holder.story = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.str_view_story_index_item, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Negative positions are clamped to 0, so getItem(-1) returns the first row. A position at or
     * past the size, or any call on an empty list, still throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): IndexItem? {

        val index = if (position > -1) position else 0

        return mData[index]
    }

    /**
     * Any row whose item is not a header counts as an article.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData[position].isHeader) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_ARTICLE
        }
    }

    /**
     * IndexItem does not override hashCode, so this id follows object identity rather than the
     * item's id field.
     */
    override fun getItemId(position: Int): Long {
        return mData[position].hashCode().toLong()
    }

    fun getClickListener(): OnItemClickListener? {
        return clickListener
    }

    fun setClickListener(itemClickListener: OnItemClickListener?) {
        this.clickListener = itemClickListener

    }

    /**
     * Example with rows [header, article, article, header]: position 1 is followed by an article
     * and gets the dimen margin. Position 2 is followed by a header and gets 0. Both headers get
     * 0.
     */
    override fun dividerLeftMargin(position: Int, parent: RecyclerView): Int {
        if (getItemViewType(position) != ITEM_TYPE_ARTICLE) {
            return 0
        }

        return if (getItemViewType(position + 1) != ITEM_TYPE_HEADER)
            parent.context.resources.getDimension(R.dimen.st_drawer_story_divider_margin_left).toInt()
        else 0
    }

    override fun dividerRightMargin(position: Int, parent: RecyclerView): Int {
        return 0
    }

    /**
     * Linear scan that returns the first match, or 0 when nothing matches, so a miss looks the
     * same as the first row.
     */
    fun getPositionItemById(id: String): Int {
        val size = mData.size
        for (i in 0 until size) {
            if (id == mData[i].id) {
                return i
            }
        }
        return 0
    }

    /**
     * Each holder registers itself as the click listener for its whole row when it is created.
     */
    inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView), View.OnClickListener {
        var story: IndexItem? = null
        var storyTitle: TextView = itemLayoutView.findViewById(R.id.st_story_title)
        var highlightContainer: RelativeLayout = itemLayoutView.findViewById(R.id.st_story_item_highlight)

        init {
            itemLayoutView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Clicks on header rows are dropped; story is null until the row has been bound.
            if (clickListener != null && itemViewType == ITEM_TYPE_ARTICLE) {
                clickListener?.onItemClick(view, story)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, item: IndexItem?)
    }

    /**
     * Plain mutable row model; isSelected and isHeader are read only at bind time, so changes need
     * a rebind to show.
     */
    class IndexItem {
        var id: String? = null
        var title: String? = null
        var story: IStory? = null
        var isHeader: Boolean = false
        var isSelected: Boolean = false
    }

    /**
     * Returned by getItemViewType and passed back to onCreateViewHolder, which inflates the same
     * layout for both types.
     */
    companion object {
        const val ITEM_TYPE_HEADER = 1
        const val ITEM_TYPE_ARTICLE = 2
    }

}
