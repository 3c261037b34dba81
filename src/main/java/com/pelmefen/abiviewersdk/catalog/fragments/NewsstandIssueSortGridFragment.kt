/*
 * Extends the issue grid with a user-chosen sort criterion that is passed to the view model
 * whenever issues are fetched. In onCreate the criterion is restored from shared preferences or,
 * failing that, set to the first criterion the view model offers. The sort menu action opens a
 * single-choice dialog. Picking a different entry replaces the criterion, invalidates the issue
 * cache, reloads through onGetIssueList, saves the choice and shows its name in a toast. Data
 * updates refresh the criterion list but keep an existing choice.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils

class NewsstandIssueSortGridFragment : NewsstandIssueMainFragment() {
    /**
     * toString returns name, which is what ArrayAdapter shows in each dialog row and what the
     * toast prints. It is not a data class, so instances compare by reference, and position
     * lookups go by id instead.
     */
    class SortCriteria(var id: String, var name: String) {
        override fun toString(): String {
            return name
        }
    }

    /**
     * Null until onCreate. It stays null only when nothing is saved and the view model returns no
     * criteria.
     */
    private var mCurrentSortCriteria: SortCriteria? = null
    private var sortCriteriaList: List<SortCriteria>? = null

    companion object {
        // Shared preferences
        private const val SP_KEY = "NewsstandIssueSortGridFragment"
        private const val SP_SORT_CRITERIA_ID = "sortCriteriaId"
        private const val SP_SORT_CRITERIA_NAME = "sortCriteriaName"

        fun newInstance(): NewsstandIssueSortGridFragment {
            return NewsstandIssueSortGridFragment()
        }

        fun newInstance(fragmentTag: String?): NewsstandIssueSortGridFragment {
            val args = Bundle()

            args.putString("BaseFragment_tag", fragmentTag)
            val fragment = NewsstandIssueSortGridFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onViewCreated builds the adapter, so that first fetch already
        // uses the restored criterion.
        setupSortCriteria()
    }

    private fun setupSortCriteria() {
        mCurrentSortCriteria = fetchSavedSortCriteria()
        sortCriteriaList = viewModel.getSortCriteriaList(requireContext())
        // A saved criterion wins even if it is no longer in the list. The first entry is only a
        // fallback when nothing was saved.
        if (mCurrentSortCriteria == null && sortCriteriaList.isNullOrEmpty().not()) {
            mCurrentSortCriteria = sortCriteriaList?.first()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.ctl_newsstand_fragment_sort_issue_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes only the sort action and hands every other item to the superclass.
        return if (item.itemId == R.id.sort_action) {
            onClickSortCriteria()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun onClickSortCriteria() {
        if (sortCriteriaList?.isEmpty() == true) {
            return
        }
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle(R.string.vpm_catalog_newsstand_fragment_sort_menu_title)
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.select_dialog_singlechoice,
            sortCriteriaList ?: emptyList()
        )

        // A result of -1 leaves no row checked, for example when the saved id matches no entry.
        val selected = getSortCriteriaPosition(adapter, mCurrentSortCriteria)
        alertDialogBuilder.setSingleChoiceItems(adapter, selected) { dialog, which ->
            if (selected != which) {
                val lv = (dialog as AlertDialog).listView
                // which indexes both the adapter and sortCriteriaList, because the adapter was
                // built from that same list.
                if (this.sortCriteriaList.isNullOrEmpty().not() && which != -1) {
                    val checkedItem = lv.adapter.getItem(which)
                    mCurrentSortCriteria = sortCriteriaList?.get(which)
                    // Order matters here. The criterion is set before the cache is dropped, so the
                    // reload through fetchIssueList uses the new choice.
                    invalidateIssueListCache()
                    onGetIssueList()
                    mCurrentSortCriteria?.let {
                        persistSortCriteria(it)
                    }
                    ToastUtils.showToast(requireContext(), checkedItem.toString())
                }
                dialog.dismiss()
            }

        }
        alertDialogBuilder.show()
    }

    override fun onUpdateFinish(changed: Boolean) {
        if (changed) {
            // The list is reloaded when data changed, but an existing criterion is kept even if
            // its id no longer appears in the list.
            sortCriteriaList = viewModel.getSortCriteriaList(requireContext())
            if (mCurrentSortCriteria == null && sortCriteriaList.isNullOrEmpty().not()) {
                mCurrentSortCriteria = sortCriteriaList?.first()
            }
            invalidateIssueListCache()
            onGetIssueList()
        }
    }

    override fun onCreateAdapter(): NewsstandIssueMainAdapter {
        return NewsstandIssueMainAdapter(requireActivity(), onGetIssueList())
    }

    override fun fetchIssueList(): List<IIssue>? {
        // The current criterion, which may be null, is passed to the view model with the request.
        return viewModel.getIssueList(this, context, mCurrentSortCriteria)
    }

    /**
     * Helpers (Shared preferences)
     */
    private fun persistSortCriteria(sortCriteria: SortCriteria) {
        // apply writes asynchronously. The id and the name are saved together so that
        // fetchSavedSortCriteria can rebuild the object.
        requireContext().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).edit()
            .putString(SP_SORT_CRITERIA_ID, sortCriteria.id)
            .putString(SP_SORT_CRITERIA_NAME, sortCriteria.name).apply()
    }

    private fun fetchSavedSortCriteria(): SortCriteria? {
        val preferences = requireContext().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE)
        val sortCriteriaId = preferences.getString(SP_SORT_CRITERIA_ID, null)
        val sortCriteriaName = preferences.getString(SP_SORT_CRITERIA_NAME, null)
        // Both values must be present. If either is missing, null is returned and
        // setupSortCriteria falls back to the first listed criterion.
        if (sortCriteriaId != null && sortCriteriaName != null) {
            return SortCriteria(sortCriteriaId, sortCriteriaName)
        }
        return null
    }

    private fun getSortCriteriaPosition(
        adapter: ArrayAdapter<SortCriteria>,
        sortCriteria: SortCriteria?
    ): Int {
        // Matches by id rather than by instance, so a criterion rebuilt from preferences still
        // finds its row. For ids [a, b, c] and a saved b, the result is 1.
        if (sortCriteria != null) {
            for (i in 0 until adapter.count) {
                if (mCurrentSortCriteria?.id == adapter.getItem(i)?.id) {
                    return i
                }
            }
        }
        return -1
    }
}
