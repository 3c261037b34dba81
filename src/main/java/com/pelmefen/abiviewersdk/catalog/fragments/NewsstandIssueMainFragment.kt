/*
 * Shows a grid of issues in a RecyclerView and narrows it by a search query. Once the base class
 * has created the view, the recycler view gets its decoration, layout manager and an adapter built
 * from onGetIssueList. Search callbacks then swap the adapter's data through updateDataSet, and
 * ending search puts the unfiltered list back. Update callbacks invalidate the cached issue list
 * and reload it. The loading and no-issues labels are toggled so that the empty-state label is
 * evaluated again once loading ends.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.databinding.CtlFragmentNewsstandIssueBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

open class NewsstandIssueMainFragment : BaseNewsstandIssueFragment<CtlFragmentNewsstandIssueBinding>() {
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): CtlFragmentNewsstandIssueBinding {
       // Always passes false and ignores attachToRoot, because the fragment manager attaches the
       // returned root view itself.
       return CtlFragmentNewsstandIssueBinding.inflate(inflater, parent, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A decoration is added only when the base class supplies one.
        mSpacesItemDecorationLand?.let {
            binding.ctlNewsstandMagazineRecyclerView.addItemDecoration(it)

        }
        binding.ctlNewsstandMagazineRecyclerView.setHasFixedSize(true)
        binding.ctlNewsstandMagazineRecyclerView.layoutManager = layoutManager
        mNewsstandMagazineGridAdapter = onCreateAdapter()


        // onAdapterCreated runs before the adapter is attached, so hooks can configure it before
        // the first layout pass.
        if (mNewsstandMagazineGridAdapter != null) {
            onAdapterCreated(mNewsstandMagazineGridAdapter)
            binding.ctlNewsstandMagazineRecyclerView.adapter = mNewsstandMagazineGridAdapter
        }
    }


    override fun onSearchModeFinish() {
        super.onSearchModeFinish()
        // This is a reference comparison. The full list is pushed back only when the adapter holds
        // a different list instance, such as the filtered copy made by onSearchPerform.
        if (onGetIssueList() !== adapter?.dataSet) {
            updateDataSet(onGetIssueList())
        }
    }

    override fun onSearchPerform(queryString: String?) {
        super.onSearchPerform(queryString)
        val sourceItemList = onGetIssueList()
        val filteredItemList = filterIssueList(sourceItemList, queryString)
        updateDataSet(filteredItemList)
    }

    /**
     * Keeps items whose label or id, turned into a string, contains the query as a case-sensitive
     * substring. For example, the query "12" keeps an issue with id 3120. A null query or a null
     * list yields an empty list, and the result is a read-only copy.
     */
    private fun filterIssueList(
        labelList: List<IIssue>?,
        searchQuery: String?
    ): List<IIssue> {
        val filteredList = mutableListOf<IIssue>()
        labelList?.forEach { item ->
            if (searchQuery != null && ("${item.getLabel()}".contains(searchQuery) || "${item.id}".contains(
                    searchQuery
                ))
            ) {
                filteredList.add(item)
            }
        }
        return filteredList.toList()
    }

    override fun onCreateAdapter(): NewsstandIssueMainAdapter {
        return NewsstandIssueMainAdapter(requireActivity(), onGetIssueList())
    }

    override fun fetchIssueList(): List<IIssue>? {
        return viewModel.getIssueList(this, requireContext())
    }

    override fun onUpdateStart() {
    }

    override fun onUpdateFinish(changed: Boolean) {
        if (changed) {
            // The cache is dropped first so that onGetIssueList fetches again instead of returning
            // the old list. Its return value is not used here.
            invalidateIssueListCache()
            onGetIssueList()
        }
    }


    override fun noIssuesCheck(){
        // When there is no adapter, the comparison is null == 0, which is false, so the label
        // stays hidden.
        binding.ctlNewsstandNoIssuesLabel.isVisible = adapter?.itemCount == 0
    }
    override fun showLoadingLabel() {
        binding.ctlNewsstandMagazineLoadingView.visibility = VISIBLE
        // Hiding the no-issues label keeps it from showing alongside the loading view.
        // hideLoadingLabel evaluates it again.
        binding.ctlNewsstandNoIssuesLabel.visibility = GONE

    }

    override fun hideLoadingLabel() {
        binding.ctlNewsstandMagazineLoadingView.visibility = GONE
        noIssuesCheck()
    }


    override fun hideLoadingLabel(delay: Int) {
        // The delay is in milliseconds, and the work is posted to the loading view, so it runs on
        // the main thread.
        binding.ctlNewsstandMagazineLoadingView.postDelayed({
            binding.ctlNewsstandMagazineLoadingView.visibility = GONE
            noIssuesCheck()
        }, delay.toLong())
    }
   companion object {
        fun newInstance(): NewsstandIssueMainFragment {
            return NewsstandIssueMainFragment()
        }

        fun newInstance(fragmentTag: String?): NewsstandIssueMainFragment {
            // The tag is stored in the arguments under "BaseFragment_tag". The no-argument
            // overload leaves the arguments unset.
            val args = Bundle()
             args.putString(
                "BaseFragment_tag",
                fragmentTag
            )
            val fragment = NewsstandIssueMainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
