/*
 * Keeps one app-wide manager that reads issue descriptors from per-issue SQLite files, tracks each
 * issue's local download state in a shared local database, and drives issue downloads through
 * IssueDownloadManager. The companion's init() must store the application context before the lazy
 * singleton is first touched. After that, the constructor registers the instance for download
 * callbacks. Public calls such as start, delete and prioritize change the cached local state right
 * away, then notify listeners, then persist it. The download callbacks move that state forward the
 * same way. Parsed issue data is built into an in-memory issue context, and only one issue's
 * context is cached at a time.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfigManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.ISearchResult
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.SQLiteOpenHelperIssue
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.local.SQLiteOpenHelperIssueLocal
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.IssueSearchIndexDataSource
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.SQLiteOpenHelperIssueSearchIndex
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.enums.IssueDescriptorDownloadResult
import com.pelmefen.abiviewersdk.issue.download.enums.Stages
import com.pelmefen.abiviewersdk.issue.download.interfaces.IIssueDownloadManagerCallbacks
import com.pelmefen.abiviewersdk.issue.download.listeners.OnIssueDescriptorReady
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * Manages the issue data, the local issue states and the issue downloads.
 */
class IssueDataManager private constructor() : IIssueDataManager, IIssueDownloadManagerCallbacks {

    /**
     * Single background thread created in the init block; it resolves access tokens before a
     * download and deletes issue files, running those jobs one after another in submission order.
     */
    private lateinit var mIssueDataManagerExecutor: Executor

    private lateinit var mIssueDescriptorDataSource: IssueDescriptorDataSource

    private lateinit var mIssueLocalStateDataSource: IssueLocalStateDataSource

    /**
     * Holds the context of at most one issue. Another issue id replaces it, and deleting that
     * issue's files clears it.
     */
    private var mCurrentIssueContext: IIssueContext? = null

    /**
     * Helper, connection and state cache for the local-state database are all opened or built
     * lazily on first use and then reused for the manager's lifetime.
     */
    private var mDBIssueLocalHelper: SQLiteOpenHelperIssueLocal? = null
    private var mIssueLocalDB: SQLiteDatabase? = null
    private var mIssueLocalStateContext: IssueLocalStateContext? = null

    /**
     * Listener list filled by register/unregister; the notify methods iterate a copy of it.
     */
    private lateinit var mIssueLocalStateChangeListeners: ArrayList<OnIssueLocalStateChangeListener>
    /**
     * Bound to the main looper so the descriptor download in downloadIssueStartInternal starts on
     * the main thread, even though token lookup ran on the executor.
     */
    private lateinit var mIssueDataManagerHandler: Handler

    // Requires the application context set by init().
    init {
        // Precondition: the companion's init() must have stored the application context before the
        // lazy instance is first created, otherwise construction fails here.
        if (mAppContext == null) throw IllegalStateException("IssueDataManager require the application context. Did you forget to call \"IssueDataManager.init(Context context, IIssueDownloadManager issueDownloadManager)\"  method in your Application.onCreate()?")

        // From this point the download manager calls back into the IIssueDownloadManagerCallbacks
        // overrides below, which turn download events into local state changes.
        IssueDownloadManager.getInstance().registerForNotifications(this)
        mIssueDescriptorDataSource = onCreateIssueDescriptorDataSource()
        mIssueLocalStateDataSource = onCreateIssueLocalStateDataSource()
        mIssueDataManagerExecutor = Executors.newSingleThreadExecutor()
        mIssueDataManagerHandler = Handler(Looper.getMainLooper())
        mIssueLocalStateChangeListeners = arrayListOf()
    }

    /**
     * Instantiate the issue descriptor data source.
     *
     * @return the instance of the descriptor data source.
     */
    private fun onCreateIssueDescriptorDataSource(): IssueDescriptorDataSource {
        return IssueDescriptorDataSource()
    }

