/*
 * Builds the newspaper index screen: a vertical list of articles and, on devices that are not
 * smartphones, a section column beside it. loadIndex sets up the layout managers, the article
 * adapter, the divider and, on tablets, the section adapter plus two listeners that link the
 * lists. Both adapters read their lists from the shared viewModel. Tapping a page or story in the
 * article list hands its id back to the hosting activity as an OK result and finishes it.
 */
package com.pelmefen.abiviewersdk.reader.index.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiFragmentNewspaperIndexBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.reader.index.adapter.AbsIndexUniversalAdapter
import com.pelmefen.abiviewersdk.reader.index.adapter.IndexUniversalAdapter
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.reader.reader.tools.LinearLayoutManagerWithSmoothScroller
import com.pelmefen.abiviewersdk.reader.reader.tools.OnGoToStoryListener
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.ui.view.recyclerview.SnappyLinearLayoutManager
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewItemClickListener
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider.HorizontalDividerItemDecoration

class IndexNewspaperFragment : AbsIndexFragment<AbiFragmentNewspaperIndexBinding>() {

    companion object {
        fun newInstance(): IndexNewspaperFragment {
            return IndexNewspaperFragment()
        }
    }

    /**
     * Article adapter, created in loadIndex; it also supplies the divider margins.
     */
    private var mAdapter: AbsIndexUniversalAdapter? = null

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): AbiFragmentNewspaperIndexBinding {
        // Always inflates unattached, whatever attachToRoot is passed.
        return AbiFragmentNewspaperIndexBinding.inflate(inflater, parent, false)
    }

    override fun onResume() {
        super.onResume()

        actionBar?.title = resources.getString(R.string.vpm_reader_index_title)
        // The subtitle is the issue label built with the catalog's shared formatter; with no issue
        // it is null.
        actionBar?.subtitle = viewModel.issue?.getLabel(CatalogViewModel.formatter)
    }

    override fun loadIndex() {
        binding.articlesRecyclerview.setHasFixedSize(true)
        binding.articlesRecyclerview.layoutManager = LinearLayoutManagerWithSmoothScroller(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Smartphones hide the section column and its divider, while other devices show it with a
        // snapping layout manager.
        if (DeviceUtils.isSmartphone()) {
            binding.sectionsDivider.visibility = View.GONE
            binding.sectionsRecyclerview.visibility = View.GONE
        } else {
            binding.sectionsDivider.visibility = View.VISIBLE
            binding.sectionsRecyclerview.visibility = View.VISIBLE
            binding.sectionsRecyclerview.setHasFixedSize(true)
            binding.sectionsRecyclerview.layoutManager = SnappyLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        mAdapter = onCreateIndexAdapter()
        // The divider decoration takes its per-item margins from mAdapter, so the adapter must
        // exist first.
        binding.articlesRecyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(requireContext())
                .marginProvider(mAdapter)
                .color(ContextCompat.getColor(requireContext(), R.color.abi_index_divider_color))
                .build())
        binding.articlesRecyclerview.adapter = mAdapter

        // The section adapter and both sync listeners are attached only here, so without a tablet
        // the section list stays empty.
        if (DeviceUtils.isTablet()) {
            binding.sectionsRecyclerview.adapter = onSectionCreateIndexAdapter()
            val lmArt: LinearLayoutManager? = (binding.articlesRecyclerview.layoutManager as? LinearLayoutManager)
            val lmSec: SnappyLinearLayoutManager? = (binding.sectionsRecyclerview.layoutManager as? SnappyLinearLayoutManager)
            // Keeps the selected section in sync with the first visible article
            binding.articlesRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Index of the section last highlighted, -1 until the first scroll changes it.
                var oldScrolledPosition = -1
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val adapter = recyclerView.adapter as IndexUniversalAdapter?
                    val id = adapter?.getParentId((lmArt?.findFirstVisibleItemPosition() ?: 0) + 1)
                    val index = viewModel.sectionList?.indexOf(id)
                    run {
                        // Acts only when a parent id exists and its section index differs from the
                        // last one; with no section list the index is null, so this runs on every
                        // scroll and falls back to 0.
                        if (id != null && (index == null || index != oldScrolledPosition)) {
                            val recycler = binding.sectionsRecyclerview
                            val adapt = recycler.adapter as? IndexUniversalAdapter
                            // Redraws the old row before moving selectedPos, then redraws the new
                            // row, so both the unhighlight and the highlight show.
                            adapt?.notifyItemChanged(oldScrolledPosition, true)
                            adapt?.selectedPos = index ?: 0
                            adapt?.notifyItemChanged(index ?: 0, true)
                            lmSec?.smoothScrollToPosition(recycler, null, index ?: 0)
                            oldScrolledPosition = index ?: 0
                        }
                    }
                }
            })
            binding.sectionsRecyclerview.addOnItemTouchListener(object : RecyclerViewItemClickListener() {
                override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                    // Looks up the tapped section object inside articleList and smoothly scrolls
                    // the article list to that position; returning true consumes the tap.
                    viewModel.articleList?.let { lmArt?.smoothScrollToPosition(binding.sectionsRecyclerview, RecyclerView.State(), it.indexOf(viewModel.sectionList?.get(position))) }
                    return true
                }

                override fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                    return false
                }
            })
        }
        // Refreshes the article list once all views and listeners are in place.
        mAdapter?.notifyDataSetChanged()
    }

    private fun onCreateIndexAdapter(): AbsIndexUniversalAdapter {
        val adapter = IndexUniversalAdapter(requireActivity(), viewModel.articleList, false)
        adapter.setOnGoToPageListener(object : OnGoToPageListener {
            override fun onGoToPage(page: IPage?) {
                val intent = Intent()
                // A null page stores a null page_id extra; the caller gets the result after
                // finish.
                intent.putExtra("page_id", page?.id)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        })
        adapter.setOnGoToStoryListener(object : OnGoToStoryListener {
            override fun onGoToStory(story: IStory?) {
                val intent = Intent()
                // Same as the page path but under story_id, so the caller can tell which kind was
                // chosen.
                intent.putExtra("story_id", story?.id)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        })
        return adapter
    }

    private fun onSectionCreateIndexAdapter(): AbsIndexUniversalAdapter {
        // Built from sectionList with the flag set to true, where the article adapter gets false.
        return IndexUniversalAdapter(requireActivity(), viewModel.sectionList, true)
    }

}
