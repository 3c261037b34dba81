/*
 * Shows the summary of one catalog issue. onCreate copies the issue id from the launching intent
 * into the view model, sets up the toolbar with an up button, and asks the hosted
 * IssueSummaryFragment to load its summary. launchActivity builds the intent that carries that id.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.fragments.IssueSummaryFragment
import com.pelmefen.abiviewersdk.databinding.VdkActivityCatalogIssueSummaryBinding
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogIssueSummaryViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity

class CatalogIssueSummaryActivity : BaseActivity<CatalogIssueSummaryViewModel, VdkActivityCatalogIssueSummaryBinding>() {

	override fun bindingInflater(inflater: LayoutInflater) = VdkActivityCatalogIssueSummaryBinding.inflate(inflater)
	/**
	 * The viewModels delegate creates or reuses the view model lazily, scoped to this activity.
	 */
	override val viewModel by viewModels<CatalogIssueSummaryViewModel>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A missing extra leaves issueId null. It is set before the fragment's loadSummary call at
		// the end of this method.
		viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID)
		setSupportActionBar(binding.toolbar.root)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		(getCurrentFragment(R.id.fragment_issue_summary) as IssueSummaryFragment?)?.loadSummary()
	}

	companion object {
		const val EXTRA_ISSUE_ID = "issue_id"
		/**
		 * A null issueId is still put as an extra, and onCreate then reads it back as null.
		 */
		fun launchActivity(context: Context, issueId: String?) = context.startActivity(Intent(context, CatalogIssueSummaryActivity::class.java).apply { putExtra(EXTRA_ISSUE_ID, issueId) })
	}
}
