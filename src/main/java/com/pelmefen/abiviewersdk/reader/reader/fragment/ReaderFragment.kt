/*
 * Shows one issue in a page reader inside a fragment: it builds the pager adapter from the issue's
 * page list and passes user actions on to the host activity. The host must implement
 * OnReaderFragmentDataProvider, which onAttach enforces by cast. Toolbar items, tool buttons,
 * interactive-area taps, settle events and render errors all reach the host through that
 * interface. Issue id, label and starting page come from the activity-scoped ReaderViewModel.
 * loadIssue sets issueId, and the page list, index menu item and story check all read that field.
 * Each time the reader settles, the toolbar label, the pages reported to the host and the story
 * icon's state are rebuilt.
 */
package com.pelmefen.abiviewersdk.reader.reader.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels

import com.pelmefen.abiviewer.reader.OnReaderListener
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.views.IPageObject
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewer.reader.views.listeners.OnTapListener
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiFragmentReaderBinding
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.reader.reader.adapter.VPPDFPage
import com.pelmefen.abiviewersdk.reader.reader.adapter.VPReaderAdapter
import com.pelmefen.abiviewersdk.reader.reader.tools.ReaderToolsView
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.collections.ListUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

import timber.log.Timber

class ReaderFragment : BaseFragment<AbiFragmentReaderBinding>(), OnReaderListener,
    View.OnClickListener, OnTapListener
{

    // Scoped to the host activity, so the values read here are the ones the activity stored in the
    // same ReaderViewModel.
    private val viewModel : ReaderViewModel by activityViewModels()

    // Contract the host activity must implement; onAttach casts the context to it and throws if
    // the cast fails. Every callback gets this fragment (nullable in the signature) so a host with
    // several readers can tell which one fired.
    interface OnReaderFragmentDataProvider {
        fun getIssueId(fragment: ReaderFragment?) : String?
        fun getIssueLabel(fragment: ReaderFragment?) : String?

        fun getStartingPageId(fragment: ReaderFragment?) : String?

        fun onStartMovingScreen()

        fun onMoveToPages(fragment: ReaderFragment?, pages: List<IPage>?)

        fun onRenderingError(fragment: ReaderFragment?, adapterPosition: Int, throwable: Throwable?)

        fun onIssueIndexOpen(fragment: ReaderFragment?)

        fun onExtraContentClick(fragment: ReaderFragment?, extraContent: IExtraContent?)

        fun onIssueMosaicOpen(fragment: ReaderFragment?)

        fun onIssueSliderOpen(fragment: ReaderFragment?)

        fun onIssueArchiveOpen(fragment: ReaderFragment?)

        fun onIssueStoryOpen(fragment: ReaderFragment?)

        fun onIssueStoryOpen(fragment: ReaderFragment?, story: IStory?)

        fun actionShare()

        fun actionScreenshot()

        fun actionNote()

        fun actionBookmark()

        fun actionSearch()
    }

    override fun inflateBinding
        (
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ) : AbiFragmentReaderBinding
    {
        // Always passes false, whatever attachToRoot says, because a fragment's returned view is
        // added to the container by the fragment framework, and attaching it here as well would
        // add it twice.
        return AbiFragmentReaderBinding.inflate(inflater, parent, false)
    }


    // Set in onAttach; each call through it is null-safe, so a callback before attach is silently
    // dropped.
    private var mReaderFragmentDataProvider : OnReaderFragmentDataProvider? = null

    // Kept from onCreateOptionsMenu so onSettleScreen can update the story item later; while null,
    // that update is skipped.
    private var menu: Menu? = null

    private var mReaderAdapter : VPReaderAdapter? = null
    // Null until loadIssue has run.
    val readerAdapter : VPReaderAdapter?
        get()
        {
            return mReaderAdapter
        }
    // Filled only by loadIssue; until then the page list is empty, the index item is never hidden
    // and no page counts as having a story.
    private var issueId : String? = null
    val reader : Reader
        get()
        {
            return binding.reader
        }

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not called
        // for the toolbar menu.
        setHasOptionsMenu(true)
    }


    private fun onAttachInternal(activity : Context)
    {
        try
        {
            // The failed cast is rethrown with a message naming the required interface, so a host
            // that does not implement it fails at attach time rather than on the first callback.
            mReaderFragmentDataProvider = activity as OnReaderFragmentDataProvider
        }
        catch (cce : ClassCastException)
        {
            throw ClassCastException(
                activity.toString() + " must implement "
                        + OnReaderFragmentDataProvider::class.java.toString()
            )
        }
    }

    override fun onAttach(context : Context)
    {
        super.onAttach(context)
        onAttachInternal(context)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        binding.readerBackButton.setOnClickListener { requireActivity().finish() }

        // On phones the static label is not set here; onSettleScreen later writes only the page
        // label there.
        viewModel.issueLabel?.let {
            if (DeviceUtils.isTablet()) {
                binding.readerToolbarMainLabel.text = it
            }
        }

        setupReaderTools()

        // The toolbar becomes the support action bar only for AppCompatActivity hosts; otherwise
        // the options menu built below has no toolbar to appear in.
        if (requireActivity() is AppCompatActivity)
        {
            (requireActivity() as AppCompatActivity).setSupportActionBar(binding.readerToolbar)
        }

        binding.reader.onReaderScreenChangeListener = this
        binding.reader.addPageViewOnTapListener(this)
    }

    // Needs the view to exist, since it uses the binding. issueId is assigned first because
    // createPdfPageList, which runs in the adapter arguments, reads it.
    internal fun loadIssue() {
        issueId = viewModel.issueId
        val isCiphered = if (issueId != null) {
            IssueDataManager.getInstance().getIssueContext(issueId!!)?.isCiphered ?: false
        } else false

        mReaderAdapter = VPReaderAdapter(binding.reader, createPdfPageList(), isCiphered)
        val startingPageId = viewModel.startingPageId
        if (startingPageId != null) {
            // If the starting page id is not found by the adapter (null result), the reader opens
            // at position 0.
            binding.reader.setAdapter(mReaderAdapter, mReaderAdapter?.getAdapterPositionByPageId(startingPageId) ?: 0)
        }
        else {
            binding.reader.setAdapter(mReaderAdapter)
        }
    }

    private fun setupReaderTools()
    {
        binding.toggleReaderTools.setOnClickListener(this)
        binding.rdSemitransparentView.setOnClickListener(this)

        // Only the share, note and bookmark tools are enabled here; each enable call returns the
        // view that gets the click listener.
        binding.containerReaderToolsView.enableShareView().setOnClickListener(this)
        binding.containerReaderToolsView.enableNoteView().setOnClickListener(this)
        binding.containerReaderToolsView.enableBookmarkView().setOnClickListener(this)
    }


    override fun onDestroy()
    {
        // Released before super.onDestroy so the adapter is cleaned up while the fragment is still
        // being torn down.
        mReaderAdapter?.destroy()
        super.onDestroy()
    }

    // Returns true when it consumed the back press by closing an open tools panel. It returns
    // false when the panel was closed, so the caller can handle back normally.
    fun onBackPressed() : Boolean
    {
        if (binding.containerReaderToolsView.isOpened) {
            binding.containerReaderToolsView.closeTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            return true
        }
        else {
            return false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.reader_toolbar_items, menu)
        val indexItem = menu.findItem(R.id.reader_toolbar_index)
        if (indexItem != null)
        {
            // Hides the index only when the issue context has an index list of size 0. A null
            // issueId, null context or null list compares as false and leaves the item visible.
            val hideIndex = if (issueId != null) IssueDataManager.getInstance().getIssueContext(issueId!!)?.indexItemList?.size == 0 else false
            if (hideIndex)
            {
                indexItem.isVisible = false
            }
        }
        this.menu = menu
    }


    override fun onOptionsItemSelected(item : MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.reader_toolbar_index ->
            {
                openIndex()
                return true
            }
            R.id.reader_toolbar_mosaic ->
            {
                openMosaic()
                return true
            }

            R.id.reader_toolbar_slider ->
            {
                openSlider()
                return true
            }
            R.id.reader_toolbar_story ->
            {
                openStory()
                return true
            }
            R.id.reader_toolbar_archive ->
            {
                openArchive()
                return true
            }
            R.id.reader_toolbar_search ->
            {
                openSearch()
                return true
            }
            else-> return super.onOptionsItemSelected(item)
        }
    }

    // Null pages in the issue's page list are skipped, so adapter positions follow the non-null
    // pages in order. Each page carries the issue's ciphered flag.
    private fun createPdfPageList() : List<VPPDFPage> {

        val issueContext = if (null != issueId) IssueDataManager.getInstance().getIssueContext(issueId!!) else null

        val vpdfPages : MutableList<VPPDFPage> = mutableListOf()

        if (null != issueContext) {

            val list = issueContext.pageList
            list?.forEach { iPage ->
                iPage?.let {
                    vpdfPages.add(VPPDFPage(iPage, issueContext.isCiphered))
                }
            }
        }
        return vpdfPages
    }

    override fun onClick(v : View)
    {
        when (v.id)
        {
            R.id.toggle_reader_tools -> {
                binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            }

            R.id.rd_semitransparent_view -> {
                // The overlay only toggles the tools while it is shown, so a tap on it while
                // hidden does not reopen the panel.
                if (binding.rdSemitransparentView.isShown) {
                    binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
                }
            }

            // Each tool action calls the host first and then toggles the tools panel again.
            ReaderToolsView.ID_SHARE_TOOLS -> {
                mReaderFragmentDataProvider?.actionShare()
                binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            }

            ReaderToolsView.ID_SCREENSHOT_TOOLS -> {
                mReaderFragmentDataProvider?.actionScreenshot()
                binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            }

            ReaderToolsView.ID_NOTE_TOOLS -> {
                mReaderFragmentDataProvider?.actionNote()
                binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            }

            ReaderToolsView.ID_BOOKMARK_TOOLS -> {
                mReaderFragmentDataProvider?.actionBookmark()
                binding.containerReaderToolsView.toggleReaderTools(binding.rdSemitransparentView, binding.toggleReaderTools)
            }
        }
    }

    override fun onInteractiveAreTap(page : IPageObject<*>, e : MotionEvent?, viewW : Float, viewH : Float)
    {
        // A safe cast: if the interactive area is not an IArea, the host still gets
        // onExtraContentClick, but with a null extra content.
        val area : IArea? = page.interactiveArea as? IArea

        val extraContent : IExtraContent? = area?.extraContent

        mReaderFragmentDataProvider?.onExtraContentClick(this, extraContent)
    }

    // Auxiliary Methods
    private fun checkPagesHaveStory(pages : List<IPage>) : Boolean
    {
        // With no issueId or no context, every call returns false and the story icon stays dimmed.
        val issueContext = if (issueId != null) IssueDataManager.getInstance().getIssueContext(issueId!!) else null

        for (iPage in pages)
        {
            // Returns as soon as one page has a non-empty story list. For a two-page spread where
            // only the right page has stories, this is still true.
            if (issueContext?.getStoryListForPage(iPage.id)?.isNotEmpty() == true)
            {
                return true
            }
        }

        return false

    }

    // Reader Listener methods

    override fun onStartMovingScreen()
    {
        Timber.d("onStartMovingScreen")
        mReaderFragmentDataProvider?.onStartMovingScreen()
    }

    override fun onLeaveScreen(adapterPosition : Int, currentView : IPageView<*>?)
    {
    }

    override fun onMoveToScreen(adapterPosition : Int, currentView : IPageView<*>?)
    {
    }

    // Runs after each swipe settles. It collects the visible page or both pages of a spread,
    // rebuilds the toolbar label, notifies the host and updates the story menu item.
    override fun onSettleScreen(currentView : IPageView<*>?)
    {
        Timber.d("onSettleScreen: %s", currentView)
        val selectedPages : MutableList<IPage> = mutableListOf()
        val selectedPagesString : MutableList<String> = mutableListOf()

        // Nothing to update while the reader has no current page
        if (mReaderAdapter?.reader?.currentPage == null) {
            return
        }
        mReaderAdapter?.reader?.currentPage?.let { currentPage ->
            if (currentPage.haveMultiplePages()) {
                // Left is added before right, so both the page list and the label list follow
                // reading order. A page whose label is null is still reported to the host but is
                // left out of the label.
                mReaderAdapter?.getItem(currentPage.leftPage)?.wrappedPage?.let {
                    selectedPages.add(it)
                }
                mReaderAdapter?.getItem(currentPage.leftPage)?.wrappedPage?.label?.let {
                    selectedPagesString.add(it)
                }

                mReaderAdapter?.getItem(currentPage.rightPage)?.wrappedPage?.let {
                    selectedPages.add(it)
                }
                mReaderAdapter?.getItem(currentPage.rightPage)?.wrappedPage?.label?.let {
                    selectedPagesString.add(it)
                }
            }
            else {
                mReaderAdapter?.getItem(currentPage.adapterPosition)?.wrappedPage?.let {
                    selectedPages.add(it)
                }
                mReaderAdapter?.getItem(currentPage.adapterPosition)?.wrappedPage?.label?.let {
                    selectedPagesString.add(it)
                }
            }
        }

        // The label strings are passed to ListUtils.listToString with "/" as the separator
        // argument.
        val newPageLabel = "Pag. " + ListUtils.listToString(selectedPagesString, "/", null, null)

        // Tablets show the issue label on a first line and the page label below it. Phones, and
        // any device without an issue label, show only the page label.
        viewModel.issueLabel?.let {
            if (DeviceUtils.isTablet()) {
                binding.readerToolbarMainLabel.text = "$it\n$newPageLabel"
            }
            else {
                binding.readerToolbarMainLabel.text = newPageLabel
            }
        } ?: run {
            binding.readerToolbarMainLabel.text = newPageLabel
        }

        // The host is only told about a move when at least one page was resolved from the adapter.
        if (selectedPages.size > 0) {
            mReaderFragmentDataProvider?.onMoveToPages(this, selectedPages)
        }

        val storyIcon : MenuItem? = menu?.findItem(R.id.reader_toolbar_story)

        // mutate() gives this item its own drawable state, so changing alpha does not also change
        // other drawables that share the same resource.
        val storyDrawable : Drawable? = storyIcon?.icon?.mutate()

        if (checkPagesHaveStory(selectedPages))
        {
            storyDrawable?.alpha = 255
            storyIcon?.isEnabled = true
        }
        else
        {
            // Dimmed to alpha 90 out of 255 and disabled when none of the visible pages has a
            // story; restored to fully opaque and enabled otherwise.
            storyDrawable?.alpha = 90
            storyIcon?.isEnabled = false
        }

        storyIcon?.icon = storyDrawable
    }

    override fun onPageLoadError(adapterPosition : Int, throwable : Throwable?)
    {
        // Render failures go to the host together with the adapter position of the page that
        // failed.
        mReaderFragmentDataProvider?.onRenderingError(this, adapterPosition, throwable)
    }

    override fun onPageViewTap(page : IPageView<*>, e : MotionEvent?, viewW : Float, viewH : Float)
    {
    }

    // Navigation Methods

    fun gotoPage(pageAdapterPosition : Int)
    {
        binding.reader.gotoPage(pageAdapterPosition)
    }

    fun gotoPage(pageId: String?) {
        // A null or unknown page id resolves to no position, and then no navigation happens.
        mReaderAdapter?.getAdapterPositionByPageId(pageId)?.let {
            gotoPage(it)
        }
    }

    // Open Reader Tools
    private fun openIndex()
    {
        mReaderFragmentDataProvider?.onIssueIndexOpen(this)
    }

    private fun openMosaic()
    {
       mReaderFragmentDataProvider?.onIssueMosaicOpen(this)
    }

    private fun openSlider() {
        mReaderFragmentDataProvider?.onIssueSliderOpen(this)
    }

    private fun openStory()
    {
        mReaderFragmentDataProvider?.onIssueStoryOpen(this)
    }

    private fun openSearch() {
        mReaderFragmentDataProvider?.actionSearch()
    }

    private fun openArchive() {
        mReaderFragmentDataProvider?.onIssueArchiveOpen(this)
    }

    fun onIssueDownloadProgressChanged(total : Long, downloaded : Long, percentage: Int)
    {
        // Each progress update makes the bar visible again, so it shows from the first update on
        // even if it was hidden before.
        binding.readerProgressBar.visibility = View.VISIBLE
        binding.readerProgressBar.progress = percentage
    }

    fun onIssueDownloadComplete()
    {
        // Hidden with GONE rather than INVISIBLE, so the bar stops taking layout space once the
        // download completes.
        binding.readerProgressBar.visibility = View.GONE
    }
}