    /**
     * Provide a new instance of the local state data source.
     *
     * @return the instance to the data source.
     */
    private fun onCreateIssueLocalStateDataSource(): IssueLocalStateDataSource {
        return IssueLocalStateDataSource()
    }

    /**
     * Opens the local issue database and loads the local issue states.
     *
     * @param context The current application/activity context.
     */
    fun checkForUpdates(context: Context?) {
        // Warms both lazy caches: it opens the local database with the given context and then
        // loads all stored issue states into memory. getIssueLocalStateContext itself uses the
        // stored application context.
        getIssueLocalDatabase(context)
        getIssueLocalStateContext()
    }

    private fun openIssueDatabase(context: Context?, issueId: String): SQLiteDatabase? {
        // Opens the issue's downloaded descriptor database; returns null when the file is not on
        // disk yet. The caller owns the returned connection and must close it, as
        // buildIssueContext does.
        val fileIssueSQLite = FileManager.instance.getIssueFilesystemDescriptor(issueId).getFileIssueSQLite()

        return if (fileIssueSQLite.exists())
            SQLiteOpenHelperIssue(context?.applicationContext, fileIssueSQLite, ISSUE_DATABASE_SERVER_VERSION).writableDatabase
        else {
            Timber.w("Issue database file %s does not exists!", fileIssueSQLite.absolutePath)
            null
        }
    }

    private fun openIssueSearchIndexDatabase(context: Context?, issueId: String): SQLiteDatabase? {
        val fileIssueSearchIndexSQLite = FileManager.instance.getIssueFilesystemDescriptor(issueId).getFileSearchIndexSQLite()

        // The descriptor may return no search index file; a null file and a missing file both lead
        // to the null result.
        return if (fileIssueSearchIndexSQLite?.exists() == true)
            SQLiteOpenHelperIssueSearchIndex(context?.applicationContext, fileIssueSearchIndexSQLite, ISSUE_SEARCH_INDEX_DATABASE_SERVER_VERSION).writableDatabase
        else {
            Timber.w("Issue search index database file %s does not exists!", fileIssueSearchIndexSQLite?.absolutePath)
            null
        }
    }

    /**
     * Lazily creates the helper once and the connection once, then returns the same connection on
     * every later call. A closed connection is only logged here and is not reopened.
     */
    private fun getIssueLocalDatabase(context: Context?): SQLiteDatabase {
        if (mDBIssueLocalHelper == null) {
            val fileLocalIssueSQLite = FileManager.instance.getLocalIssueSQLiteFile(true)
            // If FileManager returns no local file, the helper stays null, no connection is opened
            // and the cast at the end throws.
            mDBIssueLocalHelper = fileLocalIssueSQLite?.let { SQLiteOpenHelperIssueLocal(context?.applicationContext, it, ISSUE_DATABASE_LOCAL_VERSION) }
        }

        if (mIssueLocalDB == null) {
            mIssueLocalDB = mDBIssueLocalHelper?.writableDatabase
            // Enable write ahead logging (WAL) mode.
            mIssueLocalDB?.enableWriteAheadLogging()
        }

        if (mIssueLocalDB?.isOpen == false) {
            Timber.w("WARNING: the connection to issue local database was closed!")
        }

        // Non-null cast: callers always get a connection or an exception, never null.
        return mIssueLocalDB as SQLiteDatabase
    }

    /**
     * Returns the cached context when its issue id matches, otherwise builds a fresh one from
     * disk. Example: with issue "A" cached, a call for "B" builds B's context; if B's database
     * file is missing, B's pageList stays null, so the cache is cleared and A's context is
     * dropped.
     */
    override fun getIssueContext(issueId: String): IIssueContext? {

        // If there is a current issue context and is not null, and have the same issue id and ID is not null,
        // return it. Otherwise, create a new issue context object and return it.
        val issueContext = if (mCurrentIssueContext != null) {
            var context = mCurrentIssueContext
            if (context?.issueId != issueId) {
                context = buildIssueContext(mAppContext, issueId)
            }
            if (context == null) {
                context = buildIssueContext(mAppContext, issueId)
            }
            context
        } else {
            buildIssueContext(mAppContext, issueId)
        }
        // An empty context (no descriptor yet: pageList stays null) is not cached.
        mCurrentIssueContext = issueContext.takeIf { it.pageList != null }
        return issueContext
    }

