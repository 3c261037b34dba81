/*
 * Hosts the newsstand catalog screen: a toolbar, a navigation drawer whose entries come from the
 * UI configuration, and a frame where the chosen section's fragment is swapped in. Drawer clicks
 * go through selectDrawerItem, which runs the item's action; push items replace the fragment in
 * the catalog frame and set the action bar, and modal items start another activity. The activity
 * also serves as the issue action controller and as the data provider for the bookmark and note
 * archive fragments, sending issue, bookmark and note taps to the reader, purchase, summary or
 * note screens. Catalog refreshes, login results and issue download states come back through
 * listeners: the first two are registered from onCreate to onDestroy and the last from onResume to
 * onPause. A Play in-app update check runs at creation and again on resume.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.TimedRefreshCatalog
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueFilterGridFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueGridFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueMainFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueSortGridFragment
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IssueActionsController
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.databinding.VdkActivityCatalogBinding
import com.pelmefen.abiviewersdk.databinding.ViewActionBarChoiceBinding
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.AbiDrawerItem
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.sdk.catalog.drawer.CatalogDrawerAdapter
import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanel
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.sdk.config.ActionType
import com.pelmefen.abiviewersdk.sdk.config.LayoutType
import com.pelmefen.abiviewersdk.sdk.config.NavigationType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem
import com.pelmefen.abiviewersdk.sdk.config.UIConfigurationManager
import com.pelmefen.abiviewersdk.sdk.config.UISectionConfig
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.ui.BaseWebViewActivity
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.BookmarkArchiveFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.NoteArchiveFragment
import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType
import com.pelmefen.abiviewersdk.userContent.enums.NoteType
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils
import com.pelmefen.abiviewersdk.utils.widget.drawer.Drawer
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

/**
 * Implements the issue action, issue state, catalog data and archive provider interfaces itself,
 * so fragments and managers call back straight into this activity.
 */
