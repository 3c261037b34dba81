/*
 * Shows the page mosaic of one issue. onCreate reads the issue id and starting page from the
 * Intent extras into the ViewModel, asks it to load the issue, then fills the toolbar from the
 * loaded issue and tells the MosaicFragment to build the mosaic. The issue is read back from
 * viewModel.issue right after loadIssue returns, so the title, subtitle and warnings depend on it
 * being set by then. The companion helpers build the launching Intent, either as a plain start or
 * through an ActivityResultLauncher supplied by the caller.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityReaderMosaicBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.mosaic.fragment.MosaicFragment
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderMosaicViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import timber.log.Timber

class ReaderMosaicActivity : BaseActivity<ReaderMosaicViewModel, VdkActivityReaderMosaicBinding>() {
    override val viewModel: ReaderMosaicViewModel by viewModels()

    override fun bindingInflater(layoutInflater: LayoutInflater): VdkActivityReaderMosaicBinding {
        return VdkActivityReaderMosaicBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val issueId = intent.extras?.getString(EXTRA_ISSUE_ID)
        // Falls back to page 0 both when there are no extras at all and when the key is missing,
        // so the mosaic starts at the first position when opened through launchActivity.
        viewModel.currentPage = intent.extras?.getInt(EXTRA_CURRENT_PAGE, 0) ?: 0

        viewModel.loadIssue(issueId, this)

        // Only the first matching branch logs, so a missing id is reported on its own and the "not
        // found" warning appears only when an id was given.
        when {
            // Log some warnings if necessary...
            issueId == null -> {
                Timber.e("Extra issue_id not found! Did you pass it through the Intent?")
            }
            viewModel.issue == null -> {
                Timber.e("IIssue with id $issueId not found!")
            }
        }


        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the issue did not load, title and subtitle are set to null rather than left at the
        // default.
        if (supportActionBar != null) supportActionBar?.title = viewModel.issue?.magazine?.name
        if (supportActionBar != null) supportActionBar?.subtitle = viewModel.issue?.getLabel(CatalogViewModel.formatter)

        // Load the mosaic!
        (getCurrentFragment(R.id.fragment_mosaic) as MosaicFragment?)?.loadMosaic()
    }

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"
        const val EXTRA_CURRENT_PAGE = "issue_current_page"
        const val RESULT_EXTRA_PAGE_ID = "page_id"

        /**
         * Launch Activity
         *
         * @param context
         * @param issueId
         */

        fun launchActivity(context: Context, issueId: String?) {
            // No EXTRA_CURRENT_PAGE is added here, so onCreate uses page 0.
            val intent = Intent(context, ReaderMosaicActivity::class.java).apply {
                putExtra(EXTRA_ISSUE_ID, issueId)
            }
            context.startActivity(intent)
        }


        /**
         * Launch Activity for Result
         *
         * @param fromActivity The launching Activity.
         * @param issueId The issue (must not be null!).
         * @param currentPages The current pages; the first one is used as the starting page.
         * @param goToPageResultHandler The handler that receives the result when the mosaic is closed.
         */
        fun launchActivityForResult(
            fromActivity: Activity,
            issueId: String?,
            currentPages: List<IPage>,
            goToPageResultHandler: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(fromActivity, ReaderMosaicActivity::class.java).apply {
                // Only the first page's position is sent; currentPages must be non-empty or
                // indexing it throws before anything is launched.
                putExtra(EXTRA_CURRENT_PAGE, currentPages[0].position)
                putExtra(EXTRA_ISSUE_ID, issueId)
            }
            goToPageResultHandler.launch(intent)
        }
    }
}