    private fun invalidateIssueContext(issueId: String) {
        if (mCurrentIssueContext?.issueId == issueId) {
            mCurrentIssueContext = null
        }
    }

    /**
     * Runs all descriptor queries on one connection and fills the context's maps and the reverse
     * lookup maps. Pages, stories, areas and extra contents are loaded before the relation loops,
     * because those loops resolve ids against the maps filled first. Stopwatch splits only log the
     * timing of each step.
     */
    private fun buildIssueContext(context: Context?, issueId: String): IIssueContext {
        val stopwatch = Stopwatch.create("fetchIssueData").start()
        val issueContext = IssueContext(issueId, IssueDataManagerConfigManager.INSTANCE.isCipherEnabled())
        val database = openIssueDatabase(context, issueId)
        stopwatch.split("OPEN DATABASE").logLastSplit()

        // When the issue database file is missing, an empty context is still returned.
        // getIssueContext does not cache it, so a later call reads the descriptor once it arrives.
        if (database != null) {

            // toMap keeps the data source's iteration order, so pageList below follows that same
            // order.
            val mPageMap = mIssueDescriptorDataSource.selectAllPages(database, issueContext).toMap()
            issueContext.pageMap = mPageMap
            stopwatch.split("QUERY <pageId - IPage> map").logLastSplit()

            issueContext.pageList = issueContext.pageMap?.values?.toList()
            stopwatch.split("CREATE <IPage> list").logLastSplit()

            val mAreaMap = mIssueDescriptorDataSource.selectAllAreas(database, issueContext).toMap()
            issueContext.areaMap = mAreaMap
            stopwatch.split("QUERY <areaId - IArea> map").logLastSplit()

            val mExtraContentMap = mIssueDescriptorDataSource.selectAllExtraContents(database, issueContext).toMap()
            issueContext.extraContentMap = mExtraContentMap
            stopwatch.split("QUERY <extraContentId - IExtraContent> map").logLastSplit()

            val mStoryMap = mIssueDescriptorDataSource.selectAllStory(database, issueContext).toMap()
            issueContext.storyMap = mStoryMap
            stopwatch.split("QUERY <storyId - IStory] map").logLastSplit()

            issueContext.storyList = issueContext.storyMap?.values?.toList()
            stopwatch.split("CREATE <IStory> list").logLastSplit()

            val mStoryPageList = mIssueDescriptorDataSource.selectAllStoryPageRelations(database)
            stopwatch.split("QUERY relation <storyId - pageId> list").logLastSplit()

            // Each (storyId, pageId) pair is linked both ways. Example: pairs (s1,p1) and (s1,p9)
            // with p9 unknown give pageListForStoryIdMap[s1] = [p1] and storyListForPageIdMap[p9]
            // = [s1]. getOrPut still creates a list for an id even when the other side is not
            // found.
            for (storyPage in mStoryPageList) {
                val pageList = issueContext.pageListForStoryIdMap.getOrPut(storyPage.first) { mutableListOf() }
                issueContext.pageMap?.get(storyPage.second)?.let { page -> pageList.add(page) }

                val storyList = issueContext.storyListForPageIdMap.getOrPut(storyPage.second) { mutableListOf() }
                issueContext.storyMap?.get(storyPage.first)?.let { storyList.add(it) }
            }
            stopwatch.split("CREATE <storyId - IPage list> map & <pageId - IStory list> map").logLastSplit()

            // Groups areas by their page. Areas without a pageId are left out of
            // areaListForPageIdMap but remain in areaMap.
            issueContext.areaMap?.values.orEmpty().forEach {
                val pageId = it.pageId
                if (pageId != null) {
                    val areaList = issueContext.areaListForPageIdMap[pageId]
                            ?: mutableListOf<IArea>().also { list ->
                                issueContext.areaListForPageIdMap[pageId] = list
                            }
                    areaList.add(it)
                }
            }
            stopwatch.split("CREATE <pageId - IArea list> map").logLastSplit()

            // Same grouping for extra contents; entries with a null pageId are skipped.
            issueContext.extraContentMap?.values.orEmpty().forEach {
                val pageId = it.pageId
                if (pageId != null) {
                    val extraContentList = issueContext.extraContentListForPageIdMap[pageId]
                            ?: mutableListOf<IExtraContent>().also { list ->
                                issueContext.extraContentListForPageIdMap[pageId] = list
                            }
                    extraContentList.add(it)
                }
            }
            stopwatch.split("CREATE <pageId - IExtraContent list> map").logLastSplit()

            val mIndexItemMap = mIssueDescriptorDataSource.selectAllIndexItem(database, issueContext).toMap()
            issueContext.indexItemMap = mIndexItemMap
            stopwatch.split("QUERY <indexItemId - IIndexItem> map").logLastSplit()

            issueContext.indexItemList = issueContext.indexItemMap?.values?.toMutableList()
            stopwatch.split("CREATE <IIndexItem> list").logLastSplit()

            val mIndexItemPageList = mIssueDescriptorDataSource.selectAllIndexItemPageRelations(database)
            stopwatch.split("QUERY relation <indexItemId - pageId> list").logLastSplit()

            // Index items link only one way, to pages here and to stories in the next loop.
            // Unknown page or story ids are dropped from the lists.
            for (indexItemPage in mIndexItemPageList) {
                val pageList = issueContext.pageListForIndexItemIdMap.getOrPut(indexItemPage.first) { mutableListOf() }
                issueContext.pageMap?.get(indexItemPage.second)?.let { page -> pageList.add(page) }
            }
            stopwatch.split("CREATE <indexItemId - IPage list> map").logLastSplit()

            val mIndexItemStoryList = mIssueDescriptorDataSource.selectAllIndexItemStoryRelations(database)
            stopwatch.split("QUERY relation <indexItemId - storyId> list").logLastSplit()

            for (indexItemStory in mIndexItemStoryList) {
                val storyList = issueContext.storyListForIndexItemIdMap.getOrPut(indexItemStory.first) { mutableListOf() }
                issueContext.storyMap?.get(indexItemStory.second)?.let { story -> storyList.add(story) }
            }
            stopwatch.split("CREATE <indexItemId - IStory list> map").logLastSplit()

            // Closed only at the end of this successful path; the built maps no longer need the
            // connection.
            database.close()
            stopwatch.split("CLOSE DATABASE").logLastSplit()

        } else {
            Timber.w("database for issue with ID %s was null!", issueId)
        }

        stopwatch.split().logTotalTime()

        return issueContext
    }

