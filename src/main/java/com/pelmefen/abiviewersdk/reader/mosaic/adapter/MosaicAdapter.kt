/*
 * Fills the two-slot mosaic rows from a list of pages and turns a tap on a thumbnail into a page
 * choice. Row n binds pages 2n and 2n+1, and a slot past the end of the list is cleared.
 * Thumbnails load through Glide from a URI built from each page's thumbnail file. The adapter
 * keeps the RecyclerView it is attached to, so the shared click listener can find the tapped row
 * and hand the page to the listener set by setOnGoToPageListener.
 */
package com.pelmefen.abiviewersdk.reader.mosaic.adapter

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.sdk.Utils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

@Suppress("unused")
class MosaicAdapter(private val context: Context, private var mPageList: List<IPage>) : AbsMosaicAdapter() {
    private var mRecyclerView: RecyclerView? = null
    private var mOnGoToPageListener: OnGoToPageListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MosaicGridViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        viewHolder.leftImageView.setOnClickListener(mClickListener)
        viewHolder.rightImageView.setOnClickListener(mClickListener)
        return viewHolder
    }

    override fun onBindViewHolder(holder: MosaicGridViewHolder, position: Int) {
        // Row 3 shows pages 6 and 7. The bounds check leaves the left slot empty when the list is
        // shorter than that.
        var leftIndex = position * 2
        if (leftIndex >= 0 && leftIndex < mPageList.size) {
            val leftPage = mPageList[leftIndex]
            holder.leftTitleLabel.text = leftPage.label
            val filePath = leftPage.thumbFile
            // Above API level M the file goes through Utils.getUriForFile, and otherwise a plain
            // file URI is used. A null thumbFile gives a null string, and the decoded result is
            // what Glide loads.
            val thumbnailUri = Uri.decode(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                filePath?.let { Utils.getUriForFile(context, it).toString() }
            } else {
                filePath?.let { Uri.fromFile(it).toString() }
            })
            GlideApp.with(holder.itemView).load(thumbnailUri).transition(DrawableTransitionOptions.withCrossFade()).into(holder.leftImageView)
        } else {
            // Holders are reused, so an empty slot must be cleared or it would keep the previous
            // row's thumbnail and label.
            holder.leftImageView.setImageBitmap(null)
            holder.leftTitleLabel.text = ""
        }

        // The same index variable is reused for the right slot. With 5 pages, row 2 gives index 5,
        // which fails the check and leaves the right side blank.
        leftIndex = (position * 2) + 1
        if (leftIndex >= 0 && leftIndex < mPageList.size) {
            val rightPage = mPageList[leftIndex]
            holder.rightTitleLabel.text = rightPage.label
            val filePath = rightPage.thumbFile
            val thumbnailUri = Uri.decode(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                filePath?.let { Utils.getUriForFile(context, it).toString() }
            } else {
                filePath?.let { Uri.fromFile(it).toString() }
            })
            GlideApp.with(holder.itemView).load(thumbnailUri).transition(DrawableTransitionOptions.withCrossFade()).into(holder.rightImageView)
        } else {
            holder.rightImageView.setImageBitmap(null)
            holder.rightTitleLabel.text = ""
        }
    }

    // Two pages per row; an odd last page gets a row of its own
    override fun getItemCount(): Int {
        return (mPageList.size + 1) / 2
    }

    /**
     * The attached RecyclerView is kept so mClickListener can map a clicked view back to its
     * holder, and it is cleared again on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    /**
     * One listener is shared by every left and right image view. It finds the holder that contains
     * the clicked view and compares the view to decide the side. It then derives the page index
     * from the holder's current binding position, so a right image in row 4 gives page 9. Nothing
     * happens without an attached RecyclerView, a listener and a holder.
     */
    private val mClickListener: View.OnClickListener = View.OnClickListener { view ->
        mRecyclerView?.let { recyclerView ->
            val holder = recyclerView.findContainingViewHolder(view) as MosaicGridViewHolder?
            mOnGoToPageListener?.let {
                if (holder != null) {
                    var itemIndex = -1
                    if (view == holder.leftImageView) {
                        itemIndex = holder.bindingAdapterPosition * 2
                    } else if (view == holder.rightImageView) {
                        itemIndex = holder.bindingAdapterPosition * 2 + 1
                    }

                    if (itemIndex != -1 && mPageList.isNotEmpty()) {
                        // An index past the end of the list, as for the empty right slot of an odd
                        // last row, throws here and is printed instead of reaching the listener.
                        try {
                            val page = mPageList[itemIndex]
                            it.onGoToPage(page)
                        } catch (exc: IndexOutOfBoundsException) {
                            exc.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing null turns taps into no-ops.
     */
    fun setOnGoToPageListener(onGoToPageListener: OnGoToPageListener?) {
        mOnGoToPageListener = onGoToPageListener
    }
}
