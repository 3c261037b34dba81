/*
 * Shows the stories found by a reader search as a vertical list and hands the chosen one back to
 * the calling activity. When the view is created, it wires the adapter's listener, attaches the
 * adapter, then fills it from the search result already held by the shared view model. Later
 * results arrive through updateData. Picking a story puts its id and the query to restore into a
 * RESULT_OK intent and finishes the activity.
 */
package com.pelmefen.abiviewersdk.reader.search.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmefen.abiviewersdk.databinding.AbiSearchStoriesFragmentBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.reader.reader.tools.OnGoToStoryListener
import com.pelmefen.abiviewersdk.reader.search.adapter.SearchStoriesAdapter
import com.pelmefen.abiviewersdk.reader.search.models.SearchResult
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderSearchActivity

internal class SearchStoriesFragment : SearchBaseFragment<AbiSearchStoriesFragmentBinding>() {
    override var FRAGMENT_TYPE = "stories"

    /**
     * Created on first use in onViewCreated, so the same adapter instance is kept for the life of
     * the fragment.
     */
    private val adapter by lazy { SearchStoriesAdapter() }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiSearchStoriesFragmentBinding =
        AbiSearchStoriesFragmentBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnGoToStoryListener(object : OnGoToStoryListener {
            override fun onGoToStory(story: IStory?) {
                val intent = Intent().apply {
                    // A null story puts a null id into the extra rather than skipping it.
                    putExtra(ReaderSearchActivity.RESULT_EXTRA_STORY_ID, story?.id)
                    // The query goes back with the result so the caller can reopen the search
                    // where the user left it.
                    putExtra(ReaderSearchActivity.RESULT_OLD_QUERY, viewModel.queryToRestore)
                }
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
        })
        binding.rdStoriesRecyclerview.layoutManager = LinearLayoutManager(requireContext())
        binding.rdStoriesRecyclerview.adapter = adapter
        // Runs after the adapter is attached, so a result that arrived before the view existed is
        // shown at once.
        setInitialData()
    }

    private fun setInitialData() {
        updateData(viewModel.searchResult)
    }

    override fun updateData(data: SearchResult?) {
        // A null result leaves the adapter's current items in place.
        data?.storyList?.let { adapter.updateData(it) }
    }
}
