/*
 * Hosts the reader fragment for one issue and acts as its data provider and its handler for
 * toolbar actions and download events. onCreate copies the issue id, label and optional starting
 * page id from the launch intent into the view model, loads the issue context and bookmarks,
 * registers for download callbacks and asks the fragment to load the issue. Most actions first
 * work out which page or two-page spread is on screen through the fragment's adapter, and show a
 * left/right page chooser when two pages are visible. Screens opened for a result come back
 * through two result handlers, which either jump the reader to a page or open a story. Page moves
 * are counted, and a pop-up ad is requested every configured number of swipes.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityReaderBinding
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.enums.Stages
import com.pelmefen.abiviewersdk.issue.download.interfaces.IIssueDownloadManagerCallbacks
import com.pelmefen.abiviewersdk.reader.reader.OnGoToPageListener
import com.pelmefen.abiviewersdk.reader.reader.PageChooserView
import com.pelmefen.abiviewersdk.reader.reader.PageChooserView.OnChooserClickListener
import com.pelmefen.abiviewersdk.reader.reader.fragment.ReaderFragment
import com.pelmefen.abiviewersdk.reader.slider.SliderAdapter
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.adv.AdvUtils
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber

class ReaderActivity : BaseActivity<ReaderViewModel, VdkActivityReaderBinding>(),
    ReaderFragment.OnReaderFragmentDataProvider, IIssueDownloadManagerCallbacks {

    /**
     * Set only by swipeEvent and cleared by hideAdv; onPause, onResume and onDestroy forward to it
     * only while it is non-null.
     */
    private var mReaderAdView: AdManagerAdView? = null

    /**
     * Kept so that onIssueDownloadPause opens no second dialog while one is already showing.
     */
    private var mAlertDialog: AlertDialog? = null

    /**
     * Built lazily on the first slider open and then reused; later opens only refresh its selected
     * pages.
     */
    private var mSliderAdapter: SliderAdapter? = null

    override val viewModel: ReaderViewModel by viewModels()

    companion object {

        // Intent extra keys written by launchActivity and read back in onCreate into the view
        // model.
        const val EXTRA_ISSUE_ID = "issue_id"

        const val EXTRA_ISSUE_LABEL = "issue_label"

        const val EXTRA_STARTING_PAGE_ID = "starting_page_id"

        // @JvmOverloads lets Java callers leave out startingPageId.
        @JvmOverloads
        fun launchActivity(
            context: Context,
            issueId: String?,
            issueLabel: String?,
            startingPageId: String? = null,
        ) {
            val intent = Intent(context, ReaderActivity::class.java)
            intent.putExtra(EXTRA_ISSUE_ID, issueId)
            intent.putExtra(EXTRA_ISSUE_LABEL, issueLabel)
            // The starting page extra is added only when given; onCreate reads it back with a null
            // default, so a missing extra means no starting page.
            startingPageId?.let { intent.putExtra(EXTRA_STARTING_PAGE_ID, it) }
            context.startActivity(intent)
        }
    }

    /**
     * Return the current pages in the reader
     */
    internal fun getCurrentPages(): List<IPage> {
        // Returns zero, one or two pages: empty when there is no reader fragment or current page,
        // left then right for a spread, otherwise the single visible page.
        // updateUserContentIndicator relies on this order, treating the first entry as the left
        // page and the last as the right. An adapter item that is missing is skipped, so a spread
        // can still yield only one page.
        val pages: MutableList<IPage> =
            ArrayList<IPage>()

        // get current fragment from reader
        val currentFragment =
            getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        val currentPage = currentFragment?.reader?.currentPage
        // check if we have only a page or more than one
        // in case of multiple pages will have to decide witch one do we want to pick
        if (currentFragment != null && currentPage != null) {
            if (currentPage.haveMultiplePages()) {
                currentFragment.readerAdapter?.getItem(currentPage.leftPage)
                    ?.let {
                        pages.add(
                            it.wrappedPage
                        )
                    }

                currentFragment.readerAdapter?.getItem(currentPage.rightPage)
                    ?.let {
                        pages.add(
                            it.wrappedPage
                        )
                    }

            } else {
                currentFragment.readerAdapter?.getItem(currentPage.adapterPosition)
                    ?.let {
                        pages.add(
                            it.wrappedPage
                        )
                    }
            }

        }

        return pages
    }

    /**
     * Handles the search screen's result. The previous query is stored before the result code is
     * checked, so it is kept even when the user backs out, and actionSearch passes it back in next
     * time.
     */
    private val searchResultHandler = registerForActivityResult(SearchActivityResult()) { result ->
        result?.data?.getStringExtra(ReaderSearchActivity.RESULT_OLD_QUERY)?.let {
            viewModel.oldQuery = result?.data?.getStringExtra(ReaderSearchActivity.RESULT_OLD_QUERY) ?: ""
        }

        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }

        // A page id is used only when it differs, case-insensitively, from the literal "page_id";
        // a matching value is ignored. The same rule applies to the story id with "story_id". Both
        // checks run, so one result can move the reader and also open a story.
        if (result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_PAGE_ID) != null) {
            if (!result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_PAGE_ID)
                    .equals("page_id", true)
            ) {
                val currentFragment =
                    getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
                currentFragment?.gotoPage(result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_PAGE_ID))
            }
        }

        if (result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_STORY_ID) != null) {
            if (!result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_STORY_ID)
                    .equals("story_id", true)
            ) {
                ActivityLauncher.getInstance().let {
                    it.launchStoryActivity(
                        this,
                        viewModel.issueId,
                        result?.data?.getStringExtra(ReaderSearchActivity.RESULT_EXTRA_STORY_ID)
                    )
                }
            }
        }
    }

    /**
     * Shared by the index, mosaic and archive screens. It reads the plain "page_id" and "story_id"
     * extras and applies the same literal-value filter as the search handler.
     */
    private val goToPageResultHandler =
        registerForActivityResult(GoToPageActivityResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            if (result?.data?.getStringExtra("page_id") != null) {
                if (!result?.data?.getStringExtra("page_id").equals("page_id", true)) {
                    val currentFragment =
                        getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
                    currentFragment?.gotoPage(result?.data?.getStringExtra("page_id"))
                }
            }

            if (result?.data?.getStringExtra("story_id") != null) {
                if (!result?.data?.getStringExtra("story_id").equals("story_id", true)) {
                    ActivityLauncher.getInstance().let {
                        it.launchStoryActivity(
                            this,
                            viewModel.issueId,
                            result?.data?.getStringExtra("story_id")
                        )
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model outlives configuration changes, so this reset also restarts the swipe-ad
        // count whenever the activity is recreated.
        viewModel.pageChangeCount = 0

        viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID)
        // The label defaults to empty, and getIssueLabel also maps null to empty, so the fragment
        // always receives a non-null label.
        viewModel.issueLabel = intent.extras?.getString(EXTRA_ISSUE_LABEL, "")
        viewModel.startingPageId = intent.extras?.getString(EXTRA_STARTING_PAGE_ID, null)

        Timber.d("onCreateReaderActivity")
        // load issue context
        viewModel.loadIssueContext()

        // register for download notifications
        IssueDownloadManager.getInstance().registerForNotifications(this)

        viewModel.loadBookmarks()

        (getCurrentFragment(R.id.fragment_reader) as ReaderFragment?)?.loadIssue()
    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityReaderBinding {
        return VdkActivityReaderBinding.inflate(inflater)
    }

    /**
     * Separate integer resources give the swipe interval for debug and release runs, and pageCount
     * uses the value as its threshold.
     */
    private fun getNumberOfSwipes(): Int {
        return if (ApplicationUtils.isDebugMode(this)) resources.getInteger(R.integer.rd_number_of_swipes_debug) else resources.getInteger(
            R.integer.rd_number_of_swipes_release
        )
    }


    override fun onPause() {
        // The ad view is paused before super.onPause and resumed after super.onResume, mirroring
        // the activity's own lifecycle order.
        if (mReaderAdView != null) {
            mReaderAdView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (mReaderAdView != null) {
            mReaderAdView!!.resume()
        }
    }

    /**
     * Pairs with the registration in onCreate, so the download manager stops calling back into
     * this activity once it is destroyed.
     */
    override fun onDestroy() {
        // unregister for download notifications
        IssueDownloadManager.getInstance().unregisterForNotifications(this)

        if (mReaderAdView != null) {
            mReaderAdView!!.destroy()
        }

        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // adapt page chooser view when screen orientation changes
        if (binding?.readerPageChooserView?.isShown == true) {
            binding?.readerPageChooserView?.hide()
        }
    }

    override fun onBackPressed() {
        // Back is offered first to the fragment. Only when it reports false does the activity
        // close the open page chooser, then the open slider, and only then fall back to the
        // default behaviour.
        val currentFragment = getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        val consume = currentFragment?.onBackPressed()
        if (consume == false) {
            // check if page chooser view opened
            if (binding?.readerPageChooserView?.isShown == true) {
                binding?.readerPageChooserView?.hide()
            } else if (binding?.sliderView?.isOpened == true) {
                binding?.sliderView?.close()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun getIssueId(fragment: ReaderFragment?): String? {
        return viewModel.issueId
    }

    override fun getStartingPageId(fragment: ReaderFragment?): String? {
        return viewModel.startingPageId
    }

    override fun getIssueLabel(fragment: ReaderFragment?): String {
        return viewModel.issueLabel ?: ""
    }

    /**
     * Raises download priority for the first visible page, updates the slider selection only while
     * the slider is open, advances the swipe-ad counter and refreshes the bookmark indicators. A
     * closed slider is brought up to date on its next open.
     */
    override fun onMoveToPages(fragment: ReaderFragment?, pages: List<IPage>?) {
        IssueDataManager.getInstance().prioritizeDownloadForPage(viewModel.issueId, pages?.first())

        // if slider view is opened, update which page is selected
        if (binding?.sliderView?.isOpened == true && mSliderAdapter != null && pages != null) {
            mSliderAdapter!!.updateSelectedPageList(pages)
        }

        //pageChangeCount
        pageCount()

        // update user content indicator on swipes
        pages?.let { updateUserContentIndicator(it) }
    }

    /**
     * The counter is compared with the threshold before it is incremented. With a threshold of 3
     * it goes 0→1→2→3; the fourth move sees 3, resets it to 0, shows an ad and increments to 1.
     * Later ads therefore come on moves 7, 10 and so on.
     */
    private fun pageCount() {
        if (viewModel.pageChangeCount == getNumberOfSwipes()) {
            viewModel.pageChangeCount = 0
            swipeEvent()
        }
        viewModel.pageChangeCount++
    }

    /**
     * Runs only when ads are enabled. Each call creates a fresh ad view and hands it to AdvUtils
     * together with the container. The container is made visible only in onAdLoaded, and every
     * other outcome goes through hideAdv.
     */
    private fun swipeEvent() {
        Timber.d("swipeEvent")
        if (AdvUtils.advEnabled(this)) {
            val adView = AdManagerAdView(this)
            mReaderAdView = adView
            AdvUtils.requestPopUpAdv(this, binding.containerReaderAdview, adView)

            // Tapping anywhere on the ad container dismisses it.
            binding?.containerReaderAdview?.setOnClickListener { view: View? -> hideAdv() }
            if (mReaderAdView != null) {
                mReaderAdView!!.adListener = object : AdListener() {
                    override fun onAdClicked() {
                        hideAdv()
                    }

                    override fun onAdClosed() {
                        hideAdv()
                    }

                    // Known error codes are only logged; every failure, logged or not, hides the
                    // container.
                    override fun onAdFailedToLoad(i: LoadAdError) {
                        when (i.code) {
                            AdRequest.ERROR_CODE_INTERNAL_ERROR -> Timber.d("DFP_ADS: ERROR_CODE_INTERNAL_ERROR")
                            AdRequest.ERROR_CODE_INVALID_REQUEST -> Timber.d("DFP_ADS: ERROR_CODE_INVALID_REQUEST")
                            AdRequest.ERROR_CODE_NETWORK_ERROR -> Timber.d("DFP_ADS: ERROR_CODE_NETWORK_ERROR")
                            AdRequest.ERROR_CODE_NO_FILL -> Timber.d("DFP_ADS: ERROR_CODE_NO_FILL")
                        }
                        hideAdv()
                    }

                    override fun onAdLoaded() {
                        binding?.containerReaderAdview?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Clearing the field stops the lifecycle callbacks from forwarding to this ad view, and the
     * container collapses with GONE so it takes no space.
     */
    private fun hideAdv() {
        mReaderAdView = null
        binding?.containerReaderAdview?.visibility = View.GONE
    }

    /**
     * The index and mosaic screens receive the current pages and the go-to-page launcher, so a
     * selection returns through goToPageResultHandler.
     */
    override fun onIssueIndexOpen(fragment: ReaderFragment?) {
        viewModel.onIssueIndexOpen(this, getCurrentPages(), goToPageResultHandler)
    }

    override fun onIssueMosaicOpen(fragment: ReaderFragment?) {
        viewModel.onIssueMosaicOpen(this, getCurrentPages(), goToPageResultHandler)
    }

    override fun onIssueSliderOpen(fragment: ReaderFragment?) {
        if (mSliderAdapter == null) {
            // When the issue context has no page list yet, the adapter stays null and the slider
            // gets a null adapter. Because the field is still null, the next open tries to build
            // the adapter again.
            val pages: List<IPage>? = viewModel.issueContext?.pageList
            if (pages == null) {
                mSliderAdapter = null
            } else {
                mSliderAdapter = SliderAdapter(
                    this@ReaderActivity,
                    pages,
                    getCurrentPages()
                )
            }
            if (mSliderAdapter != null) {
                mSliderAdapter?.setOnGoToPageListener(object :
                    OnGoToPageListener {
                    // A slider selection jumps the reader to that page id and then closes the
                    // slider.
                    override fun onGoToPage(page: IPage?) {
                        (getCurrentFragment(R.id.fragment_reader) as ReaderFragment?)?.gotoPage(page?.id)
                        binding?.sliderView?.close()
                    }
                })
            }
            // The adapter is attached only once, while creating it; the else branch reuses the
            // attached adapter and only updates its selected pages.
            binding?.sliderView?.setAdapter(mSliderAdapter)
        } else {
            mSliderAdapter?.updateSelectedPageList(getCurrentPages())
        }
        binding?.sliderView?.open()
    }

    override fun onIssueStoryOpen(fragment: ReaderFragment?) {
        // Without a specific story, the view model decides from the visible pages what to open.
        val currentPages = getCurrentPages()
        viewModel.onIssueStoryOpen(this, currentPages)
    }

    override fun onIssueStoryOpen(fragment: ReaderFragment?, story: IStory?) {
        // A story opens only when both the story and its id are present; otherwise nothing
        // happens.
        if (story != null) {
            val storyId: String? = story.id
            if (storyId != null) {
                ActivityLauncher.getInstance().launchStoryActivity(
                    this@ReaderActivity, viewModel.issueId,
                    storyId
                )
            }
        }
    }

    override fun onIssueArchiveOpen(fragment: ReaderFragment?) {
        // The archive also answers through goToPageResultHandler, so a chosen page or story is
        // handled the same way as from the index.
        ActivityLauncher.getInstance().launchReaderArchiveActivityForResult(
            this@ReaderActivity, viewModel.issueId,
            goToPageResultHandler
        )
    }

    override fun onExtraContentClick(fragment: ReaderFragment?, extraContent: IExtraContent?) {
        // handle extra content if is a page link
        if (extraContent?.type === IExtraContent.Type.PAGE_LINK) {
            val pageId = extraContent.definitionForPageLink?.pageId
            // The link names its target by page id, as the descriptor's pages do.
            val currentFragment =
                getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
            currentFragment?.gotoPage(pageId)
        } else {
            viewModel.onExtraContentClick(this, extraContent)
        }
    }

    /**
     * pageIndex and throwable are not used; the issue's page download priorities are recomputed as
     * a whole.
     */
    override fun onRenderingError(fragment: ReaderFragment?, pageIndex: Int, throwable: Throwable?) {
        // on rendering error the download pages priority is updated
        IssueDownloadManager.getInstance().setPriorityToPages(viewModel.issueId);
    }

    /**
     * For a single page, position parity picks the side: even positions use the left indicator
     * group and odd ones the right, so position 4 shows left and 5 shows right. With two pages
     * both groups are shown. Any other list size leaves the indicators as they were. A bookmark
     * icon is visible when getBookmarksForPage returns non-null.
     */
    internal fun updateUserContentIndicator(currentPagesList: List<IPage>) {

        if (currentPagesList.size == 1) {
            val page = currentPagesList.first()

            if (page.position % 2 == 0) {
                binding?.leftpageUserContentIndicators?.root?.visibility = View.VISIBLE
                binding?.rightpageUserContentIndicators?.root?.visibility = View.GONE

                if (viewModel.getBookmarksForPage(page) != null) {
                    binding?.leftpageUserContentIndicators?.bookmarkIndicatorLeft?.visibility =
                        View.VISIBLE
                } else {
                    binding?.leftpageUserContentIndicators?.bookmarkIndicatorLeft?.visibility =
                        View.GONE
                }

            } else {
                binding?.leftpageUserContentIndicators?.root?.visibility = View.GONE
                binding?.rightpageUserContentIndicators?.root?.visibility = View.VISIBLE

                if (viewModel.getBookmarksForPage(page) != null) {
                    binding?.rightpageUserContentIndicators?.bookmarkIndicatorRight?.visibility =
                        View.VISIBLE
                } else {
                    binding?.rightpageUserContentIndicators?.bookmarkIndicatorRight?.visibility =
                        View.GONE
                }
            }
        } else if (currentPagesList.size == 2) {
            val leftPage = currentPagesList.first()
            val rightPage = currentPagesList.last()

            binding?.leftpageUserContentIndicators?.root?.visibility = View.VISIBLE
            binding?.rightpageUserContentIndicators?.root?.visibility = View.VISIBLE

            if (viewModel.getBookmarksForPage(leftPage) != null) {
                binding?.leftpageUserContentIndicators?.bookmarkIndicatorLeft?.visibility =
                    View.VISIBLE
            } else {
                binding?.leftpageUserContentIndicators?.bookmarkIndicatorLeft?.visibility =
                    View.GONE
            }

            if (viewModel.getBookmarksForPage(rightPage) != null) {
                binding?.rightpageUserContentIndicators?.bookmarkIndicatorRight?.visibility =
                    View.VISIBLE
            } else {
                binding?.rightpageUserContentIndicators?.bookmarkIndicatorRight?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * ******************************************************************************************
     * IIssueDownloadManagerCallbacks
     * ******************************************************************************************
     */
    override fun onIssueDownloadStart(issueId: String?) {
        // do nothing
    }

    override fun onIssueDownloadPause(issueId: String) {
        // A dialog is built only when none exists or the previous one is no longer showing. It
        // cannot be cancelled by touch or back, and its single button cancels the dialog and
        // finishes the reader.
        if (mAlertDialog == null || mAlertDialog?.isShowing == false) {
            mAlertDialog?.dismiss()
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.vpm_vdk_dialog_error_page_msg))
                .setCancelable(false)
                .setNegativeButton(resources.getString(R.string.vpm_vdk_dialog_error_page_cancel),
                    { dialog: DialogInterface, id: Int ->
                        dialog.cancel()
                        this@ReaderActivity.finish()
                    })

            mAlertDialog = builder.create()
            mAlertDialog?.setCanceledOnTouchOutside(false)
            mAlertDialog?.show()
        }
    }

    override fun onIssueDownloadStop(issueId: String) {
        // do nothing
    }

    override fun onIssueDownloadProgressChanged(
        issueId: String, totalWeight: Long,
        downloadedWeight: Long, progress: Int
    ) {
        // Progress is forwarded only for the issue this reader shows.
        if (viewModel.issueId == issueId) {
            val currentFragment =
                getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
            currentFragment?.onIssueDownloadProgressChanged(totalWeight, downloadedWeight, progress)
        }
    }

    override fun onIssueDownloadStageFinish(
        issueId: String,
        stage: Stages?,
        result: DownloadStageResult?
    ) {
        // do nothing
    }

    override fun onIssueDownloadComplete(issueId: String) {
        // The fragment is told that the download is complete and a completion toast is shown.
        val currentFragment =
            getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        currentFragment?.onIssueDownloadComplete()
        ToastUtils.showToast(
            this, getString(
                R.string.vpm_catalog_issue_download_completed_message
            )
        )
    }

    override fun onStartMovingScreen() {
        // do nothing
    }

    override fun onThumbnailDownloaded(
        issueId: String?,
        thumbnailId: String?,
        totalWeight: Long,
        downloadedWeight: Long
    ) {
        // do nothing
    }

    override fun onPageDownloaded(
        issueId: String,
        pageId: String?,
        totalWeight: Long,
        downloadedWeight: Long
    ) {
        // do nothing
    }

    override fun onRasterDownloaded(issueId: String?) {
        // do nothing
    }

    override fun onStoryDownloaded(
        issueId: String,
        storyId: String?,
        totalWeight: Long,
        downloadedWeight: Long
    ) {
        // do nothing
    }

    override fun onSearchIndexDownloaded(issueId: String?, totalWeight: Long, downloadedWeight: Long) {
        // do nothing
    }

    override fun onExtraDownloaded(
        issueId: String?,
        extraId: String?,
        totalWeight: Long,
        downloadedWeight: Long
    ) {
        // do nothing
    }

    /**
     * Fills the chooser's central and side labels, side icons and click listener, then returns the
     * chooser view so callers can chain show().
     */
    private fun setupPageChooserView(
        centralLabel: String?,
        leftLabel: String?,
        leftImage: Int,
        rightLabel: String?,
        rightImage: Int, chooserClickListener: OnChooserClickListener?
    ): PageChooserView {
        binding?.readerPageChooserView?.centralLabel?.text = centralLabel
        binding?.readerPageChooserView?.leftLabel?.text = leftLabel
        binding?.readerPageChooserView?.leftFab?.setImageResource(leftImage)
        binding?.readerPageChooserView?.rightLabel?.text = rightLabel
        binding?.readerPageChooserView?.rightFab?.setImageResource(rightImage)
        binding?.readerPageChooserView?.setOnChooserClickListener(
            chooserClickListener
        )
        return binding?.readerPageChooserView!!
    }

    override fun actionNote() {
        val currentFragment =
            getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        val currentPage = currentFragment?.reader?.currentPage ?: return
        // On a spread the user picks the left or right page in the chooser, and the note screen
        // opens for that page's id; a single visible page opens the note screen directly.
        val haveMultiplePages = currentPage.haveMultiplePages()
        if (haveMultiplePages) {
            val leftPage = currentFragment?.readerAdapter?.getItem(
                currentPage.leftPage
            )?.wrappedPage

            val rightPage = currentFragment?.readerAdapter?.getItem(
                currentPage.rightPage
            )?.wrappedPage

            setupPageChooserView(
                resources.getString(R.string.vpm_reader_note_choose_page_central_label),
                resources.getString(R.string.vpm_reader_note_choose_page_side_label, leftPage?.label),
                R.drawable.icon_toolbar_note,
                resources.getString(R.string.vpm_reader_note_choose_page_side_label,rightPage?.label),
                R.drawable.icon_toolbar_note, object : OnChooserClickListener {
                    override fun onClick(chooserView: PageChooserView?, item: View?) {
                        // Identity checks on the side containers tell which half of the chooser
                        // was tapped; a tap elsewhere does nothing.
                        if (item === chooserView?.leftViewsContainer) {
                            ActivityLauncher.getInstance().launchNoteActivity(
                                this@ReaderActivity, viewModel.issueId,
                                leftPage?.id , null
                            )
                        } else if (item === chooserView?.rightViewsContainer) {
                            ActivityLauncher.getInstance().launchNoteActivity(
                                this@ReaderActivity, viewModel.issueId,
                                rightPage?.id, null
                            )
                        }
                    }
                }).show()
        } else {
            val lp =
                getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
            val nowPage = lp?.readerAdapter?.getItem(
                currentPage.adapterPosition
            )?.wrappedPage
            ActivityLauncher.getInstance().launchNoteActivity(
                this, viewModel.issueId, nowPage?.id, null
            )
        }
    }

    override fun actionScreenshot() {
        ToastUtils.showToast(this, "COMING SOON!")
    }

    override fun actionShare() {
        val currentFragment =
            getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        val currentPage = currentFragment?.reader?.currentPage ?: return
        // Same page resolution as actionNote; sharing happens only for a page that was actually
        // resolved from the adapter.
        val haveMultiplePages = currentPage.haveMultiplePages()
        if (haveMultiplePages) {

            val leftPage = currentFragment?.readerAdapter?.getItem(
                currentPage.leftPage
            )?.wrappedPage

            val rightPage = currentFragment?.readerAdapter?.getItem(
                currentPage.rightPage
            )?.wrappedPage

            setupPageChooserView(
                resources.getString(R.string.vpm_reader_share_choose_page_central_label),
                resources.getString(R.string.vpm_reader_share_choose_page_side_label,
                leftPage?.label),
                R.drawable.icon_toolbar_share,
                resources.getString(R.string.vpm_reader_share_choose_page_side_label,rightPage?.label),
                R.drawable.icon_toolbar_share,
                object : OnChooserClickListener {
                    override fun onClick(chooserView: PageChooserView?, item: View?) {
                        if (item === chooserView?.leftViewsContainer) {
                            leftPage?.let { sharePage(this@ReaderActivity, it) }
                        } else if (item === chooserView?.rightViewsContainer) {
                            rightPage?.let { sharePage(this@ReaderActivity, it) }
                        }
                    }
                }).show()
        } else {

            val currentFragment =
                getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
            val page =
                currentFragment?.readerAdapter?.getItem(currentPage.adapterPosition)
                    ?.wrappedPage

            page?.let { sharePage(this@ReaderActivity, it) }

        }
    }

    override fun actionSearch() {
        // set priority to search index
        IssueDownloadManager.getInstance().setPriorityToSearchIndex(viewModel.issueId)

        ActivityLauncher.getInstance().launchSearchActivityForResult(
            this,
            viewModel.oldQuery,
            viewModel.issueId,
            searchResultHandler
        )
    }

    override fun actionBookmark() {
        val currentFragment =
            getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
        val currentPage = currentFragment?.reader?.currentPage ?: return
        // On a spread, each chooser icon shows whether that page is already bookmarked. Tapping a
        // side toggles that page's bookmark, shows an added or removed toast from the callback's
        // flag, and refreshes the indicators.
        val haveMultiplePages = currentPage.haveMultiplePages()
        if (haveMultiplePages) {

            val leftPage = currentFragment?.readerAdapter?.getItem(
                currentPage.leftPage
            )?.wrappedPage

            val rightPage = currentFragment?.readerAdapter?.getItem(
                currentPage.rightPage
            )?.wrappedPage

            setupPageChooserView(
                resources.getString(R.string.vpm_reader_bookmark_choose_page_central_label),
                resources.getString(R.string.vpm_reader_bookmark_choose_page_side_label,
                leftPage?.label),
                // check if bookmark has been added for the page
                if (leftPage != null && viewModel.getBookmarksForPage(leftPage) != null) R.drawable.icon_toolbar_bookmark_added else R.drawable.icon_toolbar_bookmark_add,
                resources.getString(R.string.vpm_reader_bookmark_choose_page_side_label,
                rightPage?.label),
                // check if bookmark has been added for the page
                if (rightPage != null && viewModel.getBookmarksForPage(rightPage) != null) R.drawable.icon_toolbar_bookmark_added else R.drawable.icon_toolbar_bookmark_add,
                object : OnChooserClickListener {
                    override fun onClick(chooserView: PageChooserView?, item: View?) {
                        if (item === chooserView?.leftViewsContainer) {
                            leftPage?.let {
                                viewModel.toggleBookmarkForPage(it) { added: Boolean ->
                                    // show toast when bookmark is added or removed
                                    ToastUtils.showToast(
                                        this@ReaderActivity,
                                        getString(if (added) R.string.vpm_reader_bookmark_added_msg else R.string.vpm_reader_bookmark_removed_msg),

                                        )
                                }
                            }
                            // The indicators are refreshed from getCurrentPages rather than the
                            // captured pages, so they follow whatever is visible now.
                            updateUserContentIndicator(getCurrentPages())
                        } else if (item === chooserView?.rightViewsContainer) {
                            rightPage?.let {
                                viewModel.toggleBookmarkForPage(it) { added: Boolean ->
                                    // show toast when bookmark is added or removed
                                    ToastUtils.showToast(
                                        this@ReaderActivity,
                                        getString(if (added) R.string.vpm_reader_bookmark_added_msg else R.string.vpm_reader_bookmark_removed_msg)
                                    )
                                }
                            }
                            updateUserContentIndicator(getCurrentPages())
                        }
                    }
                }).show()
        } else {
            val currentFragment =
                getCurrentFragment(R.id.fragment_reader) as ReaderFragment?
            val page =
                currentFragment?.readerAdapter?.getItem(currentPage.adapterPosition)
                    ?.wrappedPage

            page?.let {
                viewModel.toggleBookmarkForPage(page) { added: Boolean ->
                    // show toast when bookmark is added or removed
                    ToastUtils.showToast(
                        this,
                        getString(if (added) R.string.vpm_reader_bookmark_added_msg else R.string.vpm_reader_bookmark_removed_msg),
                    )
                }
            }

            updateUserContentIndicator(getCurrentPages())
        }
    }

    /**
     * Delegates to the view model; the chooser listeners and the single-page branch of actionShare
     * both come here.
     */
    internal fun sharePage(context: Context, page: IPage) {
        viewModel.sharePage(context, page)
    }


    /**
     * Passes the caller-built intent through unchanged and wraps the result code and data in an
     * ActivityResult, so launchers supply the full intent. GoToPageActivityResult below works the
     * same way.
     */
    private class SearchActivityResult : ActivityResultContract<Intent, ActivityResult>() {
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(resultCode, intent)
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

    private class GoToPageActivityResult : ActivityResultContract<Intent, ActivityResult>() {
        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
            return ActivityResult(resultCode, intent)
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

}
