/*
 * Shows search-result stories in a RecyclerView, one row per IStory, and reports taps through an
 * OnGoToStoryListener. updateData swaps in a whole new list and redraws every row.
 * onBindViewHolder fills the title and subtitle and keeps the story on the holder. One shared
 * click listener finds the tapped row's holder through the RecyclerView captured in
 * onAttachedToRecyclerView and passes on that holder's story, so clicks only resolve once the
 * adapter is attached.
 */
package com.pelmefen.abiviewersdk.reader.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiSearchStoriesItemBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.reader.reader.tools.OnGoToStoryListener
import com.pelmefen.abiviewersdk.utils.string.StringUtils

class SearchStoriesAdapter :
    RecyclerView.Adapter<SearchStoriesAdapter.StoriesVH>() {
    /**
     * Stays null until the adapter is attached. It is used both for the fallback title string and
     * for finding the holder that owns a clicked view.
     */
    var recyclerView: RecyclerView? = null
        private set

    /**
     * Every row shares this one instance, so it works out which row was tapped from the clicked
     * view rather than from a captured position.
     */
    private val goToStoryUniqueListener = GoToStoryUniqueListener()
    private var mData: List<IStory> = ArrayList()

    private var mOnGoToStoryListener: OnGoToStoryListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoriesVH {
        val binding = AbiSearchStoriesItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StoriesVH(binding)
    }

    override fun onBindViewHolder(
        holder: StoriesVH,
        position: Int
    ) {

        if (mData.isNotEmpty()) {
            // A heading that StringUtils.isValidString rejects with a minimum of 1 is replaced by
            // a default title string. If recyclerView is still null, the title is set to null.
            if (StringUtils.isValidString(mData[position].heading, 1))
                holder.storyTitle.text = mData[position].heading
            else
                holder.storyTitle.text =
                    this.recyclerView?.context?.resources?.getString(R.string.vpm_reader_search_stories_item_title)

            // A rejected subheading is cleared to an empty string, so a recycled row does not keep
            // the previous story's text.
            if (StringUtils.isValidString(mData[position].subheading, 1))
                holder.storyDescription.text = mData[position].subheading
            else
                holder.storyDescription.text = ""

            holder.storyContainer.setOnClickListener(goToStoryUniqueListener)
            // Stored on the holder so the click listener can read the story straight from it,
            // without a position lookup.
            holder.story = mData[position]
        }
    }

    /**
     * Replaces the list and rebinds every row, with no per-item change tracking.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<IStory>) {
        this.mData = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnGoToStoryListener(pOnGoToStoryListener: OnGoToStoryListener?) {
        this.mOnGoToStoryListener = pOnGoToStoryListener
    }

    private inner class GoToStoryUniqueListener : View.OnClickListener {
        override fun onClick(v: View) {
            // If the view is outside this RecyclerView, or the adapter is detached, this is null
            // and the tap is ignored.
            val lViewHolder = recyclerView?.findContainingViewHolder(v) as? StoriesVH
            if (lViewHolder != null) {
                mOnGoToStoryListener?.onGoToStory(lViewHolder.story)
            }
        }

    }

    class StoriesVH(binding: AbiSearchStoriesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var storyContainer: RelativeLayout
        var storyTitle: TextView
        var storyDescription: TextView
        /**
         * Null until the holder is first bound, then replaced on every bind.
         */
        var story: IStory? = null

        init {
            storyContainer = binding.rdSearchArticlesItemContainer
            storyTitle = binding.rdSearchArticlesItemTitle
            storyDescription = binding.rdSearchArticlesItemDescription
        }
    }
}
