/*
 * Base for catalog fragments that show issues in a RecyclerView grid. onViewCreated reads the
 * portrait and landscape column counts, builds the spacing decoration, and builds a
 * GridLayoutManager whose span count follows the orientation; onConfigurationChanged updates that
 * count in place. Subclasses create the adapter and store it in mNewsstandMagazineGridAdapter, and
 * until then updateDataSet, updateItemLayout and the price refresh do nothing. Updates stay
 * narrow: a state change rebinds one item with a payload, and prices are refreshed only for the
 * visible range.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.adapters.AbsNewsstandIssueAdapter
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment

/**
 * Issue grid: the grid layout manager (the main item fills a row), the item spacing and the
 * adapter updates. Subclasses build the adapter and show the loading and no-issues labels.
 */
abstract class AbsNewsstandIssueFragment<VB : ViewBinding> : BaseFragment<VB>() {

    /**
     * Scoped to the activity, so every fragment of that activity shares one CatalogViewModel.
     */
    protected val viewModel by activityViewModels<CatalogViewModel>()

    protected var mNewsstandMagazineGridAdapter: NewsstandIssueMainAdapter? = null
    protected var mSpacesItemDecorationLand: RecyclerView.ItemDecoration? = null
    protected var layoutManager: GridLayoutManager? = null
        private set
    /**
     * Both counts stay 0 until onViewCreated reads them, so spanCountFor must not run earlier.
     */
    private var numColumnsPort = 0
    private var numColumnsLand = 0

    val adapter: NewsstandIssueMainAdapter?
        get() = mNewsstandMagazineGridAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Gives subclasses a hook after the base attach is done.
        onAttachInternal(context)
    }

    protected open fun onAttachInternal(context: Context) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        numColumnsPort = resources.getInteger(R.integer.ctl_NewsstandGridElementsPerRow_portrait)
        numColumnsLand = resources.getInteger(R.integer.ctl_NewsstandGridElementsPerRow_landscape)
        mSpacesItemDecorationLand = SpacesItemDecoration()
        // The counts are read above before this call, so the first span count is already right.
        val lm = GridLayoutManager(view.context, spanCountFor(resources.configuration))
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: with 3 columns the main item takes all 3 spans and every other item takes
            // 1.
            override fun getSpanSize(position: Int): Int =
                if (adapter?.getItemViewType(position) == AbsNewsstandIssueAdapter.VIEW_TYPE_MAIN_ITEM) lm.spanCount else 1
        }
        layoutManager = lm
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Before onViewCreated the layout manager is null, and the change is ignored.
        layoutManager?.spanCount = spanCountFor(newConfig)
    }

    private fun spanCountFor(configuration: Configuration): Int =
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) numColumnsPort else numColumnsLand

    abstract fun onCreateAdapter(): NewsstandIssueMainAdapter

    open fun onAdapterCreated(adapter: NewsstandIssueMainAdapter?) {}

    abstract fun noIssuesCheck()
    abstract fun showLoadingLabel()
    abstract fun hideLoadingLabel()
    abstract fun hideLoadingLabel(delay: Int)

    /**
     * Replaces the adapter's list; before the adapter exists nothing is shown, so nothing changes.
     */
    fun updateDataSet(issueList: List<IIssue>?) {
        mNewsstandMagazineGridAdapter?.let {
            it.updateDataSet(issueList)
            noIssuesCheck()
        }
    }

    /**
     * Rebinds the item of the state's issue with the state as payload (progress and label only).
     */
    protected fun updateItemLayout(issueLocalState: IIssueLocalState) {
        // -1 when the adapter is missing or no item has the state's issue id.
        val position = adapter?.dataSet?.indexOfFirst { it.id == issueLocalState.issueId } ?: -1
        if (position >= 0) adapter?.notifyItemChanged(position, issueLocalState)
    }

    protected fun updatePricesForAllVisibleItems() {
        val lm = layoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        // NO_POSITION when nothing is laid out, so an empty grid asks for no update.
        if (first != RecyclerView.NO_POSITION) adapter?.notifyPricesForItemRange(first, lm.findLastVisibleItemPosition())
    }

    private inner class SpacesItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The resources are read on every call, and the left and right gaps are always equal.
            outRect.left = resources.getInteger(R.integer.ctl_NewsstandGridItemSpaceSide)
            outRect.right = outRect.left
            outRect.top = resources.getInteger(R.integer.ctl_NewsstandGridItemSpaceTop)
            outRect.bottom = resources.getInteger(R.integer.ctl_NewsstandGridItemSpaceBottom)
        }
    }
}
