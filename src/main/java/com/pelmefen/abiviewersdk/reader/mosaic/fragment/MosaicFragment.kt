/*
 * Shows the current issue's pages as a mosaic and returns the picked page to the calling activity.
 * The page list and current page come from a ReaderMosaicViewModel scoped to the activity. Tapping
 * a thumbnail sets an OK result carrying the page id and finishes the activity.
 */
package com.pelmefen.abiviewersdk.reader.mosaic.fragment

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearSmoothScroller
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.mosaic.adapter.AbsMosaicAdapter
import com.pelmefen.abiviewersdk.reader.mosaic.adapter.MosaicAdapter
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderMosaicViewModel

class MosaicFragment : AbsMosaicFragment() {
    private var mAdapter: MosaicAdapter? = null

    private val viewModel: ReaderMosaicViewModel by activityViewModels()

    override fun loadMosaic() {
        super.loadMosaic()
        // Two pages share a row, so page 5 is in row 2. By this point super.loadMosaic has already
        // created mAdapter through onCreateMosaicAdapter.
        val newPosition = viewModel.currentPage / 2
        mAdapter?.let {
            val recyclerLayoutManager = binding.mosaicRecyclerView.layoutManager
            // SNAP_TO_END scrolls until the bottom of the target row meets the bottom edge of the
            // list.
            val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(requireContext()) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_END
                }
            }
            linearSmoothScroller.targetPosition = newPosition
            recyclerLayoutManager?.startSmoothScroll(linearSmoothScroller)
        }
    }

    override fun onCreateMosaicAdapter(): AbsMosaicAdapter? {
        // The adapter gets the view model's page list itself, so its indices match the pages the
        // activity knows about.
        mAdapter = MosaicAdapter(requireActivity(), viewModel.pageList)
        mAdapter?.setOnGoToPageListener(object : OnGoToPageListener {
            override fun onGoToPage(page: IPage?) {
                val intent = Intent()
                // page?.id may be null, and the extra is then stored as null under page_id.
                intent.putExtra("page_id", page?.id)
                this@MosaicFragment.requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        })

        return mAdapter
    }
}
