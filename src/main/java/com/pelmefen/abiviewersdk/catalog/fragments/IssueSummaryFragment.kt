/*
 * Holds a web view that loadSummary points at the route returned by the activity-scoped summary
 * view model. The web view client is installed as soon as the view is created, before any load.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.databinding.CtlFragmentIssueSummaryBinding
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogIssueSummaryViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment

/**
 * Shows the summary page of the host activity's issue in a web view.
 */
class IssueSummaryFragment : BaseFragment<CtlFragmentIssueSummaryBinding>() {

    private val viewModel by activityViewModels<CatalogIssueSummaryViewModel>()

    /**
     * attachToRoot is ignored and the layout is always inflated unattached; the fragment framework
     * adds the view to its container.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        CtlFragmentIssueSummaryBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Links open inside the web view
        binding.ctlIssueSummaryWebview.webViewClient = WebViewClient()
    }

    /**
     * Loads the summary route of the issue; nothing is loaded when the issue has no route.
     */
    fun loadSummary() {
        viewModel.getIssueSummary()?.let { binding.ctlIssueSummaryWebview.loadUrl(it) }
    }
}
