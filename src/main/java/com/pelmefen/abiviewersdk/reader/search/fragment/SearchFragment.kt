/*
 * Runs the reader search screen: a toolbar search view sends queries to the activity-scoped
 * ReaderSearchViewModel, and a two-tab pager shows story results and page results. A query of at
 * least QUERY_MIN_LENGHT characters calls onPerformSearch and then reads viewModel.searchResult
 * straight away. A non-null, non-empty result is pushed into each child fragment the adapter has
 * already created, and the tabs and pager are shown; otherwise the empty-page container replaces
 * them. onCreateOptionsMenu re-submits a saved queryToRestore before it wires up the search view,
 * so a recreated screen fills its results again.
 */
package com.pelmefen.abiviewersdk.reader.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiFragmentSearchBinding
import com.pelmefen.abiviewersdk.reader.search.adapter.SearchViewpagerAdapter
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderSearchViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SearchFragment : BaseFragment<AbiFragmentSearchBinding>() {
    /**
     * Kept so that setupTabLayout can detach an earlier mediator before it creates and attaches a
     * new one.
     */
    private var mTabLayoutMediator: TabLayoutMediator? = null

    /**
     * Assigned in onViewCreated; refreshDatasets and the mediator's title lambda read it, so
     * neither may run before the view exists.
     */
    private lateinit var adapter: SearchViewpagerAdapter

    /**
     * Page order matters: position 0 is the stories page and position 1 is the pages page, with
     * titles from the same strings used for the tabs.
     */
    private fun createAdapter(): SearchViewpagerAdapter =
        SearchViewpagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            .apply {
                addFragment(
                    fragment = SearchStoriesFragment(),
                    title = getString(R.string.vpm_reader_search_articles_tab)
                )
                addFragment(
                    fragment = SearchPagesFragment(),
                    title = getString(R.string.vpm_reader_search_pages_tab)
                )
            }

    /**
     * Scoped to the host activity, so it outlives this fragment's view and is the same instance
     * for every fragment of that activity that asks for it.
     */
    private val viewModel: ReaderSearchViewModel by activityViewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiFragmentSearchBinding {
        // attachToRoot is ignored; the view is always inflated without being attached to parent.
        return AbiFragmentSearchBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called, and that is where the search view is
        // set up and a saved query re-run.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.rdSearchFragmentAppbar.toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        binding.rdSearchTablayout.addTab(
            binding.rdSearchTablayout.newTab().setText(resources.getString(R.string.vpm_reader_search_articles_tab))
        )
        binding.rdSearchTablayout.addTab(
            binding.rdSearchTablayout.newTab().setText(resources.getString(R.string.vpm_reader_search_pages_tab))
        )
        binding.rdSearchTablayout.tabGravity = TabLayout.GRAVITY_FILL
        adapter = createAdapter()
        binding.rdSearchViewpager.adapter = adapter
        // The mediator links tab selection to pager position and names each tab from
        // adapter.getPageTitle.
        setupTabLayout()
    }

    private fun setupTabLayout() {
        // Detaching first means two mediators never drive the same tab layout and pager.
        if (mTabLayoutMediator != null && mTabLayoutMediator!!.isAttached)
            mTabLayoutMediator!!.detach()
        mTabLayoutMediator = TabLayoutMediator(
            binding.rdSearchTablayout,
            binding.rdSearchViewpager
        ) { tab, position -> tab.text = adapter.getPageTitle(position) }

        mTabLayoutMediator!!.attach()
    }

    private fun onQuerySubmit(query: String) {
        // With the minimum of 3, "ab" only shows the too-short toast, while "abc" runs a search.
        if (query.length >= QUERY_MIN_LENGHT) {
            viewModel.onPerformSearch(query = query)
            // A null result and an empty result are treated the same way and both show the
            // empty-page container.
            if (viewModel.searchResult != null && !viewModel.searchResult!!.isEmpty) {
                refreshDatasets()
                handleNoResults(false)
            } else {
                handleNoResults(true)
            }
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.vpm_reader_search_query_too_short_message),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The saved query is submitted before the menu is inflated, so results are already loaded
        // when the search view appears.
        val oldQuery = viewModel.queryToRestore
        if (!oldQuery.isNullOrEmpty()) {
            onQuerySubmit(query = viewModel.queryToRestore ?: "")
        }
        inflater.inflate(R.menu.rd_fragment_action_menu, menu)
        val item = menu.findItem(R.id.rd_action_search)
        // Expanded at once so the search field is open when the screen appears; collapsing it is
        // handled below as leaving the screen.
        item.expandActionView()
        val searchView = item.actionView as SearchView
        oldQuery?.apply {
            if (isNotEmpty()) {
                // Passing false puts the text back without submitting it a second time, and
                // clearing focus leaves the field unfocused.
                searchView.setQuery(oldQuery, false)
                searchView.clearFocus()
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                onQuerySubmit(query)
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Hide the results when the query is cleared
                if (query.isEmpty()) {
                    handleNoResults(true)
                }
                return false
            }

        })
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // Returning true lets the action view expand.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search field goes back instead, and returning false stops the
                // view from collapsing itself.
                requireActivity().onBackPressed()
                return false
            }

        })
        (searchView.findViewById<View>(androidx.appcompat.R.id.search_close_btn) as ImageView).setOnClickListener {
            (searchView.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText).setText("")
            // The close button empties the text field and also hides the results.
            handleNoResults(true)
        }
    }


    /**
     * true hides the tabs and pager and shows the empty container; false does the opposite.
     */
    private fun handleNoResults(noResult: Boolean) {
        if (noResult) {
            binding.rdSearchTablayout.visibility = View.GONE
            binding.rdSearchViewpager.visibility = View.GONE
            binding.rdSearchEmptyPageContainer.visibility = View.VISIBLE
        } else {
            binding.rdSearchTablayout.visibility = View.VISIBLE
            binding.rdSearchViewpager.visibility = View.VISIBLE
            binding.rdSearchEmptyPageContainer.visibility = View.GONE
        }
    }

    private fun refreshDatasets() {
        // Only fragments the adapter has already created are updated; the rest are null and
        // skipped, and SearchPagesFragment reads the result itself when its view is created.
        for (i in 0 until adapter.itemCount) {
            val fragment = adapter.getInstantiatedFragment(i) as SearchBaseFragment<*>?
            if (fragment != null) {
                // Both known types receive the same whole SearchResult; a fragment with any other
                // FRAGMENT_TYPE is left unchanged.
                when (fragment.FRAGMENT_TYPE) {
                    "stories" -> {
                        fragment.updateData(viewModel.searchResult)
                    }
                    "pages" -> {
                        fragment.updateData(viewModel.searchResult)
                    }
                }
            }
        }
    }

    companion object {
        private const val QUERY_MIN_LENGHT = 3
    }
}
