/*
 * Supplies pages to the Reader's ViewPager, building a single-page PageView or a two-page
 * PageViewLandscape for each position from the reader's join flag and orientation, and leaves the
 * binding of content to subclasses. Live views are tracked in attached, keyed by position, while
 * detached keeps each view's saved hierarchy state so a view recreated at the same position gets
 * it back. attachToReader must run before any item is instantiated, because reader reads a
 * lateinit field. Views are saved into detached when destroyed and when saveState is called, and
 * restoreState replaces detached as a whole.
 */
package com.pelmefen.abiviewer.reader.base

import android.content.res.Configuration
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.CallSuper
import androidx.viewpager.widget.PagerAdapter

import com.pelmefen.abiviewer.R
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewer.reader.views.PageView
import com.pelmefen.abiviewer.reader.views.PageViewLandscape

abstract class BaseReaderAdapter<T>(capacity: Int) : PagerAdapter() {

    companion object {
        private const val pageViewCountInLandscape = 2
        private const val pageViewCountInPortrait = 1
    }

    constructor(): this(3)

    private lateinit var mReader: Reader

    val reader: Reader
        get() = mReader

    /**
     * Capacity is only the initial size; the array grows as more positions are instantiated.
     */
    private val attached = SparseArray<View>(capacity)
    /**
     * Stays null until the first instantiateItem or restoreState; while it is null, putInDetached
     * stores nothing.
     */
    private var detached: SparseArray<SparseArray<Parcelable>>? = null

    open fun onAttachedToReader(reader: Reader) {}

    open fun onDetachedFromReader(reader: Reader) {}

    open fun onSettleScreen(v: IPageView<*>?) {}

    open fun onUnsettleScreen(v: IPageView<*>?) {}

    open fun onDestroyScreen(v: IPageView<*>?) {}

    abstract fun getItem(position: Int): T?

    abstract fun updateItem(position: Int, newItem: T)

    abstract val items: MutableList<T>?

    abstract val realCount: Int

    /**
     * Snapshots every still-attached view into detached before wrapping it; if called before any
     * item was instantiated, detached is null and the returned state carries null.
     */
    override fun saveState(): ReaderAdapterState {
        (0 until attached.size()).forEach { index ->
            val key = attached.keyAt(index)
            val value = attached.valueAt(index)
            putInDetached(key, value)
        }
        return ReaderAdapterState(detached)
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Any state that is not a ReaderAdapterState sets detached to null, and the next
        // instantiateItem then starts again from an empty array.
        detached = (state as? ReaderAdapterState)?.detached
    }

    private fun putInDetached(position: Int, view: View) {
        val viewState = SparseArray<Parcelable>()
        view.saveHierarchyState(viewState)
        detached?.put(position, viewState)
    }

    protected fun attachToReader(reader: Reader) {
        this.mReader = reader
        onAttachedToReader(reader)
    }

    protected fun detachFromReader() {
        onDetachedFromReader(reader)
    }

    private fun createView(container: ViewGroup, position: Int): View {
        return when {
            // This condition is the negation of the one in pageViewCount, so the view type chosen
            // here always agrees with the page count reported there.
            !reader.isJoinCoupledPagesEnabled ||
                    reader.currentOrientation == Configuration.ORIENTATION_PORTRAIT -> {
                PageView(container.context).apply {
                    id = R.id.page_view
                    tag = position
                    attachToReader(this@BaseReaderAdapter.reader)
                    onBindPageView(this, position)
                }
            }
            else -> PageViewLandscape(container.context).apply {
                id = R.id.page_view_landscape
                tag = position
                attachToReader(this@BaseReaderAdapter.reader)
                // In joined mode one item shows two pages. With realCount 10, position 0
                // gives pages 0 and 1, position 3 gives 6 and 7, and position 9 gives 9 alone.
                val firstPagePosition = when {
                    position <= 0 || position >= realCount - 1 -> position
                    else -> position * 2
                }
                // A second page is shown only when the first comes before the last page; for
                // example, with realCount 10, position 4 gives pages 8 and 9.
                val secondPagePosition = if (firstPagePosition < realCount - 1) {
                    firstPagePosition + 1
                } else {
                    IPageView.EMPTY_PAGE_POSITION
                }
                this.setFirstPagePosition(firstPagePosition)
                this.setSecondPagePosition(secondPagePosition)
                onBindPageViewLandscape(this, firstPagePosition, secondPagePosition)
            }
        }
    }

    protected abstract fun onBindPageView(pageView: IPageView<*>, position: Int)

    protected abstract fun onBindPageViewLandscape(pageView: IPageView<*>,
                                                   firstPage: Int,
                                                   lastPage: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (detached == null) {
            detached = SparseArray()
        }
        return createView(container, position).also {
            // Saved state is applied after the bind callbacks have run and before the view is
            // added to the container.
            detached?.get(position)?.let { viewState -> it.restoreHierarchyState(viewState) }
            container.addView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))
            attached.put(position, it)
            // Only the page at the reader's current item is loaded here; neighbouring pages the
            // pager creates ahead stay unloaded.
            if (it is IPageView<*> && position == reader.currentItem) {
                it.loadPage()
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? PageView)?.run {
            putInDetached(position, this)
            container.removeView(this)
            attached.remove(position)
            releaseResources()
            onDestroyScreen(this)
        }
        (obj as? PageViewLandscape)?.run {
            putInDetached(position, this)
            container.removeView(this)
            attached.remove(position)
            releaseResources()
            onDestroyScreen(this)
        }
    }

    fun onReaderAttachedToWindow(reader: Reader) {
        // NOP
    }

    @CallSuper
    open fun onReaderDetachedFromWindow(reader: Reader) {
        // NOP
    }

    /**
     * Gives 2 when pages are joined and the orientation is anything but portrait, including the
     * initial -1; otherwise gives 1.
     */
    protected val pageViewCount: Int
        get() = when {
            reader.isJoinCoupledPagesEnabled &&
                    reader.currentOrientation != Configuration.ORIENTATION_PORTRAIT -> pageViewCountInLandscape
            else -> pageViewCountInPortrait
        }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // An identity check is enough because instantiateItem returns the created view itself as
        // the key object.
        return view === obj
    }

    abstract override fun getCount(): Int
}
