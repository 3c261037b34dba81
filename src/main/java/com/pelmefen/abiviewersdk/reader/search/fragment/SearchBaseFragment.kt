/*
 * Base class for search result pages: each subclass receives a SearchResult through updateData and
 * shares one activity-scoped ReaderSearchViewModel with its sibling pages.
 */
package com.pelmefen.abiviewersdk.reader.search.fragment

import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding

import com.pelmefen.abiviewersdk.reader.search.models.SearchResult
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderSearchViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment

abstract class SearchBaseFragment<VB : ViewBinding> : BaseFragment<VB>(){

    protected val viewModel:ReaderSearchViewModel by activityViewModels()

    abstract fun updateData(data: SearchResult?)

    /**
     * Marks which kind of page this is; the companion object defines the two constant values.
     */
    abstract var FRAGMENT_TYPE: String
    companion object {
        const val PAGES_FRAGMENT:String="pages"
        const val STORIES_FRAGMENT:String="stories"
    }

}