    /**
     * Returns false without changing any state when there is no connection. Otherwise it queues
     * the token lookup on the executor, then marks the issue DOWNLOADING at once on the caller's
     * thread and returns true before any network work starts.
     */
    override fun downloadIssueStart(context: Context, issueId: String, issueLabel: String?, itemAccessTokens: ItemAccessTokens?): Boolean {
        if (!NetworkUtils.checkConnection(context)) {
            return false
        }
        mIssueDataManagerExecutor.execute {
            // Tokens passed by the caller take precedence; only when they are null does the lookup
            // on the background thread ask EntitlementsManager for "issue" access.
            val itemAccessTokens1 = itemAccessTokens
                    ?: EntitlementsManager.instance.getItemAccess("issue", issueId)

            // Hops back to the main thread to start the download with the resolved tokens.
            mIssueDataManagerHandler.post {
                downloadIssueStartInternal(mAppContext, issueId, issueLabel, itemAccessTokens1)
            }
        }

        // Set state to DOWNLOADING
        var issueLocalState = getIssueLocalStateInternal(issueId)
        // Each state change follows the same order: update the cached state, tell listeners, then
        // write it to the local database.
        issueLocalState = issueLocalState.setState(State.DOWNLOADING)
        notifyIssueStateChange(issueLocalState)
        persistIssueLocalState(issueLocalState)
        return true
    }

