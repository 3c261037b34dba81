/*
 * Shows the page hits of a reader search as a grid and sends the chosen page back to the calling
 * activity. When its view is created it sets up a vertical grid whose column count comes from
 * orientation-specific integer resources, attaches SearchPagesAdapter and loads the shared view
 * model's current searchResult. SearchFragment pushes later results in through updateData. Tapping
 * a page puts that page's id and the current queryToRestore into a result Intent, sets RESULT_OK
 * and finishes the activity.
 */
package com.pelmefen.abiviewersdk.reader.search.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiSearchPagesFragmentBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.reader.search.adapter.SearchPagesAdapter
import com.pelmefen.abiviewersdk.reader.search.models.SearchResult
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderSearchActivity

class SearchPagesFragment : SearchBaseFragment<AbiSearchPagesFragmentBinding>() {
    /**
     * SearchFragment.refreshDatasets matches this value to decide which fragments get new results.
     */
    override var FRAGMENT_TYPE: String = "pages"

    /**
     * Created on first use, and the same instance is kept for as long as the fragment lives.
     */
    private val adapter: SearchPagesAdapter by lazy {
        SearchPagesAdapter()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiSearchPagesFragmentBinding {
        return AbiSearchPagesFragmentBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rdPagesRecyclerview.setHasFixedSize(true)
        // Keeps up to 20 off-screen item views without rebinding them.
        binding.rdPagesRecyclerview.setItemViewCacheSize(20)
        val gridLayoutManager = GridLayoutManager(
            view.context,
            resources.getInteger(R.integer.ctl_NewsstandGridElementsPerRow_portrait),
            RecyclerView.VERTICAL,
            false
        )
        // Replaces the portrait span count given to the constructor with the count for the current
        // orientation.
        gridLayoutManager.spanCount =
            calculateSpanCountForOrientation(resources.configuration)
        binding.rdPagesRecyclerview.layoutManager = gridLayoutManager
        adapter.setOnGoToPageListener(object : OnGoToPageListener {
            override fun onGoToPage(page: IPage?) {
                Intent().apply {
                    putExtra(ReaderSearchActivity.RESULT_EXTRA_PAGE_ID, page?.id)
                    // The query travels back with the page id; if page is null, the page-id extra
                    // is null.
                    putExtra(ReaderSearchActivity.RESULT_OLD_QUERY, viewModel.queryToRestore)
                    requireActivity().setResult(Activity.RESULT_OK, this)
                }
                requireActivity().finish()
            }
        })
        binding.rdPagesRecyclerview.adapter = adapter
        // Shows any result the shared view model already holds, so a page tab created after a
        // search is not empty.
        setInitialData()
    }

    private fun setInitialData() {
        updateData(data = viewModel.searchResult)
    }

    /**
     * A null result or a null pageList leaves the adapter unchanged; only pageList is read.
     */
    override fun updateData(data: SearchResult?) {
        data?.apply {
            pageList?.apply {
                adapter.updateData(this)
            }
        }
    }

    private fun calculateSpanCountForOrientation(newConfig: Configuration): Int {
        // Only portrait uses the portrait count; landscape or undefined orientation uses the
        // landscape count.
        return if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            resources.getInteger(R.integer.ctl_NewsstandGridElementsPerRow_portrait)
        else
            resources.getInteger(R.integer.ctl_NewsstandGridElementsPerRow_landscape)
    }
}
