/*
 * Concrete note archive grid adapter that binds title, content and a page label for each entry,
 * and loads its thumbnail file through Glide as a URI string. Click listeners are attached once,
 * when each holder is created. A single shared listener then uses the attached RecyclerView to
 * find the holder for a clicked view, reads that holder's current position and forwards the
 * matching entry to an optional OnViewHolderClickListener.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.sdk.Utils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File

class NoteArchiveGridAdapter(private val context: Context, private var mData: List<NoteArchiveGridAdapter.IItem>) :
    AbsNoteArchiveGridAdapter() {
    /**
     * When null, clicks are ignored before any holder lookup is done.
     */
    private var mOnViewHolderClickListener: OnViewHolderClickListener? = null

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int {
        when (mData[position].type) {
            VIEW_TYPE_ITEM -> return VIEW_TYPE_ITEM
            VIEW_TYPE_HEADER -> return VIEW_TYPE_HEADER
        }
        return VIEW_TYPE_ITEM
    }

    /**
     * Listeners are set here rather than at bind time, so each holder gets them once and keeps
     * them across recycling; one listener instance tells the views apart by id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        if (holder.imageView != null)
            holder.imageView?.setOnClickListener(mOnClickListener)

        if (holder.gotoPageTextView != null)
            holder.gotoPageTextView?.setOnClickListener(mOnClickListener)

        if (holder.gotoNoteTextView != null)
            holder.gotoNoteTextView?.setOnClickListener(mOnClickListener)

        if (holder.messageTextView != null)
            holder.messageTextView?.setOnClickListener(mOnClickListener)

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]

        val thumbURI = item.fileThumb

        // Above API level M the file becomes a URI from Utils.getUriForFile; otherwise it becomes
        // a file URI. Either string is then percent-decoded, and with no file the input is null.
        val uriThumbnail = Uri.decode(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) if (thumbURI != null) Utils.getUriForFile(context, thumbURI).toString() else null else if (thumbURI != null) Uri.fromFile(thumbURI).toString() else null)


        holder.imageView?.let {
            GlideApp.with(it)
                .load(uriThumbnail)
                .placeholder(R.drawable.usco_issue_placeholder_grid)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(it)
        }

        holder.headerTitleTextView?.text = item.title
        holder.messageTextView?.text = item.content
        // Kotlin string concatenation renders a null label as "null", so an entry without a label
        // shows "null ➔".
        holder.gotoPageTextView?.text = item.label + " ➔"
    }

    /**
     * Kotlin's nullable hashCode gives 0 for a null id; for example, the id "a" gives 97.
     */
    override fun getItemId(position: Int) = mData[position].id.hashCode().toLong()

    fun getItemInPosition(position: Int) = mData[position]

    fun updateDataSet(itemList: List<NoteArchiveGridAdapter.IItem>) {
        this.mData = itemList
        notifyDataSetChanged()
    }

    fun setOnViewHolderClickListener(onViewHolderClickListener: OnViewHolderClickListener?) {
        mOnViewHolderClickListener = onViewHolderClickListener
    }

    /**
     * Depends on recyclerView having been set by attachment. Views whose holder has no adapter
     * position are skipped. Branches are checked in the order message, image, page label, note
     * label, and only the first id match is reported.
     */
    private val mOnClickListener = View.OnClickListener { view ->
        if (mOnViewHolderClickListener == null) return@OnClickListener
        val holder = recyclerView?.findContainingViewHolder(view) as? ViewHolder
        // The position is read at click time rather than captured at bind, so after updateDataSet
        // the entry comes from the current list.
        if (holder != null && holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            val viewId = view.id
            when {
                (holder.messageTextView != null && viewId == holder.messageTextView!!.id) -> {
                    mOnViewHolderClickListener?.onNoteContentClick(recyclerView, mData[holder.bindingAdapterPosition])
                }
                (holder.imageView != null && viewId == holder.imageView!!.id) -> {
                    mOnViewHolderClickListener?.onNoteThumbClick(recyclerView, mData[holder.bindingAdapterPosition])
                }
                (holder.gotoPageTextView != null && viewId == holder.gotoPageTextView!!.id) -> {
                    mOnViewHolderClickListener?.onNoteGotoPageLabelClick(recyclerView, mData[holder.bindingAdapterPosition])
                }
                (holder.gotoNoteTextView != null && viewId == holder.gotoNoteTextView!!.id) -> {
                    mOnViewHolderClickListener?.onNoteGotoNoteLabelClick(recyclerView, mData[holder.bindingAdapterPosition])
                }
            }
        }
    }

    /**
     * Each callback receives the attached RecyclerView, which may be null, and the entry for the
     * clicked row.
     */
    interface OnViewHolderClickListener {
        fun onNoteContentClick(recyclerView: RecyclerView?, item: IItem)
        fun onNoteThumbClick(recyclerView: RecyclerView?, item: IItem)
        fun onNoteGotoPageLabelClick(recyclerView: RecyclerView?, item: IItem)
        fun onNoteGotoNoteLabelClick(recyclerView: RecyclerView?, item: IItem)
    }

    /**
     * wrappedData lets callers reach their own object from the item passed to click callbacks;
     * this adapter never reads position.
     */
    class Item<T>(
        override val id: String?,
        override val title: String?,
        override val content: String?,
        override val fileThumb: File?,
        val wrappedData: T,
        override val position: Int,
        override val label: String?
    ) : IItem {
        override val type: Int
            get() = AbsNoteArchiveGridAdapter.VIEW_TYPE_ITEM

        override val bitmapThumb: Bitmap? = null
    }

    /**
     * Only id and title are settable; every other property is fixed to null.
     */
    class ItemHeader(override var id: String?, override var title: String?) : IItem {
        override val type: Int
            get() = AbsNoteArchiveGridAdapter.VIEW_TYPE_HEADER

        override val fileThumb: File? = null
        override val bitmapThumb: Bitmap? = null
        override val position: Int? = null
        override val label: String? = null
        override val content: String? = null
    }

    interface IItem {
        val type: Int
        val id: String?
        val title: String?
        val content: String?
        val label: String?
        val position: Int?
        val fileThumb: File?
        val bitmapThumb: Bitmap?
    }
}
