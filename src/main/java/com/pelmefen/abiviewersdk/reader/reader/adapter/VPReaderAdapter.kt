/*
 * Connects a list of VPPDFPage items to the PDF reader and uses CipheredPDFRenderer when the
 * constructor flag is set. Binding a page view puts a blurred thumbnail and the page label in the
 * view's background container. It then adds one overlay object for each extra-content area the
 * issue context lists for that page, with an icon chosen by content type. In landscape the first
 * page goes on the start side with object index 0 and the last page on the end side with index 1.
 * While attached to a reader the adapter listens to IssueDataManager, and a finished page download
 * asks the reader to render that page's position again.
 */
package com.pelmefen.abiviewersdk.reader.reader.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.pelmefen.abiviewer.core.renderer.PDFRenderer
import com.pelmefen.abiviewer.reader.PDFReaderAdapter
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.utils.device.DisplayUtils
import com.pelmefen.abiviewersdk.utils.graphics.BitmapUtils
import com.google.android.material.textview.MaterialTextView

import timber.log.Timber

/**
 * mIsCiphered is fixed for the adapter's lifetime and is read only by getPDFRenderer.
 */
class VPReaderAdapter(reader: Reader, pageList: List<VPPDFPage>, private val mIsCiphered: Boolean) :
    PDFReaderAdapter<VPPDFPage>(
        reader,
        pageList
    ), OnIssueLocalStateChangeListener {

    /**
     * These bitmaps are shared by every instance; reading one before any adapter has been
     * constructed throws UninitializedPropertyAccessException because they are lateinit.
     */
    companion object {
        private lateinit var EXTRA_VIDEO_ICON_BITMAP: Bitmap
        private lateinit var EXTRA_GALLERY_ICON_BITMAP: Bitmap
        private lateinit var EXTRA_LINK_ICON_BITMAP: Bitmap
        private lateinit var EXTRA_PAGELINK_ICON_BITMAP: Bitmap
        private lateinit var EXTRA_HTML_ICON_BITMAP: Bitmap
        private lateinit var EXTRA_AUDIO_ICON_BITMAP: Bitmap
    }

    /**
     * Runs for each new adapter, so the icons are decoded again and the shared fields are replaced
     * with the newest bitmaps.
     */
    init {
        val res = reader.context.resources

        EXTRA_VIDEO_ICON_BITMAP = BitmapFactory.decodeResource(res, R.drawable.viewer_extra_video)
        EXTRA_GALLERY_ICON_BITMAP =
            BitmapFactory.decodeResource(res, R.drawable.viewer_extra_gallery)
        EXTRA_LINK_ICON_BITMAP = BitmapFactory.decodeResource(res, R.drawable.viewer_extra_link)
        EXTRA_PAGELINK_ICON_BITMAP =
            BitmapFactory.decodeResource(res, R.drawable.viewer_extra_pagelink)
        EXTRA_HTML_ICON_BITMAP = BitmapFactory.decodeResource(res, R.drawable.viewer_extra_info)
        EXTRA_AUDIO_ICON_BITMAP = BitmapFactory.decodeResource(res, R.drawable.viewer_extra_audio)
    }

    override fun onAttachedToReader(reader: Reader) {
        super.onAttachedToReader(reader)
        // Registration starts the onPageDownloaded callbacks that trigger re-rendering.
        IssueDataManager.getInstance().registerForIssueLocalStateChange(this)
    }

    override fun onDetachedFromReader(reader: Reader) {
        super.onDetachedFromReader(reader)
        // Both detach paths unregister, so callbacks stop whichever of the two happens first.
        IssueDataManager.getInstance().unregisterForIssueLocalStateChange(this)
    }

    override fun onReaderDetachedFromWindow(reader: Reader) {
        super.onReaderDetachedFromWindow(reader)
        IssueDataManager.getInstance().unregisterForIssueLocalStateChange(this)
    }

    /**
     * Linear scan that returns the first page whose wrapped id equals itemId, or null when none
     * matches; a null itemId matches a page whose id is null.
     */
    fun getItemById(itemId: String?): VPPDFPage? {
        for (i in items.indices) {
            if (items.get(i).wrappedPage.id == itemId) {
                return items.get(i)
            }
        }
        return null
    }

    /**
     * Same match rule as getItemById but returns the position, or -1 when nothing matches. It
     * iterates a copy of items, so the index is relative to the list as it was at call time.
     */
    fun getAdapterPositionByPageId(itemId: String?): Int {
        val l = items.toList()
        for ((i, p) in l.withIndex()) {
            if (p.wrappedPage.id == itemId) {
                return i
            }
        }
        return -1
    }

    override fun getPDFRenderer(ctx: Context): PDFRenderer {
        return if (mIsCiphered) {
            CipheredPDFRenderer(ctx)
        } else {
            super.getPDFRenderer(ctx)
        }
    }

    /**
     * The base class binds first, so these views are added on top of what it set up.
     */
    override fun onBindPageView(pageView: IPageView<*>, position: Int) {
        super.onBindPageView(pageView, position)

        // Position -1 means there is no page, and nothing is added.
        if (position != -1) {
            val backView = ImageView(pageView.view.context)
            val thumbFile = getItem(position)?.wrappedPage?.thumbFile
            // Without an existing thumbnail file the page gets no blurred background and no label,
            // but its overlays are still added below.
            if (thumbFile != null && thumbFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(thumbFile.absolutePath)
                val blurredBitmap = BitmapUtils.createBlurredImage(4, bitmap, 0.3f)
                backView.setImageBitmap(blurredBitmap)
                // The blurred thumbnail covers the whole background container.
                pageView.addViewToBackgroundContainer(backView, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


                val label = MaterialTextView(pageView.view.context)
                label.setTextSize(DisplayUtils.dpToPx(pageView.view.context, 48).toFloat())
                label.setText(getItem(position)?.wrappedPage?.label)
                label.setBackgroundResource(android.R.color.transparent)

                val rlp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The page label sits in the middle of the blurred thumbnail.
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT)

                pageView.addViewToBackgroundContainer(label, rlp)
            }

            // Overlays use the default pagePosition 0 in portrait.
            getItem(position)?.wrappedPage?.let {
                setupPage(pageView, it)
            }
        }
    }

    /**
     * Either side may be IPageView.EMPTY_PAGE_POSITION, for example a first or last page shown
     * alone; that side is then skipped entirely.
     */
    override fun onBindPageViewLandscape(pageView: IPageView<*>, firstPage: Int, lastPage: Int) {
        super.onBindPageViewLandscape(pageView, firstPage, lastPage)


        if (firstPage != IPageView.EMPTY_PAGE_POSITION) {
            var thumbFile = getItem(firstPage)?.wrappedPage?.thumbFile
            if (thumbFile != null && thumbFile.exists()) {
                val imageView = ImageView(pageView.view.context)
                val bitmap = BitmapFactory.decodeFile(thumbFile.absolutePath)
                val blurredBitmap = BitmapUtils.createBlurredImage(4, bitmap, 0.3f)
                imageView.setImageBitmap(blurredBitmap)

                // The background is sized to the view's available area, not to the parent, and is
                // aligned to one side.
                val rlp = RelativeLayout.LayoutParams(
                    pageView.availableArea.x,
                    pageView.availableArea.y
                )

                // Vertical centring plus start alignment keeps the first page's background on the
                // leading half.
                rlp.addRule(RelativeLayout.CENTER_VERTICAL)
                rlp.addRule(RelativeLayout.ALIGN_PARENT_START)

                pageView.addViewToBackgroundContainer(imageView, rlp)


                val label = MaterialTextView(pageView.view.context)
                label.setTextSize(DisplayUtils.dpToPx(pageView.view.context, 48).toFloat())
                label.setText(getItem(firstPage)?.wrappedPage?.label)
                label.setBackgroundResource(android.R.color.transparent)
                label.textAlignment = View.TEXT_ALIGNMENT_CENTER

                // The label gets the same size and rules as the thumbnail, so the centred text
                // sits over the middle of that page's half.
                val rlp2 = RelativeLayout.LayoutParams(
                    pageView.availableArea.x,
                    pageView.availableArea.y
                )
                rlp2.addRule(RelativeLayout.CENTER_VERTICAL)
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_START)

                pageView.addViewToBackgroundContainer(label, rlp2)
            }

            getItem(firstPage)?.wrappedPage?.let {
                // Index 0 marks these objects as belonging to the first of the two pages.
                setupPage(pageView, it, 0)
            }
        }
        if (lastPage != IPageView.EMPTY_PAGE_POSITION) {
            var thumbFile = getItem(lastPage)?.wrappedPage?.thumbFile
            if (thumbFile != null && thumbFile.exists()) {
                val imageView = ImageView(pageView.view.context)
                val bitmap = BitmapFactory.decodeFile(thumbFile.absolutePath)
                val blurredBitmap = BitmapUtils.createBlurredImage(4, bitmap, 0.3f)
                imageView.setImageBitmap(blurredBitmap)

                val rlp = RelativeLayout.LayoutParams(
                    pageView.availableArea.x,
                    pageView.availableArea.y
                )

                rlp.addRule(RelativeLayout.CENTER_VERTICAL)
                // End alignment places the last page's background on the trailing half.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END)

                pageView.addViewToBackgroundContainer(imageView, rlp)

                val label = MaterialTextView(pageView.view.context)
                label.setTextSize(DisplayUtils.dpToPx(pageView.view.context, 48).toFloat())
                label.setText(getItem(lastPage)?.wrappedPage?.label)
                label.setBackgroundResource(android.R.color.transparent)
                label.textAlignment = View.TEXT_ALIGNMENT_CENTER
                val rlp2 = RelativeLayout.LayoutParams(
                    pageView.availableArea.x,
                    pageView.availableArea.y
                )

                rlp2.addRule(RelativeLayout.CENTER_VERTICAL)
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_END)

                pageView.addViewToBackgroundContainer(label, rlp2)
            }

            getItem(lastPage)?.wrappedPage?.let {
                // Index 1 marks these objects as belonging to the second page of the spread.
                setupPage(pageView, it, 1)
            }
        }
    }

    /**
     * A page id that is not in this adapter gives -1, which is passed to requestRendering
     * unchanged.
     */
    override fun onPageDownloaded(issueId: String?, page: IPage?) {
        val index = getAdapterPositionByPageId(page?.id)
        requestRendering(index)
    }

    /**
     * The issue context is looked up from the page's issueId. If the issueId is null, or no
     * context or area list is returned, nothing is added.
     */
    private fun setupPage(pageView: IPageView<*>, page: IPage, pagePosition: Int = 0) {

        val ctx = page.issueId?.let { IssueDataManager.getInstance().getIssueContext(it) }
        val areas = ctx?.getAreaListForPage(page.id)

        areas?.forEach {

            // For example, an area with type VIDEO gets the video icon, GALLERY gets a null
            // bitmap, and a null or unlisted type falls through to the HTML icon.
            val bitmap: Bitmap? = when (it.extraContent?.type) {
                IExtraContent.Type.VIDEO -> EXTRA_VIDEO_ICON_BITMAP
                IExtraContent.Type.GALLERY -> null
                IExtraContent.Type.LINK -> EXTRA_LINK_ICON_BITMAP
                IExtraContent.Type.PAGE_LINK -> EXTRA_PAGELINK_ICON_BITMAP
                IExtraContent.Type.AUDIO -> EXTRA_AUDIO_ICON_BITMAP
                else -> EXTRA_HTML_ICON_BITMAP
            }
            // Logs the view's current size once for every area.
            Timber.d("MISURE PAGINA: ${pageView.view.width}, ${pageView.view.height}")
            // Every object uses readerPrimaryColor from the view's context and the index of the
            // page it belongs to within the spread.
            pageView.addObjectInPage(
                VPPageObject(
                    it, bitmap, ContextCompat.getColor(
                        pageView.view.context,
                        R.color.readerPrimaryColor
                    ), index = pagePosition
                )
            )
        }
    }

    /**
     * This and the callbacks below are required by OnIssueLocalStateChangeListener but do nothing;
     * only onPageDownloaded changes adapter behaviour.
     */
    override fun onStateChange(issueLocalState: IIssueLocalState?) {

    }

    override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {
    }

    override fun onStoryDownloaded(issueId: String?, story: IStory?) {
    }

    override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {
    }

    override fun onRasterDownloaded(issueId: String?) {

    }

}
