package com.pelmefen.abiviewersdk.catalog.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IssueActionsController
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnIssuePricesChangeListener
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import timber.log.Timber
import java.util.concurrent.Executor
import java.util.concurrent.Executors

abstract class BaseNewsstandIssueFragment<VB : ViewBinding> : AbsNewsstandIssueFragment<VB>(),
    IssueActionsController, OnIssueLocalStateChangeListener, OnCatalogDataSetChangeListener,
    OnIssuePricesChangeListener {

    private var mCatalogDataManager : ICatalogDataManager? = null
    private lateinit var mIssueActionController: IssueActionsController
    private var mIssueDataManager : IIssueDataManager? = null

    private var mIssueListCache: List<IIssue>? = null

    private val executor: Executor = Executors.newCachedThreadPool()
    private val uiHandler = Handler(Looper.getMainLooper())

    // region "Issue List" methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // These registrations use managers set in onAttachInternal. If either is still null, the
        // safe calls skip registration and this fragment gets no state, data set or price
        // callbacks.
        mIssueDataManager?.registerForIssueLocalStateChange(this)
        mCatalogDataManager?.addOnDataSetChangeListener(this)
        mCatalogDataManager?.addOnPricesChangedListener(this)

    }

    open fun onSearchModeStart() { /* Base Implementation */ }
    open fun onSearchModeFinish() { /* Base Implementation */ }
    open fun onSearchPerform(queryString: String?) { /* Base Implementation */ }

    /**
     * Get the list of {@link IIssue} to be displayed from this fragment
     * @return A List of {@link IIssue}
     */
    protected fun onGetIssueList(): List<IIssue> {
        // The cache is set to an empty list before the fetch starts, so later calls see a non-null
        // cache and start no second fetch while one is running. The first call returns an empty
        // list, and the real list arrives through updateDataSet.
        if (mIssueListCache == null) {
            mIssueListCache = emptyList() // Return immediately an empty list to avoid blocking the UI
            fetchIssueListAsync()
        }

        return mIssueListCache ?: emptyList()
    }

    /**
     * Tells this fragment that the list of {@link IIssue} to be displayed must be invalidated and fetched again on the next request
     */
    protected fun invalidateIssueListCache() {
        // The next onGetIssueList call then shows an empty list and starts a new background fetch.
        mIssueListCache = null
    }

    private fun fetchIssueListAsync() {
        // Posted to the main looper so the loading label is shown on the UI thread whichever
        // thread called this.
        uiHandler.post(this::showLoadingLabel)
        executor.execute {
            // fetchIssueList() may block, so it runs off the UI thread.
            val list = fetchIssueList()
            // The result is posted back so the cache and the adapter are updated only on the main
            // thread. The label is hidden only after the data set has been replaced.
            uiHandler.post {
                mIssueListCache = list
                updateDataSet(list)
                hideLoadingLabel()
            }
        }
    }

    /**
     * Subclasses can override this method to provide the list of items to show on their RecyclerView.
     * This method is invoked from a background thread, so blocking operations are safe here.
     *
     * @return A List of IIssue
     */
    protected open fun fetchIssueList() : List<IIssue>? = ArrayList()

    /* ~~~~~~~~~~~~~~~~~~~~~~~~ Issue List Methods ~~~~~~~~~~~~~~~~~~~~~~~~ */

    // region "Fragment Life-Cycle" methods

    /**
     * <p>Effectively called on {@link Fragment#onAttach(Context)} to make sure that the {@link Context} (ie, the {@link Activity})
     * implements the needed {@link IssueActionsController} interface</p>
     * @param context
     */
    override fun onAttachInternal(context: Context) {
        mCatalogDataManager = CatalogDataManager.getInstance()
        mIssueDataManager = IssueDataManager.getInstance()

        val controller = try {
            context as? IssueActionsController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ${IssueActionsController::class.java.name}")
        }
        // as? gives null when the context does not implement IssueActionsController, so a context
        // that is not a controller fails here during attach.
        if (controller == null) throw ClassCastException("$context must implement ${IssueActionsController::class.java.name}")
        mIssueActionController = controller
    }

    override fun onDestroy() {
        // Undoes the registrations made in onCreate so the shared manager instances stop calling
        // this fragment once it is destroyed.
        mIssueDataManager?.unregisterForIssueLocalStateChange(this)
        mCatalogDataManager?.removeOnDataSetChangeListener(this)
        mCatalogDataManager?.removeOnPricesChangedListener(this)

        super.onDestroy()
    }

    // endregion

    // region "Options Menu" methods

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ctl_newsstand_magazine_fragment_action_menu, menu)

        val searchItem : MenuItem = menu.findItem(R.id.action_search)

        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    onSearchPerform(query)
                    // Returning false lets SearchView carry out its default submit handling after
                    // onSearchPerform.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Text changes are not handled, so search runs only on submit.
                    return false
                }

            }
        )

        searchItem.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                    onSearchModeStart()
                    // Returning true lets the search item expand. Returning false would block the
                    // expansion.
                    return true
                }

                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    onSearchModeFinish()
                    // Returning true lets the search item collapse. Search mode ends on collapse.
                    return true
                }
            }
        )
    }

    // endregion

    /**
     * <p>Called when the adapter is created, to set this fragment as its {@link IssueActionsController}</p>
     * @param adapter The created {@link NewsstandIssueMainAdapter} on this fragment
     */
    override fun onAdapterCreated(adapter: NewsstandIssueMainAdapter?) {
        adapter?.setIssueActionController(this)
    }

    // region "Issue Actions" methods

    override fun actionIssueDownload(issueId: String?) {
        // Every issue action is passed on to the host context's controller. Calling any of these
        // before onAttachInternal throws, because mIssueActionController is lateinit.
        mIssueActionController.actionIssueDownload (issueId)
    }

    override fun actionIssueRead(issueId: String?) {
        mIssueActionController.actionIssueRead (issueId)
    }

    override fun actionIssuePurchase(issueId: String?) {
        mIssueActionController.actionIssuePurchase (issueId)
    }

    override fun actionIssueDelete(issueId: String?) {
        mIssueActionController.actionIssueDelete (issueId)
    }

    override fun actionIssueDownloadPause(issueId: String?) {
        mIssueActionController.actionIssueDownloadPause (issueId)
    }

    override fun actionIssueShowSummary(issueId: String?) {
        mIssueActionController.actionIssueShowSummary (issueId)
    }

    override fun actionIssueShowPreview(issueId: String?) {
        mIssueActionController.actionIssueShowPreview (issueId)
    }
    // endregion

    // region "OnIssueLocalStateChangeListener" methods

    override fun onStateChange(issueLocalState: IIssueLocalState?) {
        // A null state is ignored, and no item layout is refreshed.
        issueLocalState?.let { updateItemLayout (it) }
    }

    override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {
        Timber.d("onDownloadProgressChange: %s", issueLocalState?.state)
        issueLocalState?.let { updateItemLayout (it) }
    }

    override fun onUpdateStart() { /* Base Implementation */ }
    override fun onUpdateFinish(changed: Boolean) { /* Base Implementation */ }
    override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) { /* Base Implementation */ }
    override fun onPageDownloaded(issueId: String?, page: IPage?) { /* Base Implementation */ }
    override fun onRasterDownloaded(issueId: String?) { /* Base Implementation */ }
    override fun onStoryDownloaded(issueId: String?, story: IStory?) { /* Base Implementation */ }
    // endregion

    // region "OnIssuePricesChangeListener" methods

    override fun onPricesChanged() {
        // Prices can change for any issue, so every visible item is refreshed instead of a single
        // one.
        updatePricesForAllVisibleItems()
    }

    // endregion
}