class CatalogActivity : BaseActivity<CatalogViewModel, VdkActivityCatalogBinding>(),
    IssueActionsController,
    OnIssueLocalStateChangeListener, OnCatalogDataSetChangeListener,
    BookmarkArchiveFragment.OnBookmarkFragmentDataProvider,
    NoteArchiveFragment.DataProvider {

    /**
     * Assigned in setupViews; onPostCreate, onConfigurationChanged and onOptionsItemSelected all
     * use it, so setupViews must run first.
     */
    private lateinit var mDrawerToggle: ActionBarDrawerToggle

    /**
     * Only assigned when the home item is pushed while MagazineDataManager.isInit is true, which
     * is why onResume checks isInitialized before using it.
     */
    private lateinit var customActionBarBinding: ViewActionBarChoiceBinding

    /**
     * Lazy because building the adapter reads resources and the UI configuration, which needs a
     * live context; the first read happens in setupViews when the adapter is attached to the
     * drawer.
     */
    private val mDrawerAdapter: CatalogDrawerAdapter by lazy {
        onCreateDrawerAdapter()
    }

    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so login results reach the activity
     * even while it is in the background.
     */
    private var mLoginStatusReceiver: LoginReceiver = object : LoginReceiver() {
        override fun onLoginResult(loginResult: LoginResult?) {
            when (loginResult) {
                // The max-devices alert is shown only if the activity is in the foreground; every
                // other result, null included, just refreshes the drawer rows that show the login
                // state.
                LoginResult.MAX_DEVICES_REACHED -> {
                    showAlertMaxDevicesReached(this@CatalogActivity)
                }
                else -> {
                    updateLoginView()
                }
            }
        }

        override fun onLogoutResult(logoutResult: LogoutResult?) {
            updateLoginView()
        }
    }

    override val viewModel: CatalogViewModel by viewModels()

    /*****************************
     * BaseActivity
     */

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views and the drawer are set up before listeners are registered, and selecting the home
        // item here already launches the first fragment.
        setupViews()

        CatalogDataManager.getInstance().addOnDataSetChangeListener(this)

        mLoginStatusReceiver.registerReceiver(this)

        // Stores the time of this catalog opening through TimedRefreshCatalog.
        TimedRefreshCatalog.saveLastCatalogRefreshTimestamp(this)

        checkAppUpdate()
    }

    /**
     * Checks if there's a newer version of the app on the Play Store and, if there is, starts
     * an immediate update flow.
     */
    private fun checkAppUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // The result arrives asynchronously; when no update is available or an immediate update is
        // not allowed, nothing happens.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlow(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.defaultOptions(IMMEDIATE)
                )
            }
        }
    }

    private fun setupViews() {
        setSupportActionBar(binding.toolbar.root)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setHomeButtonEnabled(true)
        }

        // The long-press debug panel on the toolbar exists only when ApplicationUtils reports
        // debug mode.
        if (ApplicationUtils.isDebugMode(this)) {
            binding.toolbar.root.setOnLongClickListener {
                showDebugInfo()
                true
            }
        }

        binding.catalogDrawer.adapter = mDrawerAdapter
        // The drawer passes the row's position as id; only standard item rows run an action and
        // close the drawer, while any other row type returns false and is not consumed.
        binding.catalogDrawer.addOnItemClickListener(object : Drawer.ItemClickListener {
            override fun onItemClick(
                parent: RecyclerView?,
                view: View?,
                type: LayoutType,
                id: Int
            ): Boolean {
                return if (type == LayoutType.ITEM_VIEW_STANDARD_TYPE) {
                    selectDrawerItem(id)
                    binding.catalogDrawerLayout.closeDrawer(binding.catalogDrawer)
                    true
                } else {
                    false
                }
            }
        })

        // Zero is passed for both accessibility description resources; each override redraws the
        // options menu once the drawer settles open or closed.
        mDrawerToggle = object : ActionBarDrawerToggle(
            this,
            binding.catalogDrawerLayout,
            0,
            0
        ) {
            /** Called when a drawer has settled in a completely closed state.  */
            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state.  */
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                invalidateOptionsMenu()
            }
        }

        binding.catalogDrawerLayout.addDrawerListener(mDrawerToggle)

        // Selecting the home position at start runs that item's action, so the catalog opens on
        // the home section.
        val homeItemPosition = homeItemPosition
        selectDrawerItem(homeItemPosition)
    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityCatalogBinding {
        return VdkActivityCatalogBinding.inflate(inflater)
    }

    /**
     * Replaces the plain title with an inflated view whose tap opens the magazine chooser, unless
     * test catalog mode is on.
     */
    private fun setupActionBar() {
        customActionBarBinding = ViewActionBarChoiceBinding.inflate(layoutInflater)

        updateActionBarLabel()

        customActionBarBinding.mainContainer.setOnClickListener {
            if (!CatalogDataManager.getInstance().isTestCatalogModeEnabled) {
                ActivityLauncher.getInstance().launchChooserActivity(this)
            }
        }

        supportActionBar?.setCustomView(customActionBarBinding.root)
        supportActionBar?.setDisplayShowCustomEnabled(true)
    }

    /**
     * The magazine id label shows only when test catalog mode is off and StringUtils.isValidString
     * accepts the id with a limit of 1; otherwise the label container is removed from the layout
     * with GONE.
     */
    private fun updateActionBarLabel() {
        val magazineId: String? = MagazineDataManager.getInstance().getMagazineId(this)
        val testCatalogModeEnabled = CatalogDataManager.getInstance().isTestCatalogModeEnabled

        if (!testCatalogModeEnabled && StringUtils.isValidString(magazineId, 1)) {
            customActionBarBinding.labelContainer.visibility = View.VISIBLE
            customActionBarBinding.actionbarTitle.text = magazineId
        } else {
            customActionBarBinding.labelContainer.visibility = View.GONE
        }
    }

    /**
     * Both the foreground flag and a non-null context are needed before LoginManager is asked to
     * show the alert.
     */
    internal fun showAlertMaxDevicesReached(context: Context?) {
        if (isForeground && context != null) {
            LoginManager.showAlertMaxDevicesReached(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the chooser the label opened, the label follows the magazine chosen there.
        if (::customActionBarBinding.isInitialized) updateActionBarLabel()

        // to be notified of the change in state for the local issue
        IssueDataManager.instance.registerForIssueLocalStateChange(this)
        // A developer-triggered update that was left running, for example while the app was in the
        // background, is resumed as an immediate flow on each resume.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlow(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.defaultOptions(IMMEDIATE)
                )
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so issue state callbacks and
     * their toasts reach the activity only while it is resumed.
     */
    override fun onPause() {
        // to be notified of the change in state for the local issue
        IssueDataManager.instance.unregisterForIssueLocalStateChange(this)
        super.onPause()
    }

    /**
     * Removes the catalog listener and login receiver that were added in onCreate.
     */
    override fun onDestroy() {
        CatalogDataManager.getInstance().removeOnDataSetChangeListener(this)
        mLoginStatusReceiver.unregisterReceiver(this)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Syncs the drawer indicator with the drawer's restored open or closed state once the view
        // hierarchy is ready.
        mDrawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button tap to open or close the drawer; every other item
        // goes to the default handling.
        return if (mDrawerToggle.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * Back first returns to the home section from any other drawer section; on home with an empty
     * back stack it finishes this activity and every activity below it in the task.
     */
    override fun onBackPressed() {
        val homeItemPosition = homeItemPosition
        if (selectedDrawerItemPosition != homeItemPosition) {
            selectDrawerItem(homeItemPosition)
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            finishAffinity()
        } else {
            super.onBackPressed()
        }
    }

    //
    // DRAWER
    //

    /**
     * @return a drawer adapter built from the UIConfigurationManager catalog drawer configuration,
     * preceded by the login item when login is enabled.
     */
    private fun onCreateDrawerAdapter(): CatalogDrawerAdapter {

        // Items must sit at the same indices the drawer reports on click: with login enabled the
        // login row takes index 0 and the configured items start at 1.
        val items = ArrayList<AbiDrawerItem<String>>()
        val catalogDrawerConfig: List<UISectionConfig>? = UIConfigurationManager.getInstance().catalogDrawerConfig

        if (resources.getBoolean(R.bool.sdk_login_enabled)) {
            val login_item = object : AbiDrawerItem<String>() {
                override fun executeAction() {
                    actionLogin()
                }

                override fun hasCustomView(): Boolean {
                    return true
                }
            }
            items.add(login_item)
        }

        // The counter starts at homeItemPosition, so the first item of the first section receives
        // the home position and is later treated as the home screen.
        var position = homeItemPosition

        if (catalogDrawerConfig != null) {
            for (sectionConfig in catalogDrawerConfig) {
                for (itemData in sectionConfig.items) {
                    val item = createDrawerItem(itemData, position)
                    items.add(item)
                    position++
                }

                // A section header row with an empty action is appended after each section's
                // items; the position counter is not advanced for it.
                val header = object : AbiDrawerItem<String>() {
                    override fun executeAction() {
                    }

                    override fun hasCustomView(): Boolean {
                        return false
                    }
                }.setIsSectionHeader(true)

                items.add(header)
            }
        }

        return CatalogDrawerAdapter(this, items)
    }

    private fun createDrawerItem(
        itemData: UIConfigItem,
        position: Int
    ): AbiDrawerItem<String> {
        // Running the item runs both its navigation action and its type action, so a single
        // configured item can change screens and also start a contact or tour action.
        val item = object : AbiDrawerItem<String>() {
            override fun executeAction() {
                createActionForNavigationType(itemData, position)
                createActionForType(itemData)
            }

            override fun hasCustomView(): Boolean {
                return false
            }
        }
        item.setLabel(itemData.getTitle(this))
        // Only push items stay highlighted as selected; modal items open another screen and leave
        // the current section in place.
        item.setIsSelectable(itemData.navigationType == NavigationType.NAVIGATION_TYPE_PUSH)

        return item
    }

    private fun createActionForNavigationType(
        itemData: UIConfigItem,
        position: Int
    ) {
        val navigationType = itemData.navigationType
        if (navigationType != null) {
            when (navigationType) {
                NavigationType.NAVIGATION_TYPE_PUSH -> {
                    // instantiateFragment returns null for a class that is not a Fragment, and
                    // launchFragment then does nothing.
                    val fragment = instantiateFragment(itemData.destinationClass)
                    launchFragment(R.id.catalog_frame_layout, fragment)

                    // Home item
                    if (homeItemPosition == position) {
                        // On home the action bar shows either the custom magazine label, when
                        // MagazineDataManager is initialized, or the newsstand logo icon; other
                        // sections show their configured title and no icon.
                        if (MagazineDataManager.getInstance().isInit(this)) {
                            setupActionBar()
                            supportActionBar?.setTitle(null)
                            supportActionBar?.setIcon(null)
                        } else {
                            supportActionBar?.setTitle(null)
                            supportActionBar?.setIcon(R.drawable.logo_newsstand_top)
                        }
                    } else {
                        supportActionBar?.setTitle(itemData.getTitle(this))
                        supportActionBar?.setIcon(null)
                    }
                }
                NavigationType.NAVIGATION_TYPE_MODAL -> launchActivityFromDrawer(itemData)
            }
        }
    }

    private fun launchActivityFromDrawer(itemData: UIConfigItem) {
        // Starts the configured class directly, so destinationClass must be an Activity for modal
        // items.
        val intent = Intent(this, itemData.destinationClass)
        startActivity(intent)
    }

    /**
     * @param item
     */
    private fun createActionForType(item: UIConfigItem?) {
        // Only contact-us and tour types trigger anything, and only when additionalAttributes
        // returns a link accepted by StringUtils.isValidString with a limit of 1; other types, a
        // null item and a null type are ignored.
        if (item != null && item.type != null) {
            when (item.type) {
                ActionType.TYPE_CONTACT_US -> {
                    if (item.additionalAttributes != null) {
                        if (StringUtils.isValidString(
                                item.additionalAttributes.getLink(
                                    this
                                ), 1
                            )
                        ) {
                            item.additionalAttributes.getLink(this)?.let {
                                Utils.actionContactUs(
                                    this, it
                                )
                            }
                        }
                    }
                }
                ActionType.TYPE_TOUR -> {
                    if (item.additionalAttributes != null) {
                        if (StringUtils.isValidString(item.additionalAttributes.getLink(this), 1)) {
                            // Opens the link inside BaseWebViewActivity, passing the title and URL
                            // as the "webview_title" and "webview_url" extras.
                            startActivity(
                                Intent(this, BaseWebViewActivity::class.java).apply {
                                    putExtra(
                                        "webview_title",
                                        resources.getString(R.string.vpm_settings_item_contact_us_title)
                                    )
                                    putExtra(
                                        "webview_url",
                                        item.additionalAttributes.getLink(this@CatalogActivity)
                                    )
                                }
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun updateLoginView() {
        // Redraws adapter positions 0 and 1, the rows where the login item and the home item sit
        // when login is enabled.
        mDrawerAdapter.notifyItemRangeChanged(0, 2)
    }

    /**
     * Set by the sdk_login_enabled flag: 1 when the login row takes position 0, otherwise 0.
     */
    private val homeItemPosition: Int
        get() = if (resources.getBoolean(R.bool.sdk_login_enabled)) 1 else 0

    private fun selectDrawerItem(position: Int) {
        // Re-selecting the current row is ignored, so its action does not run a second time and
        // relaunch its fragment.
        if (position == binding.catalogDrawer.getSelectedItem())
            return

        // The action runs before the row is marked selected; a null item is skipped but its
        // position is still marked.
        val item = mDrawerAdapter.getItem(position) as AbiDrawerItem<String>?
        item?.executeAction()
        binding.catalogDrawer.setItemSelected(position)
    }

    private val selectedDrawerItemPosition: Int
        get() = binding.catalogDrawer.getSelectedItem()

    /*****************************
     * LAUNCH FRAGMENTS
     */

    override fun launchFragment(fragmentContainer: Int, fragment: Fragment?) {
        // A null fragment is ignored, and so is a fragment whose class name matches the tag of the
        // visible fragment, so re-opening the current section does not rebuild it.
        if (fragment != null) {

            val currentVisibleFragment =
                ActivityUtils.getCurrentVisibleFragment(supportFragmentManager)
            if (currentVisibleFragment != null && currentVisibleFragment.tag == fragment.javaClass.name) {
                return
            }

            // Fragments are tagged with their class name, which is what the check above compares
            // against; replace adds nothing to the back stack.
            supportFragmentManager.beginTransaction()
                .replace(fragmentContainer, fragment, fragment.javaClass.name)
                .commit()

            // expand the app bar
            binding.appBarLayout.setExpanded(true, false)
        }
    }

    /*****************************
     * IssueActionsController
     */

    override fun actionIssueRead(issueId: String?) {
        // Opens the reader with no start page, labelled with the issue label from the view model.
        launchReader(issueId, null, viewModel.getIssueLabel(this, issueId))
    }

    override fun actionIssueDownload(issueId: String?) {
        // The purchase limbo screen opens only when viewModel.downloadIssue returns true;
        // otherwise nothing more happens here.
        if (viewModel.downloadIssue(this, issueId)) {
            ActivityLauncher.getInstance().launchCatalogIssuePurchaseLimboActivity(this, issueId)
        }
    }

    override fun actionIssueDownloadPause(issueId: String?) {
        IssueDataManager.instance.downloadIssuePause(this, issueId)
    }

    override fun actionIssueDelete(issueId: String?) {
        // Both dialog buttons share this listener, but only the positive button deletes: first the
        // issue, then the user content stored for it; a null issueId skips both steps.
        val dialogClickListener = DialogInterface.OnClickListener { _, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    issueId?.let { IssueDataManager.instance.deleteIssue(this, it) }
                    issueId?.let { UserContentDataManager.getInstance().deleteUserContentsForIssue(it) }
                }
            }
        }

        AlertDialog.Builder(this)
            .setMessage(
                getString(
                    R.string.vpm_catalog_issue_alert_delete_text,
                    viewModel.getIssueLabel(this, issueId)
                )
            )
            .setPositiveButton(R.string.vpui_yes, dialogClickListener)
            .setNegativeButton(R.string.vpui_no, dialogClickListener)
            .show()
    }

    override fun actionIssuePurchase(issueId: String?) {
        ActivityLauncher.getInstance().launchCatalogIssuePurchaseLimboActivity(this, issueId)
    }

    override fun actionIssueShowPreview(issueId: String?) {
        // NA
    }

    override fun actionIssueShowSummary(issueId: String?) {
        ActivityLauncher.getInstance().launchCatalogIssueSummaryActivity(this, issueId)
    }

    /*********************************************************************************************/
    /*                                      Actions                                              */
    /*********************************************************************************************/

    /**
     * This method will be used when user clicks on the Login item present on the Drawer
     * It will check whether the user is logged in or not. If the user is not logged in,
     * LoginActivity will be shown, otherwise the settings screen will be shown.
     */
    private fun actionLogin() {
        // The login row leads to the login screen when no user is logged in and to the settings
        // screen otherwise.
        if (!LoginManager.getInstance().isUserLoggedIn(this)) {
            ActivityLauncher.getInstance().launchLoginActivity(this)
        } else {
            ActivityLauncher.getInstance().launchSettingsActivity(this)
        }
    }

    /*****************************
     * BookmarkArchiveFragment.OnBookmarkFragmentDataProvider
     */

    override fun getBookmarkItemList(): List<BookmarkArchiveGridAdapter.IItem> {
        return viewModel.getBookmarkItemList(this)
    }

    override fun onBookmarkItemClicked(bookmark: IBookmark?) {
        // Only page bookmarks open the reader, at the first id of the bookmark's object list;
        // other bookmark types and null are ignored.
        when (bookmark?.objectListType) {
            BookmarkType.PAGE -> launchReader(
                bookmark.issueId,
                bookmark.objectIdList.first(),
                viewModel.getIssueLabel(this, bookmark.issueId)
            )
            else -> {}
        }
    }

    /*****************************
     * NoteArchiveFragment.DataProvider
     */

    override fun getNoteItemList(): List<NoteArchiveGridAdapter.IItem> {
        return viewModel.getNoteItemList(this)
    }

    override fun onNoteContentItemClicked(note: INote?) {
        // Each value is read through a safe call, so a null note passes nulls for the issue,
        // object and note ids to the launcher.
        ActivityLauncher.getInstance().launchNoteActivity(
            this, note?.issueId, note?.objectIdList?.get(0), note?.id
        )
    }

    override fun onNoteThumbItemClicked(note: INote?) {
        // Like page bookmarks, only page notes open the reader at the first listed object; a tap
        // on the note's content goes to the note screen instead.
        when (note?.objectListType) {
            NoteType.PAGE -> launchReader(
                note.issueId,
                note.objectIdList.first(),
                viewModel.getIssueLabel(this, note.issueId)
            )
            else -> {}
        }
    }

    /*****************************
     * OnIssueLocalStateChangeListener
     */

    override fun onStateChange(issueLocalState: IIssueLocalState?) {
        // The download-completed toast is shown only in the foreground and only for the DOWNLOADED
        // state; every other state is ignored.
        if (isForeground) {
            when (issueLocalState?.state) {
                IIssueLocalState.State.DOWNLOADED -> ToastUtils.showToast(
                    this,
                    getString(R.string.vpm_catalog_issue_download_completed_message)
                )
                else -> {}
            }
        }
    }

    override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {
        // Not interested
    }

    override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {
    }

    override fun onPageDownloaded(issueId: String?, page: IPage?) {
    }

    override fun onRasterDownloaded(issueId: String?) {
    }

    override fun onStoryDownloaded(issueId: String?, story: IStory?) {
    }

    /*****************************
     * OnCatalogDataSetChangeListener
     */

    override fun onUpdateStart() {
        // The wait dialog is shown only if the activity is in the foreground when a catalog update
        // starts.
        if (isForeground) {
            showWaitDialog()
        }
    }

    override fun onUpdateFinish(changed: Boolean) {
        // Called whether or not the data changed; it dismisses the wait dialog through
        // dismissWaitDialog with a value of 500.
        dismissWaitDialog(500)
    }

    companion object {

        fun launchActivity(context: Context) {
            val intent = Intent(context, CatalogActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Maps a panel type to its fragment and passes initData as text, so 3 reaches newInstance
         * as "3"; custom panels are built by reflection, and unknown types are logged and give
         * null.
         */
        internal fun createFragmentFromCatalogPanelPojo(panel: CatalogPanel, initData: Int): Fragment? {
            var fragment: Fragment? = null
            when (panel.type) {
                CatalogPanel.PanelType.PANEL_TYPE_MAIN_ISSUE -> fragment =
                    NewsstandIssueMainFragment.newInstance(initData.toString())
                CatalogPanel.PanelType.PANEL_TYPE_GRID_ISSUE -> fragment =
                    NewsstandIssueGridFragment.newInstance(initData.toString())
                CatalogPanel.PanelType.PANEL_TYPE_SORT_ISSUE -> fragment =
                    NewsstandIssueSortGridFragment.newInstance(initData.toString())
                CatalogPanel.PanelType.PANEL_TYPE_FILTER_ISSUE -> fragment =
                    NewsstandIssueFilterGridFragment.newInstance(initData.toString())
                CatalogPanel.PanelType.PANEL_TYPE_CUSTOM -> fragment = instantiateFragment(panel.destinationClass)
                else -> Timber.w(
                    "Unhandled panel type: %s",
                    panel.type
                )
            }

            return fragment
        }

        // Creates the fragment by reflection; returns null if the class is not a Fragment or cannot be instantiated
        internal fun instantiateFragment(fragmentClass: Class<*>?): Fragment? {
            // Uses the class's no-argument constructor; a null class yields null, and so does any
            // class whose instance is not a Fragment.
            try {
                val fragment = fragmentClass?.newInstance()
                return if (fragment is Fragment) {
                    fragment
                } else {
                    return null
                }
            } catch (e: InstantiationException) {
                // Each of the caught reflection failures is printed and the method falls through
                // to return null.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
