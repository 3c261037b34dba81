/*
 * A grid form of NewsstandIssueMainFragment that only overrides onCreateAdapter, wrapping the
 * current onGetIssueList result in a NewsstandIssueGridAdapter bound to the hosting activity; the
 * factories can put a tag in the arguments.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueGridAdapter
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter

class NewsstandIssueGridFragment: NewsstandIssueMainFragment() {
    companion object {
        fun newInstance() = NewsstandIssueGridFragment()
        fun newInstance(fragmentTag: String?) = NewsstandIssueGridFragment().apply {
            arguments = Bundle().apply {
                putString("BaseFragment_tag", fragmentTag)
            }
        }
    }

    override fun onCreateAdapter(): NewsstandIssueMainAdapter {
        return NewsstandIssueGridAdapter(
            requireActivity(),
            onGetIssueList()
        )
    }
}
