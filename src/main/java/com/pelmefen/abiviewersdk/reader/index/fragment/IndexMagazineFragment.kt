/*
 * Shows the magazine's table of contents as a vertical list built from the shared view model's
 * article list. Each time the view is created, loadIndex sets up the RecyclerView, builds the
 * adapter and adds a divider decoration whose margins come from that same adapter. Tapping a page
 * or story entry ends the hosting activity with RESULT_OK and puts the chosen id into the result
 * Intent. onResume sets the action bar title and shows the issue label as the subtitle.
 */
package com.pelmefen.abiviewersdk.reader.index.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiFragmentMagazineIndexBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.reader.index.adapter.AbsIndexUniversalAdapter
import com.pelmefen.abiviewersdk.reader.index.adapter.IndexUniversalAdapter
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.reader.reader.tools.OnGoToStoryListener
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider.HorizontalDividerItemDecoration

class IndexMagazineFragment : AbsIndexFragment<AbiFragmentMagazineIndexBinding>() {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        AbiFragmentMagazineIndexBinding.inflate(inflater, parent, false)

    companion object {
        fun newInstance(): IndexMagazineFragment {
            return IndexMagazineFragment()
        }
    }

    private var mAdapter: AbsIndexUniversalAdapter? = null

    override fun onResume() {
        super.onResume()
        actionBar?.title = resources.getString(R.string.vpm_reader_index_title)
        // The subtitle becomes null, and so is cleared, when the view model has no issue.
        actionBar?.subtitle  = viewModel.issue?.getLabel(CatalogViewModel.formatter)
    }

    override fun loadIndex() {
        binding.indexRecyclerView.setHasFixedSize(true)
        binding.indexRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mAdapter = onCreateIndexAdapter()
        // The adapter was assigned just above, so the non-null assertion holds; it doubles as the
        // margin provider, so divider insets follow the adapter.
        binding.indexRecyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .marginProvider(mAdapter!!)
                .color(ContextCompat.getColor(requireContext(), R.color.abi_index_divider_color))
                .build()
        )
        binding.indexRecyclerView.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    private fun onCreateIndexAdapter(): AbsIndexUniversalAdapter {
        // Both listeners report back through the activity result instead of navigating inside the
        // fragment, so the caller decides what to open.
        return IndexUniversalAdapter(requireActivity(), viewModel.articleList, false).apply {
            setOnGoToPageListener(object : OnGoToPageListener {
                override fun onGoToPage(page: IPage?) {
                    Intent().apply {
                        // The id is stored under "page_id"; a null page stores a null extra rather
                        // than skipping the result.
                        this.putExtra("page_id", page?.id)
                        // The label is needed because inside apply "this" refers to the Intent.
                        this@IndexMagazineFragment.requireActivity().setResult(Activity.RESULT_OK, this)
                        requireActivity().finish()
                    }
                }
            })
            setOnGoToStoryListener(object : OnGoToStoryListener {
                override fun onGoToStory(story: IStory?) {
                    Intent().apply {
                        // A story tap stores its id under "story_id", so the caller can tell which
                        // kind of entry was chosen.
                        this.putExtra("story_id", story?.id)
                        this@IndexMagazineFragment.requireActivity().setResult(Activity.RESULT_OK, this)
                        requireActivity().finish()
                    }
                }
            })
        }
    }
}
