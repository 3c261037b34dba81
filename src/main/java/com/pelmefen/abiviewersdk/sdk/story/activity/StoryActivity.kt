/*
 * Shows an issue's stories in a StoryFragment hosted by this activity, optionally opening a chosen
 * story first, and shows a banner ad when ads are enabled. launchActivity packs the issue id and
 * optional story id into the intent. onCreate copies them into StoryViewModel, loads stories, sets
 * up the toolbar and ad, then tells the fragment to load and jump to a story. The activity
 * registers with the IssueDataManager singleton for local-state events in onCreate and unregisters
 * in onDestroy. Of those events it acts only on story downloads, by refreshing the matching
 * fragment item. The ad view's pause, resume and destroy follow the activity lifecycle.
 */
package com.pelmefen.abiviewersdk.sdk.story.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.activity.viewModels

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityStoryBinding
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.sdk.adv.AdvUtils
import com.pelmefen.abiviewersdk.sdk.story.viewModels.StoryViewModel
import com.pelmefen.abiviewersdk.story.fragment.StoryFragment
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.google.android.gms.ads.admanager.AdManagerAdView

open class StoryActivity : BaseActivity<StoryViewModel, VdkActivityStoryBinding>(), OnIssueLocalStateChangeListener {

    override val viewModel: StoryViewModel by viewModels()

    /**
     * Created only in onCreate when ads are enabled, so every lifecycle use first checks
     * isInitialized.
     */
    private lateinit var mStoryAdView: AdManagerAdView

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"

        @JvmOverloads
        fun launchActivity(
            context: Context,
            issueId: String?,
            storyId: String? = null,
        ) {
            val intent = Intent(context, StoryActivity::class.java)
            intent.putExtra(EXTRA_ISSUE_ID, issueId)
            // The story id extra is added only when non-null; onCreate reads it back with a null
            // default, so an omitted story id stays null.
            storyId?.let { intent.putExtra("story_id", it) }
            context.startActivity(intent)
        }
    }

    override fun bindingInflater(inflater: LayoutInflater) = VdkActivityStoryBinding.inflate(inflater)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is loaded and the theme chosen before super.onCreate, so the dark theme
        // is set before any views are created.
        viewModel.load(this)
        if (viewModel.isNightModeSelected) setTheme(R.style.ActivityTheme_Story_Dark)
        super.onCreate(savedInstanceState)

        // Gives an empty string when extras exist without an issue id, but null when the intent
        // carries no extras at all.
        viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID, "")
        viewModel.storyId = intent.extras?.getString("story_id", null)
        viewModel.loadStories()

        setupAdvContainer()


        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = this.resources.getString(R.string.str_stories_title)

        // The subtitle is set only when both the issue id and its label pass isValidString with
        // argument 1; otherwise the toolbar shows just the title.
        if (StringUtils.isValidString(viewModel.issueId, 1)) {
            val issueLabel = viewModel.getIssueLabel(this)
            if (StringUtils.isValidString(issueLabel, 1)) {
                supportActionBar?.subtitle = issueLabel
            }
        }

        IssueDataManager.getInstance().registerForIssueLocalStateChange(this)
        if (AdvUtils.advEnabled(this)) {
            mStoryAdView = AdManagerAdView(this)
            AdvUtils.requestStandardAdv(this, binding.containerStoryAdview, mStoryAdView)
        }

        (getCurrentFragment(R.id.fragment_story) as StoryFragment?)?.loadStories()

        // With a requested story id the fragment jumps to that story; otherwise it goes to the
        // item at position 0. Each cast is nullable, so nothing happens if the fragment is absent.
        if (viewModel.storyId != null) {
            (getCurrentFragment(R.id.fragment_story) as StoryFragment?)?.gotoItemWithId(
                viewModel.storyId, true
            )
        } else {
            (getCurrentFragment(R.id.fragment_story) as StoryFragment?)?.gotoItem(
                (getCurrentFragment(R.id.fragment_story) as StoryFragment?)?.getItemInPosition(0),
                true
            )
        }

    }

    private fun setupAdvContainer() {
        // GONE rather than INVISIBLE, so a disabled ad container takes no layout space.
        if (AdvUtils.advEnabled(this)) {
            binding.containerStoryAdview.visibility = View.VISIBLE
        } else {
            binding.containerStoryAdview.visibility = View.GONE
        }
    }

    override fun onPause() {
        if (::mStoryAdView.isInitialized) mStoryAdView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::mStoryAdView.isInitialized) mStoryAdView.resume()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        IssueDataManager.getInstance().unregisterForIssueLocalStateChange(this)
        if (::mStoryAdView.isInitialized) mStoryAdView.destroy()
        super.onDestroy()
    }

    override fun onStateChange(issueLocalState: IIssueLocalState?) {

    }

    override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {}

    override fun onPageDownloaded(issueId: String?, page: IPage?) {}

    /**
     * Refreshes only the fragment item whose id matches the downloaded story; the other listener
     * callbacks here do nothing.
     */
    override fun onStoryDownloaded(issueId: String?, story: IStory?) {
        (getCurrentFragment(R.id.fragment_story) as StoryFragment?)?.updateItemWithId(story?.id)
    }

    override fun onRasterDownloaded(issueId: String?) {}

    override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {

    }
}
