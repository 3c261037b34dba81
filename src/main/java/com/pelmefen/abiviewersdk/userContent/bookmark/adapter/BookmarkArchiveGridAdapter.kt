/*
 * Concrete bookmark grid adapter over a replaceable list of IItem entries, where each entry's type
 * picks the header or item layout from the base class. Binding shows a thumbnail from an in-memory
 * bitmap or a decoded file. When neither gives a bitmap, it loads a placeholder through Glide,
 * then sets the label. Stable ids come from hashing each entry's id string.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File

class BookmarkArchiveGridAdapter(private var mData: List<BookmarkArchiveGridAdapter.IItem>) :
    AbsBookmarkArchiveGridAdapter() {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = mData.size

    /**
     * Types other than the two constants fall back to VIEW_TYPE_ITEM, so the base
     * onCreateViewHolder never receives an unknown type from here.
     */
    override fun getItemViewType(position: Int): Int {
        when (mData[position].type) {
            VIEW_TYPE_ITEM -> return VIEW_TYPE_ITEM
            VIEW_TYPE_HEADER -> return VIEW_TYPE_HEADER
        }
        return VIEW_TYPE_ITEM
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]

        if (holder.imageView != null) {
            // The in-memory bitmap wins. Otherwise the file is decoded synchronously during
            // binding, and a failed decode returns null and falls through to the placeholder.
            val bThumb = item.bitmapThumb ?: if (item.fileThumb != null) BitmapFactory.decodeFile(item.fileThumb!!.absolutePath) else null
            if (bThumb != null) {
                holder.imageView?.setImageBitmap(bThumb)
            } else {
                GlideApp.with(holder.imageView!!)
                    .load(R.drawable.usco_issue_placeholder_grid)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(holder.imageView!!)
            }
        }

        if (holder.titleLabel != null) holder.titleLabel?.text = item.label
    }

    /**
     * A null id, possible only for ItemHeader, maps to 0; for example, the id "a" gives 97.
     */
    override fun getItemId(position: Int): Long {
        return mData[position].id?.hashCode()?.toLong() ?: 0
    }

    fun getItemInPosition(position: Int) = mData[position]

    /**
     * Replaces the whole list and rebinds every row, with no diffing.
     */
    fun updateDataSet(itemList: List<IItem>) {
        mData = itemList
        notifyDataSetChanged()
    }

    val dataSet: List<IItem>
        get() = mData

    class Item<T>(override var id: String, override var label: String, override var fileThumb: File, var wrappedData: T, override val position: Int) : IItem {
        override val type: Int
            get() = AbsBookmarkArchiveGridAdapter.VIEW_TYPE_ITEM

        override val bitmapThumb: Bitmap? = null

    }

    class ItemHeader(override var id: String?, override var label: String?) : IItem {
        override val type: Int
            get() = AbsBookmarkArchiveGridAdapter.VIEW_TYPE_HEADER

        override val fileThumb: File? = null
        override val bitmapThumb: Bitmap? = null
        override val position: Int? = null

    }

    interface IItem {
        val id: String?
        val label: String?
        val type: Int
        val fileThumb: File?
        val bitmapThumb: Bitmap?
        val position: Int?
    }
}
