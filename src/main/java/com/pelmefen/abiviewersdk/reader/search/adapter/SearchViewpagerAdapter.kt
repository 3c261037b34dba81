/*
 * Pager adapter for the search screen whose pages are SearchBaseFragment subclasses; all paging
 * behaviour comes from AbiFragmentPagerAdapter.
 */
package com.pelmefen.abiviewersdk.reader.search.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.pelmefen.abiviewersdk.reader.search.fragment.SearchBaseFragment
import com.pelmefen.abiviewersdk.ui.adapter.AbiFragmentPagerAdapter

class SearchViewpagerAdapter(fm: FragmentManager, lifecycle: Lifecycle):
    AbiFragmentPagerAdapter<SearchBaseFragment<*>>(fm, lifecycle)
