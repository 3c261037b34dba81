/*
 * Binds page thumbnails into a horizontal slider, sizing each from the image file's decoded bounds
 * and enlarging pages whose id matches one in the selected list. The adapter keeps the
 * RecyclerView it is attached to, both to read the slider dimension and to find which holder was
 * clicked. A click forwards the page at that holder's position to the listener. Each sized bind
 * overwrites rVHeight and mRatio, which getBigThumbnailWidth reads. Pages with no existing
 * thumbnail file get a grey background and a placeholder cover.
 */
package com.pelmefen.abiviewersdk.reader.slider

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.databinding.AbiViewSliderItemBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

internal class SliderAdapter : RecyclerView.Adapter<SliderAdapter.ViewHolder> {

    /**
     * The selected list can be swapped through updateSelectedPageList, while the page list is
     * fixed at construction.
     */
    private var mSelectedPageList: List<IPage>
    private val mPageList: List<IPage>

    private var mRecyclerView: RecyclerView? = null

    private val context: Context
    /**
     * rVHeight and mRatio hold values from the last bound page that had a thumbnail file, and stay
     * 0 until one is bound.
     */
    private var rVHeight = 0
    private var mRatio: Float = 0f
    private var mOnGoToPageListener: OnGoToPageListener? = null

    constructor(
        context: Context,
        mPageList: List<IPage>,
        mSelectedPageList: List<IPage>
    ) {
        this.context = context
        this.mPageList = mPageList
        this.mSelectedPageList = mSelectedPageList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding: AbiViewSliderItemBinding = AbiViewSliderItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
        val vh = ViewHolder(itemBinding)
        // A single shared listener serves every holder and resolves the position at click time, so
        // recycled holders need no rebinding of listeners.
        vh.mainContainer.setOnClickListener(mClickListener)
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thumbFile = mPageList[position].thumbFile

        thumbFile?.takeIf { it.exists() }?.let { file ->
            val options = BitmapFactory.Options()
            // Only the image bounds are decoded here: no bitmap is allocated, and decodeFile just
            // fills outWidth and outHeight.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            val imageHeight = options.outWidth
            val imageWidth = options.outHeight
            // Gives 0 when the adapter is not attached, since the dimension is read through the
            // attached RecyclerView.
            var width = mRecyclerView?.resources?.getDimension(R.dimen.rd_slider_recyclerview_height)?.toInt()?: 0
            // Example: a 200px slider dimension leaves a 120px side for normal thumbnails.
            width -= BIG_THUMBNAIL_SIZE
            this.rVHeight = width
            // The ratio is outWidth / outHeight. For a 600x800 file it is 0.75, so a normal
            // thumbnail gets 120 * 0.75 = 90.
            val imageScale = imageHeight.toFloat() / imageWidth //get ratio image: px/px
            mRatio = imageScale
            var height = (rVHeight * imageScale)

            // Layout params are set inside this loop, so with an empty selected list the holder
            // keeps whatever params it already had.
            mSelectedPageList.forEach { page ->
                if (mPageList.get(position).id.equals(page.id, false)) {
                    // A selected page grows to (120 + 80) * 0.75 = 150 by 200 in the example
                    // above.
                    height = (rVHeight + BIG_THUMBNAIL_SIZE) * imageScale
                    width = rVHeight + BIG_THUMBNAIL_SIZE
                }
                //change the size of the image view to take the right dimensions
                val params = RelativeLayout.LayoutParams(height.toInt(), width)
                holder.imgView.layoutParams = params
            }

            GlideApp.with(holder.itemView)
                .load(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgView)
        } ?: run {
            holder.imgView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.abi_slider_grey_color))
            GlideApp.with(holder.imgView)
                .load(R.drawable.rd_placeholder_cover)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.imgView)
        }

        holder.pageLabel.text = mPageList.get(position).label
    }

    override fun getItemCount(): Int {
        return mPageList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so binding can read resources and clicks can find their holder; cleared on detach
        // so the view is not held afterwards.
        mRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    class ViewHolder(binding: AbiViewSliderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var mainContainer: RelativeLayout
        var imgView: ImageView
        var tvContainer: RelativeLayout
        var pageLabel: TextView

        init {
            mainContainer = binding.rdSliderItemMainContainer
            imgView = binding.rdSliderItemImageView
            tvContainer = binding.rdSliderItemOverflow
            pageLabel = binding.rdSliderItemLabel
        }
    }

    fun updateSelectedPageList(currentPageList: List<IPage>) {
        mSelectedPageList = currentPageList
        notifyDataSetChanged()
    }

    fun getSelectedPageList(): List<IPage> {
        return mSelectedPageList
    }

    fun getBigThumbnailWidth(): Int {
        // Matches the layout width of a selected thumbnail, e.g. (120 + 80) * 0.75 = 150, and is 0
        // before any thumbnail has been sized.
        return ((rVHeight + BIG_THUMBNAIL_SIZE).toFloat() * mRatio).toInt()
    }

    private val mClickListener =
        View.OnClickListener { v: View? ->
            val vHolder = mRecyclerView?.findContainingViewHolder(v!!)
            val holder = (vHolder as? ViewHolder)
            holder?.let {
                // NO_POSITION occurs while a holder is being removed or its data is pending
                // layout, so such clicks are dropped.
                if (mOnGoToPageListener != null && it.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    mOnGoToPageListener!!.onGoToPage(mPageList[it.bindingAdapterPosition])
                }
            }
        }

    fun setOnGoToPageListener(onGoToPageListener: OnGoToPageListener?) {
        mOnGoToPageListener = onGoToPageListener
    }

    companion object {
        /**
         * Extra pixels added to a selected thumbnail's side.
         */
        private const val BIG_THUMBNAIL_SIZE = 80
    }
}