    /**
     * Runs in two steps. First it fetches the issue descriptor; only when the descriptor is ready
     * does it build the issue context and start the full download with the same header map.
     */
    private fun downloadIssueStartInternal(context: Context?, issueId: String, issueLabel: String?, itemAccessTokens: ItemAccessTokens?) {
        val fileIssue = FileManager.instance.getIssueFilesystemDescriptor(issueId)
        val hashMap: MutableMap<String, String> = HashMap()

        // Add the CDN access parameters, when available
        if (itemAccessTokens != null) {
            // These three entries become request parameters for the descriptor and issue
            // downloads; with no tokens the map stays empty.
            hashMap["Key-Pair-Id"] = itemAccessTokens.keyPairId
            hashMap["Policy"] = itemAccessTokens.policy
            hashMap["Signature"] = itemAccessTokens.signature
        }

        // Downloads the data descriptor file
        IssueDownloadManager.getInstance().downloadIssueDescriptor(context, issueId, fileIssue, hashMap, object : OnIssueDescriptorReady {

            override fun onIssueDescriptorReady(issueId: String, result: IssueDescriptorDownloadResult) {
                Timber.d("downloadIssueStartInternal: %s", result)
                when (result) {
                    IssueDescriptorDownloadResult.SUCCESS, IssueDescriptorDownloadResult.ALREADY_DOWNLOADED -> {

                        // Get or build the issue context before downloading the issue.
                        val issueContext = getIssueContext(issueId)
                        // The context comes from the descriptor just written, since an empty
                        // context was never cached by getIssueContext.
                        IssueDownloadManager.getInstance().downloadIssue(context, issueLabel, issueContext, fileIssue, hashMap)
                    }
                    else -> {
                        // Set state to NOT_DOWNLOADED
                        var issueLocalState = getIssueLocalStateInternal(issueId)
                        // Any result other than success or already-downloaded rolls the
                        // DOWNLOADING state set in downloadIssueStart back to NOT_DOWNLOADED.
                        issueLocalState = issueLocalState.setState(State.NOT_DOWNLOADED)
                        notifyIssueStateChange(issueLocalState)
                        persistIssueLocalState(issueLocalState)
                    }
                }
            }
        })
    }

    /**
     * Only asks the download manager to interrupt. The state change arrives later through
     * onIssueDownloadPause or onIssueDownloadStop.
     */
    override fun downloadIssuePause(context: Context?, issueId: String?) {
        IssueDownloadManager.getInstance().downloadIssueInterrupt(issueId)
    }

    /**
     * File removal is queued on the executor, while the state is reset at once on the caller's
     * thread. Listeners can therefore see NOT_DOWNLOADED with progress 0 before the files are
     * gone.
     */
    override fun deleteIssue(context: Context?, issueId: String) {
        startIssueDeleteAsync(issueId)

        // Set state to NOT_DOWNLOADED and progress to 0
        var issueLocalState = getIssueLocalStateInternal(issueId)
        issueLocalState = issueLocalState.setState(State.NOT_DOWNLOADED)
        issueLocalState = issueLocalState.setDownloadProgress(0)
        notifyIssueStateChange(issueLocalState)
        persistIssueLocalState(issueLocalState)
    }

    /**
     * Deletes the issue files asynchronously.
     *
     * @param issueId The ID for the issue to delete.
     */
    private fun startIssueDeleteAsync(issueId: String) = mIssueDataManagerExecutor.execute {
        deleteIssueTask(issueId)
    }

