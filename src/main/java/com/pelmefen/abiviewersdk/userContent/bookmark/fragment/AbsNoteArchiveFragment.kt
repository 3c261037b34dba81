/*
 * Lays out a note archive as a grid in a RecyclerView, with the adapter supplied by a subclass.
 * onViewCreated first loads the portrait and landscape column counts, because the span lookup and
 * onConfigurationChanged both depend on them. It then installs the spacing decoration and the
 * GridLayoutManager, and last it fetches the subclass adapter. Header rows take every column of
 * the current orientation and all other views take one, while rotations delivered to the fragment
 * switch spanCount between the two stored counts.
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
import com.pelmefen.abiviewersdk.databinding.UscoFragmentNoteArchiveBinding
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.AbsNoteArchiveGridAdapter

abstract class AbsNoteArchiveFragment: BaseFragment<UscoFragmentNoteArchiveBinding>() {
    private var numColumnsPort 	= 0
    private var numColumnsLand 	= 0
    private var mLayoutManager: GridLayoutManager? = null
    private var mAdapter: AbsNoteArchiveGridAdapter? = null
    private var mSpacesItemDecorationLand: SpacesItemDecoration? = null
    private var mSpanSizeLookupLand: GridLayoutManager.SpanSizeLookup? = null



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Initialize the grid
        numColumnsPort 		= resources.getInteger(R.integer.usco_NoteGridElementsPerRow_portrait)
        numColumnsLand 		= resources.getInteger(R.integer.usco_NoteGridElementsPerRow_landscape)

        mSpacesItemDecorationLand = SpacesItemDecoration()
        mSpanSizeLookupLand = object : GridLayoutManager.SpanSizeLookup()
        {
            // The adapter field is read on each call, so it may be assigned after this object
            // exists. If it is null, every position gets one column. For example, with 4 landscape
            // columns a header spans 4 and ordinary notes fill four per row.
            override fun getSpanSize(position: Int): Int
            {
                // a header spans the whole row
                return if(mAdapter != null && mAdapter!!.getItemViewType(position) == AbsNoteArchiveGridAdapter.VIEW_TYPE_HEADER) {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        numColumnsLand
                    }
                    else
                    {
                        numColumnsPort
                    }
                } else {
                    1
                }
            }
        }

        // Starts with the portrait count and then corrects it for the orientation the view is
        // created in.
        mLayoutManager = GridLayoutManager(context, numColumnsPort)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager?.spanCount = numColumnsPort
        }
        else {
            mLayoutManager?.spanCount = numColumnsLand
        }

        mSpacesItemDecorationLand?.let {
            binding.uscoArchiveNotesRecyclerView.addItemDecoration(it)
        }

        mLayoutManager?.spanSizeLookup = mSpanSizeLookupLand
        binding.uscoArchiveNotesRecyclerView.layoutManager = mLayoutManager

        // Called only after the layout manager and decoration are in place. A null result leaves
        // the RecyclerView without an adapter.
        mAdapter = onCreateGridViewAdapter()
        //Set data in the adapter:
        mAdapter?.let {
            binding.uscoArchiveNotesRecyclerView.adapter = it
        }

    }

    /**
     * attachToRoot is not used, and the binding is always inflated detached from parent.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?,attachToRoot: Boolean): UscoFragmentNoteArchiveBinding {
        val binding = UscoFragmentNoteArchiveBinding.inflate(inflater, parent, false)
        return binding
    }

    /**
     * Only the column count is switched. Headers pick their width from the live configuration, so
     * they keep spanning the whole new row.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mLayoutManager?.spanCount = numColumnsPort
        }
        else
        {
            mLayoutManager?.spanCount = numColumnsLand
        }
    }

    protected abstract fun onCreateGridViewAdapter(): AbsNoteArchiveGridAdapter?

    inner class SpacesItemDecoration : RecyclerView.ItemDecoration()
    {
        // Offsets are resource integers used as pixels, and every view gets the note side margin.
        // View type 1 uses the item top and bottom margins, and any other type uses the header
        // margins.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
        {
            outRect.left 	= resources.getInteger(R.integer.usco_view_note_archive_grid_side_margin)
            outRect.right 	= resources.getInteger(R.integer.usco_view_note_archive_grid_side_margin)

            if(parent.getChildViewHolder(view).itemViewType == 1)
            {
                outRect.top 	= resources.getInteger(R.integer.usco_view_note_archive_grid_item_margin_top)
                outRect.bottom 	= resources.getInteger(R.integer.usco_view_note_archive_grid_item_margin_bottom)
            }
            else
            {
                outRect.top		= resources.getInteger(R.integer.usco_view_note_archive_grid_header_margin_top)
                outRect.bottom 	= resources.getInteger(R.integer.usco_view_note_archive_grid_header_margin_bottom)
            }
        }
    }
}
