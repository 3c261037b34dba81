package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityReaderIndexBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.reader.index.adapter.IndexUniversalAdapter
import com.pelmefen.abiviewersdk.reader.index.fragment.IndexMagazineFragment
import com.pelmefen.abiviewersdk.reader.index.fragment.IndexNewspaperFragment
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderIndexViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import timber.log.Timber

/**
 * Activity that shows the issue index, in newspaper or magazine mode.
 *
 * This activity expects Extras with the Intent used to start this, indicating:
 *
 * [EXTRA_ISSUE_ID]: type [String] = the id of the issue to show.
 *
 * [EXTRA_MODE]: type [Boolean] = newspaper mode if true, magazine mode if false.
 *
 * [EXTRA_CURRENT_PAGE]: type [Int] = the position of the current page.
 */
class ReaderIndexActivity
    : BaseActivity<ReaderIndexViewModel, VdkActivityReaderIndexBinding>()
    , IndexUniversalAdapter.OnIndexAdapterDataProvider
{
    override val viewModel: ReaderIndexViewModel by viewModels()

    // Read by the index adapter through OnIndexAdapterDataProvider. Both values come from the view
    // model.
    override fun isNewspaperMode(): Boolean = viewModel.isNewspaperMode
    override fun getSectionMap(): LinkedHashMap<String, IIndexItem>? = viewModel.sectionMap

    companion object{

        const val EXTRA_ISSUE_ID: String = "issue_id"
        const val RESULT_EXTRA_PAGE_ID:String = "page_id"
        const val RESULT_EXTRA_STORY_ID:String = "story_id"

        const val EXTRA_CURRENT_PAGE: String = "issue_current_page"
        const val EXTRA_MODE:String = "mode"

        /**
         * No current page is passed here, so onCreate falls back to position 0.
         */
        fun launchActivity(context: Context, issueId: String?, mode:Boolean){
            val intent = Intent(context, ReaderIndexActivity::class.java).apply{
                putExtra(EXTRA_ISSUE_ID, issueId)
                putExtra(EXTRA_MODE, mode)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the [ReaderIndexActivity] activity for result.
         *
         * @param fromActivity Activity the index is started from.
         * @param issueId Id of the issue to use as parameter.
         * @param currentPages list of the page that are shown on the screen ( if one then it received a single item list )
         * @param mode The display mode the index will show, magazine if false, or newspaper if true.
         * @param goToPageResultHandler Handler that will receive the result of the activity.
         */
        fun launchActivityForResult(fromActivity:Activity, issueId: String?, currentPages: List<IPage>, mode:Boolean, goToPageResultHandler: ActivityResultLauncher<Intent>){
            // currentPages must hold at least one page, because first() throws on an empty list.
            val intent = Intent(fromActivity, ReaderIndexActivity::class.java).apply{
                // Pass the position of the first of the shown pages.
                putExtra(EXTRA_CURRENT_PAGE,currentPages.first().position)
                putExtra(EXTRA_ISSUE_ID,issueId)
                putExtra(EXTRA_MODE, mode)
            }
            goToPageResultHandler.launch(intent)
        }


    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityReaderIndexBinding = VdkActivityReaderIndexBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the current page
        viewModel.currentPage = intent.extras?.getInt(EXTRA_CURRENT_PAGE) ?: 0
        // getInt and getBoolean return 0 and false for missing keys. The ?: fallbacks therefore
        // apply only when the Intent has no extras, and without EXTRA_MODE the index opens in
        // magazine mode.
        viewModel.isNewspaperMode = intent.extras?.getBoolean(EXTRA_MODE) ?: true

        val issueId = intent.extras?.getString(EXTRA_ISSUE_ID)
        // This must run before the check below, which reads viewModel.issue.
        viewModel.loadData(issueId, this)
        // A missing id or an unknown issue is only logged. The activity still sets up the toolbar
        // and loads the fragment.
        when{
            issueId == null -> Timber.e("Extra $EXTRA_ISSUE_ID not found! Did you pass it through the Intent?")
            viewModel.issue == null -> Timber.e("IIssue with id $issueId not found!")
            else ->{} // Issue found do nothing. Continue onto setting this.
        }

        // The toolbar lives in an included layout, hence the nested binding.
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Load fragment
        loadInitialFragment()
    }


    /**
     * Load the initial fragment corresponding to the issue mode.
     * [IndexNewspaperFragment] if mode is newspaper, [IndexMagazineFragment] if mode is normal.
     */
    private fun loadInitialFragment() {
        // The fragment type follows the mode read from the extras. Either fragment goes into the
        // same container, tagged with its class name.
        if(viewModel.isNewspaperMode) {
            val fragment = IndexNewspaperFragment.newInstance()
            this.launchFragment(R.id.contents_frame_layout, fragment, fragment.javaClass.name, false)
        } else{
            val fragment = IndexMagazineFragment.newInstance()
            this.launchFragment(R.id.contents_frame_layout, fragment, fragment.javaClass.name, false)
        }
    }
}