    /**
     * Task that deletes files for the issue.
     *
     * @param issueId The ID for the issue to delete.
     */
    private fun deleteIssueTask(issueId: String) {

        // Start the watch to measure delete duration
        val stopwatch = Stopwatch.create("deleteIssue $issueId").start()

        // Delete the issue files
        FileManager.instance.deleteIssueDir(issueId)
        // Runs after the files are deleted, so a later getIssueContext for this issue finds no
        // database and returns an empty, uncached context.
        invalidateIssueContext(issueId)
        stopwatch.split().logTotalTime()
    }

    /**
     * Switches the download manager to page priority. When a page is given, it also moves the
     * download to that page's position.
     */
    override fun prioritizeDownloadForPage(issueId: String?, page: IPage?) {
        page?.let { Timber.d("prioritizeDownloadForPage: $issueId page: ${it.id}") }
        IssueDownloadManager.getInstance().setPriorityToPages(issueId)
        page?.let { IssueDownloadManager.getInstance().gotoPage(issueId, it.position) }
    }

    /**
     * Story counterpart of prioritizeDownloadForPage; without a story only the priority mode
     * changes.
     */
    override fun prioritizeDownloadForStory(issueId: String?, story: IStory?) {
        IssueDownloadManager.getInstance().setPriorityToStories(issueId)
        story?.let { IssueDownloadManager.getInstance().gotoStory(issueId, it.position) }
    }

    /**
     * Loads every stored issue state from the local database into an in-memory map keyed by issue
     * id.
     */
    private fun buildIssueLocalStateContext(context: Context?): IssueLocalStateContext {
        val issueLocalStateContext = IssueLocalStateContext()
        issueLocalStateContext.issueLocalStateMap = mIssueLocalStateDataSource.selectAllIssueLocalState(getIssueLocalDatabase(context))
        return issueLocalStateContext
    }

    /**
     * Built once with the stored application context and reused afterwards. The map is never
     * reloaded, so later changes must go through this cache.
     */
    private fun getIssueLocalStateContext(): IssueLocalStateContext? {
        if (mIssueLocalStateContext == null) {
            mIssueLocalStateContext = buildIssueLocalStateContext(mAppContext)
        }

        return mIssueLocalStateContext
    }

    /**
     * Always returns a state object. An unknown issue gets a fresh default state added to the
     * cache, but it is written to the database only when persistIssueLocalState runs.
     */
    private fun getIssueLocalStateInternal(issueId: String): IssueLocalState {
        var issueLocalState = getIssueLocalStateContext()?.issueLocalStateMap?.get(issueId) as IssueLocalState?

        if (issueLocalState == null) {
            issueLocalState = IssueLocalState(issueId)
            getIssueLocalStateContext()?.issueLocalStateMap?.set(issueId, issueLocalState)
        }

        return issueLocalState
    }

    override fun getIssueLocalState(issueId: String): IIssueLocalState {
        return getIssueLocalStateInternal(issueId)
    }

    private fun persistIssueLocalState(issueLocalState: IIssueLocalState?) {
        // Writes to the local database on the calling thread; a null state is ignored.
        issueLocalState?.let { mIssueLocalStateDataSource.insertOrUpdateIssueLocalState(getIssueLocalDatabase(mAppContext), it) }
    }

    /**
     * Returns null for a null term or when the issue's search index file is missing. Otherwise the
     * index connection is closed before the ids are turned into pages and stories of the issue
     * context.
     */
    override fun performSearchTerm(issueId: String, searchTerm: String?): ISearchResult? {
        if (searchTerm == null) {
            return null
        }
        val database = openIssueSearchIndexDatabase(mAppContext, issueId)
        if (database != null) {
            val issueSearchDataSource = IssueSearchIndexDataSource()
            val pageIds = issueSearchDataSource.selectPagesWhereSearchTerm(database, searchTerm)
            val stories = issueSearchDataSource.selectStoriesWhereSearchTerm(database, searchTerm)
            database.close()

            val pages = mutableListOf<IPage>()
            // Page ids that the issue context cannot resolve are silently dropped from the result.
            pageIds.forEach { getIssueContext(issueId)?.getPageById(it)?.let { page -> pages.add(page) } }

            // Keep only the stories found in the issue context
            val resultStories = mutableListOf<IStory>()
            // Each story hit is a (storyId, heading) pair. The story is looked up in the issue
            // context, and hits it cannot resolve are dropped.
            stories.forEach {
                getIssueContext(issueId)?.getStoryById(it.first)?.let { story ->
                    // A copy carries the search result's heading; the cached story keeps its own.
                    resultStories.add(object : IStory by story { override var heading: String? = it.second })
                }
            }

            return SearchResult(pages.toList(), resultStories.toList())
        }
        return null
    }

