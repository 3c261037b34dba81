/*
 * Shows issues in a grid filtered by one criterion, which the user picks from a single-choice
 * dialog. The view model supplies the criteria strings in onCreate and again after each changed
 * update. currentSelectedCriteriaPosition indexes that list, and fetchIssueList passes the
 * selected string, or null, to viewModel.getIssueList. Picking a criterion and a changed update
 * both invalidate the cached list, call onGetIssueList and refresh the label. The loading view and
 * the no-issues label are toggled here too.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueGridAdapter
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.databinding.CtlFragmentNewsstandIssueFilterBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils

class NewsstandIssueFilterGridFragment: BaseNewsstandIssueFragment<CtlFragmentNewsstandIssueFilterBinding>() {
    companion object {
        fun newInstance() = NewsstandIssueFilterGridFragment()
        fun newInstance(fragmentTag: String?) = NewsstandIssueFilterGridFragment().apply {
            arguments = Bundle().apply {
                putString("BaseFragment_tag", fragmentTag)
            }
        }
    }

    /**
     * Index into selectingCriteriaList; it is reset to 0 on creation and whenever a reload leaves
     * it out of range.
     */
    private var currentSelectedCriteriaPosition = 0
    /**
     * Null or empty means no filter: fetchIssueList passes null and the label keeps its layout
     * text.
     */
    private var selectingCriteriaList: List<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentSelectedCriteriaPosition = 0
        selectingCriteriaList = viewModel.getSelectingCriteriaList(this, requireContext())
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): CtlFragmentNewsstandIssueFilterBinding {
        // attachToRoot is ignored, and false is always passed, so the binding's root is not
        // attached to parent.
        return CtlFragmentNewsstandIssueFilterBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSpacesItemDecorationLand?.let {
            binding.contentLayout.ctlNewsstandMagazineRecyclerView.addItemDecoration(it)
        }

        binding.contentLayout.ctlNewsstandMagazineRecyclerView.setHasFixedSize(true)
        binding.contentLayout.ctlNewsstandMagazineRecyclerView.layoutManager = layoutManager
        // onCreateAdapter calls onGetIssueList, so the criteria loaded in onCreate already filter
        // the first list.
        mNewsstandMagazineGridAdapter = onCreateAdapter()
        mNewsstandMagazineGridAdapter?.let {
            onAdapterCreated(it)
            binding.contentLayout.ctlNewsstandMagazineRecyclerView.adapter = it
        }

        binding.selectDateContainer.setOnClickListener {
            onClickSelectDate()
        }

        // With criteria [A, B] and position 0, the label reads A.
        if (!selectingCriteriaList.isNullOrEmpty()) {
            binding.selectDateLabel.text = selectingCriteriaList?.get(currentSelectedCriteriaPosition)
        }
    }

    private fun onClickSelectDate() {
        // Only an empty list returns early; a null list still opens the dialog, with no items.
        if (selectingCriteriaList != null && selectingCriteriaList!!.isEmpty()) {
            return
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.vpm_catalog_newsstand_fragment_filter_menu_title)
        val adapter = ArrayAdapter<String>(requireContext(), R.layout.select_dialog_singlechoice)
        selectingCriteriaList?.let {
            adapter.addAll(it)
        }
        // The current position starts checked, and tapping an item delivers its index as which.
        builder.setSingleChoiceItems(adapter, currentSelectedCriteriaPosition) { dialog, which ->
            dialog as AlertDialog
            val listView = dialog.listView
            // A which of -1 changes nothing, but the dialog is dismissed in every case.
            if (!selectingCriteriaList.isNullOrEmpty() && which != -1) {
                val strSelected: String = listView.adapter.getItem(which).toString()
                ToastUtils.showToast(requireContext(), strSelected)
                // The index is stored before invalidating because fetchIssueList reads it when
                // onGetIssueList rebuilds the list.
                currentSelectedCriteriaPosition = which
                invalidateIssueListCache()
                onGetIssueList()
                binding.selectDateLabel.text = selectingCriteriaList?.get(currentSelectedCriteriaPosition)
            }
            dialog.dismiss()
        }

        builder.show()
    }

    override fun onUpdateFinish(changed: Boolean) {
        if (changed) {
            // The index is kept across the reload, so the same position stays selected while it
            // is still in range; otherwise the first criterion is selected.
            selectingCriteriaList = viewModel.getSelectingCriteriaList(this, requireContext())
            // With position 3 and a reloaded list of 2 criteria, 3 >= 2 resets the position to 0;
            // a null list counts as size 0.
            if (currentSelectedCriteriaPosition >= (selectingCriteriaList?.size ?: 0)) {
                currentSelectedCriteriaPosition = 0
            }
            if (!selectingCriteriaList.isNullOrEmpty()) {
                binding.selectDateLabel.text = selectingCriteriaList?.get(currentSelectedCriteriaPosition)
            }
            invalidateIssueListCache()
            onGetIssueList()
        }
    }

    override fun onCreateAdapter(): NewsstandIssueMainAdapter {
        return NewsstandIssueGridAdapter(
            requireActivity(), onGetIssueList()
        )
    }

    override fun noIssuesCheck() {
        // With no adapter, itemCount is null, which is not equal to 0, so the label stays hidden.
        binding.contentLayout.ctlNewsstandNoIssuesLabel.visibility =
            if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun showLoadingLabel() {
        binding.contentLayout.ctlNewsstandMagazineLoadingView.visibility = View.VISIBLE
        // The no-issues message is hidden while results are pending.
        binding.contentLayout.ctlNewsstandNoIssuesLabel.visibility = View.GONE
    }

    override fun hideLoadingLabel() {
        binding.contentLayout.ctlNewsstandMagazineLoadingView.visibility = View.GONE
        // Once loading ends, the no-issues label follows the adapter's item count.
        noIssuesCheck()
    }

    override fun fetchIssueList(): List<IIssue> {
        // The selected criterion string is sent as the filter, or null when no criteria exist.
        return viewModel.getIssueList(
            this,
            requireContext(),
            if (!selectingCriteriaList.isNullOrEmpty()) selectingCriteriaList!![currentSelectedCriteriaPosition] else null
        )
    }

    override fun hideLoadingLabel(delay: Int) {
        // Runs the same steps as hideLoadingLabel() after delay milliseconds on the loading view's
        // message queue.
        binding.contentLayout.ctlNewsstandMagazineLoadingView.postDelayed(
            {
                binding.contentLayout.ctlNewsstandMagazineLoadingView.visibility = View.GONE
                noIssuesCheck()
            }, delay.toLong()
        )
    }
}
