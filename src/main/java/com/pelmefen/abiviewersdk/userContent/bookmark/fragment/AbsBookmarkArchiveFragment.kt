/*
 * Lays out a bookmark archive as a grid in a RecyclerView and leaves the adapter to a subclass.
 * onViewCreated reads the portrait and landscape column counts from resources, then builds a span
 * lookup and a spacing decoration and attaches a GridLayoutManager. Only after that does it ask
 * the subclass for an adapter. The span lookup and onConfigurationChanged both read the stored
 * column counts, so headers fill a whole row and spanCount follows a rotation that is delivered to
 * the fragment. The layout manager and the adapter stay null until onViewCreated has run.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.UscoFragmentBookmarkArchiveBinding
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.AbsBookmarkArchiveGridAdapter

abstract class AbsBookmarkArchiveFragment: BaseFragment<UscoFragmentBookmarkArchiveBinding>() {

    private var mLayoutManager: GridLayoutManager? = null
    private var mAdapter: AbsBookmarkArchiveGridAdapter? = null
    private var numColumnsPort 	= 0
    private var numColumnsLand 	= 0
    private var mSpacesItemDecorationLand: SpacesItemDecoration? = null
    private var mSpanSizeLookupLand: GridLayoutManager.SpanSizeLookup? = null

    /**
     * Returns null before onViewCreated has run, and so does getAdapter.
     */
    fun getLayoutManager(): GridLayoutManager? = mLayoutManager

    fun getAdapter(): AbsBookmarkArchiveGridAdapter? = mAdapter

    /**
     * attachToRoot is ignored, and the binding is always inflated without being attached to
     * parent.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?,attachToRoot: Boolean): UscoFragmentBookmarkArchiveBinding {
        val binding = UscoFragmentBookmarkArchiveBinding.inflate(inflater, parent, false)

        return binding
    }

    /**
     * Called from onViewCreated after the layout manager is attached. If it returns null, no
     * adapter is set and every position gets a span of 1.
     */
    protected abstract fun onCreateGridViewAdapter(): AbsBookmarkArchiveGridAdapter?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Initialize the grid
        numColumnsPort 		= resources.getInteger(R.integer.usco_BookmarkGridElementsPerRow_portrait)
        numColumnsLand 		= resources.getInteger(R.integer.usco_BookmarkGridElementsPerRow_landscape)

        mSpacesItemDecorationLand = SpacesItemDecoration()
        mSpanSizeLookupLand = object : GridLayoutManager.SpanSizeLookup() {
            // mAdapter is read each time this runs, so the lookup works even though the adapter is
            // assigned after it. For example, with 3 portrait columns a header spans 3 and each
            // following item spans 1, which puts three items on each row.
            override fun getSpanSize(position: Int): Int
            {
                // a header spans the whole row
                return if(this@AbsBookmarkArchiveFragment.mAdapter != null && this@AbsBookmarkArchiveFragment.mAdapter!!.getItemViewType(position) == AbsBookmarkArchiveGridAdapter.VIEW_TYPE_HEADER) {
                    if (this@AbsBookmarkArchiveFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        this@AbsBookmarkArchiveFragment.numColumnsLand
                    }
                    else
                    {
                        this@AbsBookmarkArchiveFragment.numColumnsPort
                    }
                } else {
                    1
                }
            }
        }

        // Built with the portrait count and then set to match the orientation the view is created
        // in.
        mLayoutManager = GridLayoutManager(context, numColumnsPort)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager?.spanCount = numColumnsPort
        }
        else {
            mLayoutManager?.spanCount = numColumnsLand
        }

        mSpacesItemDecorationLand?.let {
            binding.uscoArchiveBookmarkRecyclerView.addItemDecoration(it)
        }

        mLayoutManager?.spanSizeLookup  = mSpanSizeLookupLand
        binding.uscoArchiveBookmarkRecyclerView.layoutManager = mLayoutManager

        //Set data in the adapter:
        mAdapter = onCreateGridViewAdapter()
        mAdapter?.let {
            binding.uscoArchiveBookmarkRecyclerView.adapter = it
        }

    }

    /**
     * Only spanCount changes here. The lookup reads the current configuration for header width, so
     * headers stay full-width in the new column count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager?.spanCount = numColumnsPort
        }
        else {
            mLayoutManager?.spanCount = numColumnsLand
        }
    }

    /**
     * Margin values are read as plain integers and applied as pixel offsets. Every view gets the
     * same side margin. View type 1 gets the item top and bottom margins, and every other type
     * gets the header ones.
     */
    private inner class SpacesItemDecoration : RecyclerView.ItemDecoration()
    {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
        {
            outRect.left 	= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_side_margin)
            outRect.right 	= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_side_margin)

            if(parent.getChildViewHolder(view).itemViewType == 1)
            {
                outRect.top 	= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_item_margin_top)
                outRect.bottom 	= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_item_margin_bottom)
            }
            else
            {
                outRect.top		= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_header_margin_top)
                outRect.bottom 	= resources.getInteger(R.integer.usco_view_bookmark_archive_grid_header_margin_bottom)
            }
        }
    }
}