    /**
     * The same listener may be added more than once, and it is then notified once per
     * registration.
     */
    override fun registerForIssueLocalStateChange(listener: OnIssueLocalStateChangeListener) {
        mIssueLocalStateChangeListeners.add(listener)
    }

    override fun unregisterForIssueLocalStateChange(listener: OnIssueLocalStateChangeListener) {
        mIssueLocalStateChangeListeners.remove(listener)
    }

    private fun notifyIssueStateChange(issueLocalState: IIssueLocalState?) {
        // Iterating over a copy lets a listener register or unregister during the callback without
        // breaking the loop. The same pattern is used in the three notify methods below.
        ArrayList(mIssueLocalStateChangeListeners).forEach { it.onStateChange(issueLocalState) }
    }

    private fun notifyIssueDownloadProgressChange(issueLocalState: IIssueLocalState?) {
        ArrayList(mIssueLocalStateChangeListeners).forEach { it.onDownloadProgressChange(issueLocalState) }
    }

    private fun notifyIssuePageDownloaded(issueId: String, page: IPage?) {
        ArrayList(mIssueLocalStateChangeListeners).forEach { it.onPageDownloaded(issueId, page) }
    }

    private fun notifyIssueStoryDownloaded(issueId: String, story: IStory?) {
        ArrayList(mIssueLocalStateChangeListeners).forEach { it.onStoryDownloaded(issueId, story) }
    }


    // *****************************************************************************************************************
    // *                        implementation of the IIssueDownloadManagerCallbacks                                   *
    // *****************************************************************************************************************

    override fun onIssueDownloadStart(issueId: String?) {
        // Do nothing
    }

    override fun onIssueDownloadProgressChanged(issueId: String, totalWeight: Long, downloadedWeight: Long, percentage: Int) {
        // Progress is only sent to listeners here and not written to the database. A persisted
        // progress value changes only on delete, which resets it to 0.
        val issueLocalState = getIssueLocalStateInternal(issueId).setDownloadProgress(percentage)
        notifyIssueDownloadProgressChange(issueLocalState)
    }

    /**
     * A paused issue is treated as readable, the same as a stopped one below, so whatever was
     * already downloaded stays usable.
     */
    override fun onIssueDownloadPause(issueId: String) {
        // Set state to READABLE
        var issueLocalState = getIssueLocalStateInternal(issueId)
        issueLocalState = issueLocalState.setState(State.READABLE)
        notifyIssueStateChange(issueLocalState)
        persistIssueLocalState(issueLocalState)
    }

    override fun onIssueDownloadStop(issueId: String) {
        // Set state to READABLE
        var issueLocalState = getIssueLocalStateInternal(issueId)
        issueLocalState = issueLocalState.setState(State.READABLE)
        notifyIssueStateChange(issueLocalState)
        persistIssueLocalState(issueLocalState)
    }

    /**
     * Final state of a successful download, persisted so it survives restarts.
     */
    override fun onIssueDownloadComplete(issueId: String) {
        // Set state to DOWNLOADED
        var issueLocalState = getIssueLocalStateInternal(issueId)
        issueLocalState = issueLocalState.setState(State.DOWNLOADED)
        notifyIssueStateChange(issueLocalState)
        persistIssueLocalState(issueLocalState)
    }

