/*
 * Binds index entries to RecyclerView rows in one of three layouts: newspaper on a smartphone,
 * newspaper on a tablet (either a section list or a plain list), and magazine. The host context
 * supplies the data provider when the adapter is attached. Its isNewspaperMode() answer picks the
 * layout on every bind. For each entry, the bind looks up the entry's pages and stories through
 * IssueDataManager's issue context using the entry id. It stores the chosen page and story on the
 * holder. Two shared click listeners later find the tapped row's holder and pass that stored page
 * or story to the listeners set through the two setters.
 */
package com.pelmefen.abiviewersdk.reader.index.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.reader.reader.tools.OnGoToStoryListener
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.device.DisplayUtils
import com.pelmefen.abiviewersdk.utils.graphics.BitmapUtils
import com.pelmefen.abiviewersdk.utils.graphics.ColorUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewItemClickListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.LinkedHashMap

/**
 * A null indexItemList gives an empty adapter, because getItemCount falls back to 0. isSectionList
 * only matters for the tablet newspaper layout.
 */
class IndexUniversalAdapter(val context: Context, indexItemList: List<IIndexItem>?, isSectionList: Boolean) :
    AbsIndexUniversalAdapter() {

    /**
     * Keeps the list reference as it was passed in. Positions from RecyclerView index straight
     * into it.
     */
    private val mData = indexItemList
    private var mOnGoToPageListener: OnGoToPageListener? = null
    private var mOnGoToStoryListener: OnGoToStoryListener? = null
    /**
     * A single instance is shared by every row. It finds the row at click time, so it always acts
     * on whatever story was last bound to that holder.
     */
    private val goToStoryUniqueListener = GoToStoryUniqueListener()
    /**
     * Shared the same way as goToStoryUniqueListener. It forwards the holder's page, which is set
     * during bind.
     */
    private val goToPageUniqueListener = GoToPageUniqueListener()
    /**
     * Position of the highlighted row. It is read only in the tablet section-list branch, and the
     * default 0 highlights the first row.
     */
    var selectedPos = 0

    init {
        // Written through this. because the flag lives in the base class, and the bind branches
        // read it from there.
        this.isSectionList = isSectionList
    }

    /**
     * Must be implemented by the context that hosts the RecyclerView. onAttachedToRecyclerView
     * casts that context to this type.
     */
    open interface OnIndexAdapterDataProvider {
        fun isNewspaperMode(): Boolean
        fun getSectionMap(): LinkedHashMap<String, IIndexItem>?
    }

    fun setOnGoToPageListener(listener: OnGoToPageListener?) {
        mOnGoToPageListener = listener
    }

    fun setOnGoToStoryListener(listener: OnGoToStoryListener?) {
        mOnGoToStoryListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        try {
            // Until this runs the provider is null, so isNewspaperMode() == true fails and rows
            // bind in magazine mode. A host that does not implement the interface gets a
            // ClassCastException with a descriptive message.
            mIndexAdapterDataProvider = recyclerView.context as OnIndexAdapterDataProvider
        } catch (e: ClassCastException) {
            throw ClassCastException(recyclerView.context.toString() + " must implement OnIndexFragmentDataProvider")
        }
    }

    /**
     * Left empty on purpose. All binding happens in the payload overload, which RecyclerView calls
     * instead of this one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    /**
     * Branches first on newspaper or magazine mode, then on smartphone or tablet, then on
     * isSectionList. Each branch fills only the holder views that exist in its layout, which is
     * why every view access is null-safe. In the tablet section list, a non-empty payload skips
     * the content bind and only refreshes the highlight.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        //************************NEWSPAPER MODE*******************************
        if (mIndexAdapterDataProvider?.isNewspaperMode() == true) {

            //SMARTPHONE DISPLAY
            if (DeviceUtils.isSmartphone()) {
                // ********* index with contents **********

                //*** simple index ***
                val indexItem = mData?.get(position)
                // Any null step (entry, issueId or issue context) makes the whole chain null, and
                // the row then shows no page data.
                val listPage = indexItem?.let { item ->
                    item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                        ?.getPageListForIndexItemId(item.id)
                }
                val listStory = indexItem?.let { item ->
                    item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                        ?.getStoryListForIndexItemId(item.id)
                }

                // the page shown for the item is the one with the lowest position
                holder.page = listPage?.minByOrNull { it.position }
                // Only the first story is kept. A row whose entry has no story hides its story
                // button further down.
                holder.story = listStory?.firstOrNull()
                //VIEW IT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FROM_HTML_MODE_LEGACY on API 24 and up, and the single-argument overload on
                    // older releases. The same split repeats for every heading and subheading
                    // below.
                    holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading))
                }

                // A null page leaves the page number empty.
                holder.articlePageNumber?.text = holder.page?.label

                if (holder.articleHeaderTitle != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.articleHeaderTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        holder.articleHeaderTitle?.setText(Html.fromHtml(indexItem?.heading))
                    }
                }
                if (holder.thumbnail != null) {
                    // Above API 23 the URI comes from Utils.getUriForFile. Older releases use a
                    // plain file URI built from the same thumbnail file.
                    val uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        holder.page?.thumbFile?.let { Utils.getUriForFile(context, it) }
                    } else {
                        holder.page?.thumbFile?.let { Uri.fromFile(it) }
                    }

                    holder.thumbnail?.let {
                        GlideApp.with(it)
                            .asBitmap()
                            .load(uri)
                            .addListener(object : RequestListener<Bitmap> {
                                // Returning false leaves failure handling to Glide's normal flow.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    model: Any,
                                    target: Target<Bitmap>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    val bm = if (resource != null) {
                                        // Draws a 1 dp light-gray border, converted to pixels for
                                        // the current display, before the bitmap is put into the
                                        // thumbnail view.
                                        BitmapUtils.addBorderToBitmap(resource, DisplayUtils.dpToPx(context, 1), Color.LTGRAY)
                                    } else {
                                        null
                                    }

                                    it.setImageBitmap(bm)
                                    return false
                                }
                            })
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .into(it)
                    }
                }

                // Page text is the prefix string resource followed by the page label.
                if (holder.sectionPage != null) {
                    holder.sectionPage?.text =
                        holder.itemView.resources.getString(R.string.rd_index_section_page_number_prefix) +
                                holder.page?.label
                }
                if (holder.sectionName != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.sectionName?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        holder.sectionName?.setText(Html.fromHtml(indexItem?.heading))
                    }
                }
                // Both rows reuse the shared listeners instead of allocating new ones on each
                // bind.
                holder.articleContainer?.setOnClickListener(goToPageUniqueListener)
                holder.articleRTFContainer?.setOnClickListener(goToStoryUniqueListener)
                // The story container is visible only when the entry has at least one story.
                // Setting GONE explicitly clears the state left by an earlier bind of this
                // recycled holder.
                if (holder.story != null) {
                    holder.articleRTFContainer?.visibility = View.VISIBLE
                } else {
                    holder.articleRTFContainer?.visibility = View.GONE
                }
            } else {
                // INDEX WITH CATEGORY SELECTOR FOR TABLETS
                if (isSectionList == true) {
                    // An empty payload means a full bind. A call such as notifyItemChanged(pos,
                    // payload) arrives with a non-empty payload, skips the thumbnail reload, and
                    // falls through to the highlight check.
                    if (payloads.isEmpty()) {

                        val indexItem = mData?.get(position)
                        val listPage = indexItem?.let { item ->
                            item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                                ?.getPageListForIndexItemId(item.id)
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.sectionName?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                        } else {
                            holder.sectionName?.setText(Html.fromHtml(indexItem?.heading))
                        }

                        // As in the smartphone branch, the page with the lowest position stands
                        // for the section.
                        val page = listPage?.minByOrNull { it.position }
                        val pageURIString = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            page?.thumbFile?.let { Utils.getUriForFile(context, it).toString() }
                        } else {
                            page?.thumbFile?.let { Uri.fromFile(it).toString() }
                        }

                        // The URI is turned into a string and decoded before Glide loads it as a
                        // drawable with a cross-fade.
                        val uri = Uri.decode(pageURIString)
                        holder.thumbnail?.let {
                            GlideApp.with(it)
                                .load(uri)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(it)
                        }
                        holder.sectionPage?.text =
                            holder.itemView.resources.getString(R.string.rd_index_section_page_number_prefix) + page?.label
                    }

                    // The selected row gets readerPrimaryColor at 0.05 alpha as its background.
                    if ((selectedPos == position)) {
                        holder.highlightContainer?.visibility = View.VISIBLE
                        holder.highlightContainer?.setBackgroundColor(
                            ColorUtils.getAlphaColor(ContextCompat.getColor(context,R.color.readerPrimaryColor),0.05F,false))
                    } else {
                        // INVISIBLE rather than GONE keeps the highlight's space, so row height
                        // does not change with selection.
                        holder.highlightContainer?.visibility = View.INVISIBLE
                    }

                } else
                // INDEX WITHOUT CATEGORIES FOR TABLETS
                {
                    //*** simple index ***
                    val indexItem = mData?.get(position)
                    // Same lookups as the smartphone branch. This layout shows no thumbnail or
                    // section fields.
                    val listPage = indexItem?.let { item ->
                        item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                            ?.getPageListForIndexItemId(item.id)
                    }
                    val listStory = indexItem?.let { item ->
                        item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                            ?.getStoryListForIndexItemId(item.id)
                    }

                    // the page shown for the item is the one with the lowest position
                    holder.page = listPage?.minByOrNull { it.position }
                    holder.story = listStory?.firstOrNull()
                    //VIEW IT
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading))
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.articleHeaderTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                    } else {
                        holder.articleHeaderTitle?.setText(Html.fromHtml(indexItem?.heading))
                    }

                    holder.articlePageNumber?.text = holder.page?.label

                    holder.articleContainer?.setOnClickListener(goToPageUniqueListener)
                    holder.articleRTFContainer?.setOnClickListener(goToStoryUniqueListener)
                    if (holder.story != null) {
                        // Visibility is reset on every bind so a recycled row does not keep the
                        // previous entry's state.
                        holder.articleRTFContainer?.setVisibility(View.VISIBLE)
                    } else {
                        holder.articleRTFContainer?.setVisibility(View.GONE)
                    }
                }
            }

        } else {
            //************************MAGAZINE MODE*******************************
            //USED ONLY IN MAGAZINE MODE

            //***SIMPLE INDEX TEMPLATE ***

            val indexItem = mData?.get(position)

            //CHECK IF THE MAGAZINE LAYOUT USES TITLE(heading)
            if (StringUtils.isValidString(indexItem?.heading, 1)) {
                // The title is filled only when the heading passes StringUtils.isValidString with
                // 1. Otherwise the title view is set to GONE so no stale text remains.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    holder.articleTitle?.setText(Html.fromHtml(indexItem?.heading))
                }
                holder.articleTitle?.visibility = View.VISIBLE
            } else {
                holder.articleTitle?.visibility = View.GONE
            }


            //CHECK IF THE TEASERS WILL BE USED
            if (StringUtils.isValidString(indexItem?.subheading, 1)) {
                // The teaser follows the same rule, using the subheading.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.articleTeaser?.setText(Html.fromHtml(indexItem?.subheading, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    holder.articleTeaser?.setText(Html.fromHtml(indexItem?.subheading))
                }
                holder.articleTeaser?.visibility = View.VISIBLE
            } else {
                holder.articleTeaser?.visibility = View.GONE
            }
            //*** MOREINFO view: article page thumbnails ***
            if (holder.articleRecyclerView != null) {
                // The nested list shows every page linked to the entry.
                val listPage = indexItem?.let { item ->
                    item.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
                        ?.getPageListForIndexItemId(item.id)
                }
                if (listPage != null) {
                    // A fresh thumbnail adapter is built on every bind. A null list clears the
                    // adapter so thumbnails from a previous entry do not remain.
                    holder.articleRecyclerView?.adapter =
                        IndexMagazineArticleThumbsAdapter(context, listPage)
                } else {
                    holder.articleRecyclerView?.adapter = null
                }
                // Added once per holder: the listener reads the adapter at tap time, so it serves
                // every later bind.
                if (!holder.articleThumbsClickable) holder.articleRecyclerView?.addOnItemTouchListener(object : RecyclerViewItemClickListener() {
                    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                        // position here is a row in the nested thumbnail list, not in this
                        // adapter. The page found there goes to the page listener.
                        if (recyclerView.adapter is IndexMagazineArticleThumbsAdapter) {
                            val indexMagazineArticleThumbsAdapter =
                                recyclerView.adapter as IndexMagazineArticleThumbsAdapter?
                            val page = indexMagazineArticleThumbsAdapter?.getItemInPosition(position)
                            if (mOnGoToPageListener != null) {
                                mOnGoToPageListener?.onGoToPage(page)
                            }
                        }
                        // Returning false leaves the touch unconsumed.
                        return false
                    }

                    override fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                        return false
                    }
                })
                // Set after the listener is added, so a reused holder skips adding it again and
                // listeners do not pile up.
                holder.articleThumbsClickable = true
            }

            //AUTHOR IS HIDDEN
            holder.articleAuthor?.visibility = View.GONE

            //SECTION NAME INSTEAD OF ARTICLE TITLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The section title repeats the entry heading.
                holder.sectionTitle?.setText(Html.fromHtml(indexItem?.heading, Html.FROM_HTML_MODE_LEGACY))
            } else {
                holder.sectionTitle?.setText(Html.fromHtml(indexItem?.heading))
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // 1 marks a top-level entry (no parentId) and 2 marks a child entry.
        return if (mData?.get(position)?.parentId == null) 1 else 2
    }

    fun getParentId(position: Int): IIndexItem? {
        var id = mData?.get(position)?.parentId
        // Returns the parent entry itself, looked up in the provider's section map. It returns
        // null when there is no parentId, no provider, no map, or no matching key.
        return if (id != null) mIndexAdapterDataProvider?.getSectionMap()?.get(id) else null
    }

    private inner class GoToPageUniqueListener : View.OnClickListener {
        override fun onClick(v: View) {
            // recyclerView comes from the base class. When the adapter is detached, or the view is
            // not inside a row, nothing happens.
            val holder = recyclerView?.findContainingViewHolder(v) as ViewHolder?
            holder?.let {
                if (mOnGoToPageListener != null) {
                    // Passes the page stored at the last bind. It may be null when the entry had
                    // no pages.
                    mOnGoToPageListener!!.onGoToPage(it.page)
                }
            }
        }
    }

    private inner class GoToStoryUniqueListener : View.OnClickListener {
        override fun onClick(v: View) {
            val holder = recyclerView?.findContainingViewHolder(v) as ViewHolder?
            holder?.let {
                if (mOnGoToStoryListener != null) {
                    // Passes the first story stored at bind. The container is hidden when that
                    // story is null.
                    mOnGoToStoryListener!!.onGoToStory(holder.story)
                }
            }
        }
    }
}
