/*
 * RecyclerView adapter that shows search result pages as a grid of thumbnails with labels and
 * reports a tapped page to an OnGoToPageListener. updateData swaps in a whole new list and
 * redraws; onBindViewHolder loads each thumbnail with Glide and stores the page in its holder. One
 * shared click listener maps the tapped view back to its holder through the RecyclerView captured
 * in onAttachedToRecyclerView, so clicks reach the listener only once the adapter is attached.
 */
package com.pelmefen.abiviewersdk.reader.search.adapter

import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.databinding.AbiSearchPagesGridItemBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.textview.MaterialTextView

class SearchPagesAdapter : RecyclerView.Adapter<SearchPagesAdapter.PagesVH>() {

    /**
     * updateData assigns the caller's list here directly; it starts empty, so getItemCount is zero
     * until then.
     */
    private var mData: List<IPage> = mutableListOf()

    private var mOnGoToPageListener: OnGoToPageListener? = null

    /**
     * Needed by the shared click listener to find the holder of a clicked view.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagesVH {
        val itemBinding = AbiSearchPagesGridItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PagesVH(itemBinding)
    }



    override fun onBindViewHolder(holder: PagesVH, position: Int) {
        if (mData.isNotEmpty()) {
            holder.itemTitleLabel.text = mData[position].label
            val page = mData[position]
            holder.itemTitleLabel.text = page.label


            val fileThumb = page.thumbFile
            val uriThumb =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    fileThumb?.let {
                        Utils.getUriForFile(holder.itemTitleLabel.context, it).toString()
                    }
                } else {
                    fileThumb?.let { Uri.fromFile(it).toString() }
                }
            val decoded = Uri.decode(uriThumb)

            // Glide shows the placeholder while loading and the fallback when the model it is
            // given is null.
            GlideApp.with(holder.itemView)
                .load(decoded)
                .placeholder(R.drawable.rd_index_placeholder)
                .fallback(R.drawable.rd_index_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.itemImageView)
            // Kept on the holder so the shared click listener can read the page back.
            holder.page = mData[position]
            holder.pageContainer.setOnClickListener(goToPageUniqueListener)
        }
    }

    fun updateData(data: List<IPage>) {
        mData = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size


    fun setOnGoToPageListener(listener: OnGoToPageListener?) {
        mOnGoToPageListener = listener
    }


    private val goToPageUniqueListener: GoToPageUniqueListener = GoToPageUniqueListener()

    private inner class GoToPageUniqueListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The click is dropped when the adapter is not attached, the view belongs to no
            // PagesVH, the holder has no page or no listener is set.
            val vh = recyclerView?.findContainingViewHolder(v) as? PagesVH
            vh?.page?.let {
                mOnGoToPageListener?.onGoToPage(it)
            }

        }
    }


    class PagesVH(binding: AbiSearchPagesGridItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var pageContainer: RelativeLayout = binding.rdSearchPagesGridItemContainer
        var itemImageView: ImageViewFullySizable = binding.rdSearchPagesGridItemImageView
        var itemTitleLabel: MaterialTextView = binding.rdSearchPagesGridItemLabel
        var page: IPage? = null
    }
}