    /**
     * Called when a page was downloaded and available for usage.
     *
     * @param issueId        ID for the issue where the page belongs.
     * @param pageId         ID for the page.
     */
    override fun onPageDownloaded(issueId: String, pageId: String?, totalWeight: Long, downloadedWeight: Long) {
        // Resolves the id through the issue context; if the context has no such page, listeners
        // receive a null page.
        val page = getIssueContext(issueId)?.pageMap?.get(pageId)
        notifyIssuePageDownloaded(issueId, page)
    }

    /**
     * Called when a story was downloaded and available for usage.
     *
     * @param issueId        ID for the issue where the story belongs.
     * @param storyId        ID for the story.
     */
    override fun onStoryDownloaded(issueId: String, storyId: String?, totalWeight: Long, downloadedWeight: Long) {
        // Same lookup for stories; an unknown id is passed on to listeners as a null story.
        val story = getIssueContext(issueId)?.storyMap?.get(storyId)
        notifyIssueStoryDownloaded(issueId, story)
    }

    /**
     * Called when an extra was downloaded.
     *
     * @param extraId        ID for the extra.
     */
    override fun onExtraDownloaded(issueId: String?, extraId: String?, totalWeight: Long, downloadedWeight: Long) {
        // Nothing to do for now
    }

    /**
     * Called the whole raster of an issue when it was downloaded, available for usage on specified location.
     *
     * @param issueId Id of issue whose raster was downloaded.
     */
    override fun onRasterDownloaded(issueId: String?) {
        // Nothing to do for now
    }

    /**
     * Called when search index is downloaded, available for usage on specified location.
     *
     * @param issueId        ID for the issue the search index belongs to.
     */
    override fun onSearchIndexDownloaded(issueId: String?, totalWeight: Long, downloadedWeight: Long) {
        // Nothing to do for now
    }

    /**
     * Called when a page thumbnail was downloaded.
     *
     * @param issueId ID for the issue to notify.
     */
    override fun onThumbnailDownloaded(issueId: String?, pageId: String?, totalWeight: Long, downloadedWeight: Long) {
        // Nothing to do for now
    }

    override fun onIssueDownloadStageFinish(issueId: String, stageName: Stages?, result: DownloadStageResult?) {
        Timber.d("onIssueDownloadStageFinish")
        // Only the end of STAGE1 changes state, to DOWNLOADING_READABLE; other stages and every
        // stage result are only logged.
        if (stageName == Stages.STAGE1) {
            // Set state to DOWNLOADING_READABLE.
            var issueLocalState = getIssueLocalStateInternal(issueId)
            issueLocalState = issueLocalState.setState(State.DOWNLOADING_READABLE)
            notifyIssueStateChange(issueLocalState)
            persistIssueLocalState(issueLocalState)
        }
    }

    companion object {

        /**
         * Schema versions passed to the open helpers for the local, issue and search index
         * databases.
         */
        private const val ISSUE_DATABASE_LOCAL_VERSION = 1
        private const val ISSUE_DATABASE_SERVER_VERSION = 1
        private const val ISSUE_SEARCH_INDEX_DATABASE_SERVER_VERSION = 1

        /**
         * Stores the application context rather than the caller's context, so an activity passed
         * to init() is not kept alive.
         */
        private var mAppContext: Context? = null

        /**
         * Must run before the first access to instance, because the constructor checks
         * mAppContext. It also stores the configuration that buildIssueContext reads for the
         * cipher flag.
         */
        fun init(context: Context, configuration: IssueDataManagerConfig) {
            mAppContext = context.applicationContext

            IssueDataManagerConfigManager.init(configuration)
        }
        /**
         *  Singleton instance and getter for this class.
         */
        @get:JvmName("instanceOf")
        val instance: IssueDataManager by lazy { IssueDataManager() }
        /**
         * Returns the same lazily created singleton; the first access from either getter runs the
         * constructor and its precondition check.
         */
        fun getInstance() = instance
    }
}
