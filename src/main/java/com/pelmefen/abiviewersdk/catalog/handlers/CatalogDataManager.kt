/*
 * Keeps an on-device SQLite copy of a publication catalog, fills it from downloaded catalog and
 * filter files plus entitlement data, and serves issues, magazines, editions, prices and cover
 * images from an in-memory CatalogContext built from that copy. Blocking work (fetches, test-mode
 * changes, entitlement refreshes, cached cover lookups) runs one task at a time on a single
 * background executor, and results reach callers through a main-looper Handler. The instance is a
 * lazy singleton, and init must have stored the application context before the first access. A
 * test mode swaps the local database file for a separate one, and its app id, password and access
 * token are kept in private shared preferences. Purchase-manager callbacks are received so that
 * price changes can be passed on to registered listeners.
 */
package com.pelmefen.abiviewersdk.catalog.handlers

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfigManager
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProduct
import com.pelmefen.abiviewersdk.catalog.listeners.FileLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.ImageLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnIssuePricesChangeListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.catalog.models.CatalogContext
import com.pelmefen.abiviewersdk.catalog.sqlite.local.SQLiteOpenHelperLocalCatalog
import com.pelmefen.abiviewersdk.catalog.ws.CatalogDownloadManager
import com.pelmefen.abiviewersdk.core.DownloadResult
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.entitlements.models.Entitlement
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.file.FileUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The constructor is private, so callers get the one instance through the companion's instance or
 * getInstance.
 */
open class CatalogDataManager private constructor() :
    ICatalogDataManager, IPurchaseManagerCallbacks {

    /**
     * Defers to the default implementation in IPurchaseManagerCallbacks; the explicit super
     * qualifier is there to pick that interface's version.
     */
    override fun callbackIsActive(): Boolean = super<IPurchaseManagerCallbacks>.callbackIsActive()

    /**
     * A single-thread executor, so every task queued on it runs in submission order and none
     * overlap. Fetches, test-mode changes, entitlement refreshes and cached cover lookups
     * therefore never touch the local database or the cached context at the same time.
     */
    private lateinit var mFetchCatalogExecutor: Executor

    /**
     * Bound to the main looper, so listener callbacks posted through it always run on the main
     * thread, whichever thread did the work.
     */
    private lateinit var mFetchCatalogHandler: Handler

    /**
     * Plain ArrayLists: adding the same listener twice registers it twice, and each copy is
     * called.
     */
    private lateinit var mOnCatalogDataSetChangeListeners: ArrayList<OnCatalogDataSetChangeListener>
    private lateinit var mOnTestCatalogActivationListeners: ArrayList<OnTestCatalogActivationListener>
    private lateinit var mOnPricesChangeListeners: ArrayList<OnIssuePricesChangeListener>

    /**
     * The data source runs the queries that fill a CatalogContext from the local database. The
     * importer copies a downloaded catalog or entitlement list into that database and purges it.
     */
    private lateinit var mCatalogDataSource: CatalogDataSource
    private lateinit var mCatalogImporter: CatalogImporter

    /**
     * Cached result of buildCatalogContext. It stays null until the first read or fetch, and it is
     * set back to null to force a rebuild.
     */
    private var mCatalogContext: CatalogContext? = null

    /**
     * Becomes true only after a fetchCatalog run that ends in FCR_SUCCESS, and nothing here ever
     * sets it back to false.
     */
    private var mFetched: Boolean = false
    /**
     * Decides which local database file getLocalCatalogDatabase opens and whether a newly built
     * context is flagged as test.
     */
    private var mTestCatalogModeEnabled: Boolean = false

    /**
     * The helper and the open database are created lazily together, and both are dropped by
     * closeCurrentLocalCatalogDatabase so that the next access reopens the file for the current
     * mode.
     */
    private var mDBLocalHelper: SQLiteOpenHelperLocalCatalog? = null
    private var mLocalDB: SQLiteDatabase? = null

    /**
     * Its callback schedules an entitlement refresh through onRefreshAuthNeeded.
     */
    private lateinit var mRefreshAuthNeededReceiver: RefreshAuthNeededReceiver

    init {
        // This runs when the lazy instance is first created. If init has not stored the
        // application context, this throws, and every later access to the instance tries again and
        // throws again.
        val appContext =
            mAppContext ?: throw IllegalStateException("${CatalogDataManager::class.java.name} require the application context. " +
                    "Did you forget to call \"com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager.init(Context context)\" " +
                    " method in your Application.onCreate()?")

        // The data source and the importer must exist before anything below, or any later method,
        // uses them.
        mCatalogDataSource = onCreateCatalogDataSource()
        mCatalogImporter = onCreateCatalogImporter()

        // These executor and handler objects are the whole threading model: blocking work goes to
        // this executor and results come back through the handler.
        mFetchCatalogExecutor = Executors.newSingleThreadExecutor()
        mFetchCatalogHandler = Handler(Looper.getMainLooper())

        mOnCatalogDataSetChangeListeners = ArrayList()
        mOnTestCatalogActivationListeners = ArrayList()

        mOnPricesChangeListeners = ArrayList()

        // Test mode is restored on startup from whether a test app id is still stored in
        // preferences, so it survives a restart until disableTestCatalog clears it.
        mTestCatalogModeEnabled = fetchTestCatalogEnabled(appContext) != null

        // An anonymous subclass that sends the receiver's callback to this manager's private
        // onRefreshAuthNeeded.
        mRefreshAuthNeededReceiver = object : RefreshAuthNeededReceiver() {
            override fun onRefreshAuthNeeded() {
                this@CatalogDataManager.onRefreshAuthNeeded()
            }
        }
        // Registered with the application context, so the receiver stays active for as long as
        // this singleton lives.
        mRefreshAuthNeededReceiver.registerReceiver(appContext)

        // Registering here makes this instance receive price-change and purchase callbacks from
        // the first moment it exists.
        PurchasesManager.getInstance().registerCallbacks(this)

    }

    private fun onCreateCatalogDataSource(): CatalogDataSource = CatalogDataSource()

    private fun onCreateCatalogImporter(): CatalogImporter = CatalogImporter()

    /**
     * Reads the config singleton on each access, so the value reflects whatever config init passed
     * to CatalogDataManagerConfigManager.
     */
    val configuration: CatalogDataManagerConfigManager
        get() = CatalogDataManagerConfigManager.getInstance()

    /**
     * This only opens (and, if needed, creates) the local catalog database. It downloads nothing.
     */
    fun checkForUpdates(context: Context?) {
        getLocalCatalogDatabase(context)
    }

    // Local DB catalog methods

    private fun getLocalCatalogDatabase(context: Context?): SQLiteDatabase? {

        // The file is chosen once, when the helper is created, from the test flag at that moment.
        // Switching modes therefore needs closeCurrentLocalCatalogDatabase so that this branch
        // runs again. If FileManager returns no file, the helper stays null and the next call
        // tries again.
        if (mDBLocalHelper == null) {
            val dbFile =
                if (!mTestCatalogModeEnabled) {
                    FileManager.getInstance().getFile(FileManager.CatalogFileType.CATALOG_SQLITE)
                } else {
                    FileManager.getInstance().getFile(FileManager.CatalogFileType.CATALOG_TEST_SQLITE)
                }
            mDBLocalHelper = if (dbFile != null) {
                SQLiteOpenHelperLocalCatalog(context?.applicationContext, dbFile, DB_LOCAL_CATALOG_VERSION)
            } else {
                null
            }
        }

        // A failure to open is only logged, so callers must handle a null return, which also
        // happens when the helper could not be created.
        if (mLocalDB == null) {
            try {
                mLocalDB = mDBLocalHelper?.writableDatabase
                // Write-ahead logging lets the catalog be read while the fetch thread writes
                // imports and purges.
                mLocalDB?.enableWriteAheadLogging()
            } catch (ex: SQLiteCantOpenDatabaseException) {
                ex.printStackTrace()
            }
        }

        // An existing but closed connection is returned as it is, with only a warning. Nothing
        // reopens it here.
        if (mLocalDB != null) {
            if (!mLocalDB!!.isOpen) {
                Timber.w("WARNING: the connection to local catalog database was closed!")
            }
        }

        return mLocalDB
    }

    /**
     * Dropping both references forces the next getLocalCatalogDatabase call to build a new helper
     * for the file that matches the current test flag.
     */
    private fun closeCurrentLocalCatalogDatabase() {
        mDBLocalHelper = null

        if (mLocalDB != null)
            mLocalDB!!.close()
        mLocalDB = null

    }

    val isTestCatalogModeEnabled get() = mTestCatalogModeEnabled

    /**
     * The switch to test mode happens right away on the calling thread, so the DB reopened during
     * the fetch is the test file. The network and import work then runs on the fetch executor, and
     * the listener is told the outcome on the main thread. Note that password.toString() gives the
     * text "null" for a null password.
     */
    fun enableTestCatalog(catalogDescriptor: WSCatalogDescriptor, password: String?,
                          listener: OnFetchDataListener<ICatalogDataManager.FetchCatalogResultState>) {
        val wasTestCatalogModeEnabled = mTestCatalogModeEnabled
        // When test mode is already on, the descriptor is left as it is and the current test
        // database stays open.
        if (!mTestCatalogModeEnabled) {
            catalogDescriptor.isTest = true
            mTestCatalogModeEnabled = true
            closeCurrentLocalCatalogDatabase()
        }

        mFetchCatalogExecutor.execute {
            // get access tokens
            val accessTokens : ItemAccessTokens? =
                EntitlementsManager.getInstance().getTestAccess(catalogDescriptor.applicationId.toString(), password.toString())

            // The step counts as a success only when test access tokens are granted and the whole
            // fetch returns FCR_SUCCESS. An entitlement or import error during the fetch therefore
            // also counts as a failure here.
            val result =
                if(accessTokens != null) {
                    // persist test access token in preferences
                    mAppContext?.let { persistTestAccessToken(it, accessTokens) }

                    val fcr = mAppContext?.let {
                        fetchCatalogSync(it, catalogDescriptor)
                    }

                    fcr != null && fcr.code == FCR_SUCCESS
                } else {
                    false
                }

            // The app id and password are written only on success, so a failed attempt does not
            // turn test mode back on at the next startup.
            mFetchCatalogHandler.post {
                if (result) {
                    mAppContext?.let {
                        persistTestCatalogEnabled(it, catalogDescriptor.applicationId, password)
                        persistTestAccessToken(it, accessTokens)
                    }
                    notifyOnTestCatalogEnabledListeners()
                    listener.onFetchSuccess(ICatalogDataManager.FetchCatalogResultState.SUCCESS)
                } else {
                    // On failure, if this call switched test mode on, the mode is switched back
                    // and the DB closed, so the next access reopens the regular catalog file.
                    if (!wasTestCatalogModeEnabled) {
                        mTestCatalogModeEnabled = false
                        closeCurrentLocalCatalogDatabase()
                    }
                    listener.onFetchError(ICatalogDataManager.FetchCatalogResultState.FAIL, null)
                }
            }
        }
    }

    /**
     * Order matters here. The mode flag flips before the DB is closed and the context dropped, so
     * getCatalogContext reopens and rebuilds from the regular catalog file. This rebuild happens
     * on the fetch thread after any queued work, before any listener is told on the main thread.
     */
    fun disableTestCatalog(context: Context) {
        mFetchCatalogExecutor.execute {
            // This check runs on the fetch thread, so it sees the flag as left by any enable or
            // fetch queued before it.
            if (!mTestCatalogModeEnabled) {
                return@execute
            }

            mTestCatalogModeEnabled = false
            closeCurrentLocalCatalogDatabase()
            invalidateCatalogContext()
            getCatalogContext(context)
            clearTestCatalogEnabled(context)
            clearTestAccessToken(context)

            // The data-set listeners are told before the test-activation listeners, so the catalog
            // is already rebuilt when onDisabled runs.
            mFetchCatalogHandler.post {
                notifyOnDataSetChangeListeners(true)
                notifyOnTestCatalogDisabledListeners()
            }
        }
    }

    /**
     * apply() writes in the background. Storing the app id is what makes the constructor restore
     * test mode after a restart.
     */
    private fun persistTestCatalogEnabled(context: Context, catalogTestAppId: String?, pwd: String?) {
        val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(CATALOG_MANAGER_TEST_CATALOG_PREFS_APP_ID, catalogTestAppId)
        editor.putString(CATALOG_MANAGER_TEST_CATALOG_PREFS_PWD, pwd)
        editor.apply()
    }

    /**
     * Returns the stored test app id, or null when none is stored. Its presence alone is treated
     * as "test mode on".
     */
    private fun fetchTestCatalogEnabled(context: Context): String? {
        val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        return sp.getString(CATALOG_MANAGER_TEST_CATALOG_PREFS_APP_ID, null)
    }

    /**
     * Removes the app id and the password together. The access token is cleared separately by
     * clearTestAccessToken.
     */
    private fun clearTestCatalogEnabled(context: Context) {
        val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.remove(CATALOG_MANAGER_TEST_CATALOG_PREFS_APP_ID).remove(CATALOG_MANAGER_TEST_CATALOG_PREFS_PWD)
        editor.apply()
    }

    /**
     * The tokens are stored as Jackson JSON and written only when the serialized text is non-null
     * and accepted by StringUtils.isValidString. A null token list leaves the stored value
     * unchanged.
     */
    private fun persistTestAccessToken(context: Context, accessTokens: ItemAccessTokens?) {
        if(accessTokens != null) {
            val accessTokenString = accessTokens.toJson(ObjectMapper())
            if (accessTokenString != null && StringUtils.isValidString(accessTokenString, 1)) {
                val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.putString(CATALOG_MANAGER_TEST_CATALOG_PREFS_ACCESS_TOKEN, accessTokenString)
                editor.apply()
            }
        }
    }

    /**
     * The reverse of persistTestAccessToken. When nothing is stored, or the JSON cannot be parsed,
     * this returns null and only logs the error.
     */
    private fun fetchTestAccessToken(context: Context): ItemAccessTokens? {
        val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        val accessTokenString = sp.getString(CATALOG_MANAGER_TEST_CATALOG_PREFS_ACCESS_TOKEN, null)
        if (StringUtils.isValidString(accessTokenString, 1)) {
            val mapper = ObjectMapper()
            try {
                return mapper.readValue(accessTokenString, object : TypeReference<ItemAccessTokens>() {})
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        return null
    }

    private fun clearTestAccessToken(context: Context) {
        val sp = context.getSharedPreferences(CATALOG_MANAGER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.remove(CATALOG_MANAGER_TEST_CATALOG_PREFS_ACCESS_TOKEN)
        editor.apply()
    }
    // Catalog methods

    private fun openCatalogDatabase(catalogDatabaseFile: File?): SQLiteDatabase? {

        // A null file is a programming error and fails fast. A file that is missing just makes the
        // method return null.
        if (catalogDatabaseFile == null) {
            throw NullPointerException("catalogDatabaseFile cannot be null")
        }

        var catalogDB: SQLiteDatabase? = null

        // The file is opened read-only. The NO_LOCALIZED_COLLATORS flag makes Android skip its
        // locale setup, which would otherwise try to write to this read-only file.
        if (catalogDatabaseFile.exists()) {
            // open catalog database read-only
            catalogDB = SQLiteDatabase.openDatabase(
                catalogDatabaseFile.absolutePath, null,
                SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
            )
        } else {
            Timber.w("catalogDatabaseFile: %s does not exist!", catalogDatabaseFile)
        }

        return catalogDB
    }

    /**
     * This returns true only if the downloaded file exists and the importer reports SUCCESS. The
     * source database is closed either way, while the local database stays open.
     */
    private fun importCatalog(context: Context, catalogFile: File?): Boolean {
        val sourceDB = openCatalogDatabase(catalogFile)

        var success = false

        if (sourceDB != null) {
            // import catalog data into local DB
            val result = mCatalogImporter.importCatalog(sourceDB, getLocalCatalogDatabase(context))
            success = result == CatalogImporter.ImportResult.SUCCESS
            // close catalog DB
            sourceDB.close()
        } else {
            Timber.e("importCatalog cannot be executed: sourceDB is null!")
        }

        return success
    }

    /**
     * The downloaded catalog is opened only to check that it exists and is readable. The purge
     * itself runs against the local database, driven by the filter file.
     */
    private fun purgeCatalog(context: Context, catalogFile: File?, catalogFilterFile: File?): Boolean {
        val sourceDB = openCatalogDatabase(catalogFile)

        var success = false

        if (sourceDB != null) {

            // An issue counts as downloaded when its folder under the issues directory contains at
            // least one entry. The folder name is used as the issue id. For example, folders "A"
            // (2 files) and "B" (empty) give the list ["A"], so the purge keeps issue A.
            val issuesDir = FileManager.getInstance().getDir(FileManager.DirType.ISSUES_DIRNAME, false)

            val issuesDownloadedList = if(issuesDir != null) {
                FileUtils.getFileList(issuesDir, null, false, FileUtils.FileListMode.DIRS_ONLY)
            } else {
                null
            }

            // catalogFilterFile is asserted non-null below. This holds because fetchCatalogSync
            // calls this method only after the filter download reported SUCCESS, and that download
            // needs a non-null file.
            val issuesDownloadedIdList = arrayListOf<String>()

            if(issuesDownloadedList != null) {
                for (f in issuesDownloadedList) {
                    if (f.list() != null && f.list()!!.isNotEmpty()) {
                        issuesDownloadedIdList.add(f.name)
                    }
                }
            }

            // purge local DB with the catalog filter, keeping the downloaded issues
            success = mCatalogImporter.purgeCatalogDB(getLocalCatalogDatabase(context), catalogFilterFile!!, issuesDownloadedIdList)
            // close catalog DB
            sourceDB.close()
        } else {
            Timber.e("purgeCatalog cannot be executed: sourceDB is null!")
        }

        return success
    }

    /**
     * This fills every map of a new CatalogContext from the local database, logging the time for
     * each step. The partly filled context is handed to the later queries (magazines, editions,
     * entitlements), so changing the order of these steps may change what those queries can
     * resolve.
     */
    private fun buildCatalogContext(context: Context?): CatalogContext? {

        val stopwatch = Stopwatch.create("buildCatalogContext").start()

        getLocalCatalogDatabase(context)

        stopwatch.split("GET Database").logLastSplit()

        val catalogContext = CatalogContext()
        if (mTestCatalogModeEnabled) {
            catalogContext.isTest = true
        }

        // This reads mLocalDB directly after the call above. If that database could not be opened,
        // the data source receives null.
        catalogContext.issueMap = mCatalogDataSource.selectAllIssues(mLocalDB, catalogContext)
        stopwatch.split("QUERY issue map").logLastSplit()
        catalogContext.issueList = catalogContext.issueMap.values.toList()
        stopwatch.split("CREATE issue list").logLastSplit()
        catalogContext.publisherMap = mCatalogDataSource.selectAllPublishers(mLocalDB)
        stopwatch.split("QUERY publisher map").logLastSplit()
        catalogContext.magazineMap = mCatalogDataSource.selectAllMagazines(mLocalDB, catalogContext)
        stopwatch.split("QUERY magazine map").logLastSplit()
        catalogContext.magazineList = catalogContext.magazineMap.values.toList()
        stopwatch.split("CREATE magazine list").logLastSplit()

        catalogContext.issueAdditionalPropertiesMap = mCatalogDataSource.selectAllIssueAdditionalProperties(mLocalDB)
        stopwatch.split("QUERY issue additional properties map").logLastSplit()

        catalogContext.magazineAliasMap = mCatalogDataSource.selectAllMagazineAlias(mLocalDB)
        stopwatch.split("QUERY magazine alias map").logLastSplit()

        catalogContext.magazineEditionMap = mCatalogDataSource.selectAllMagazineEditions(mLocalDB, catalogContext)
        stopwatch.split("QUERY magazine edition map").logLastSplit()

        catalogContext.magazineSupplementMap = mCatalogDataSource.selectAllMagazineSupplementRelation(mLocalDB)
        stopwatch.split("QUERY magazine supplement relation").logLastSplit()

        catalogContext.storeProductMap = mCatalogDataSource.selectAllStoreProduct(mLocalDB, "play")
        stopwatch.split("QUERY store product map").logLastSplit()
        catalogContext.storeProductList = catalogContext.storeProductMap.values.toList()
        stopwatch.split("CREATE store product list").logLastSplit()

        catalogContext.storeProductContentMap = mCatalogDataSource.selectAllStoreProductContent(mLocalDB, "play")
        stopwatch.split("QUERY store product content map").logLastSplit()
        // Groups the store-product content records by their contentId, so each content id maps to
        // the list of all its content records.
        catalogContext.storeProductContentMap.values.forEach {
            var contentList = catalogContext.storeProductContentListForContentIdMap[it.contentId]

            if (contentList == null) {
                contentList = ArrayList()
                catalogContext.storeProductContentListForContentIdMap[it.contentId.toString()] = contentList
            }
            contentList.add(it)
        }
        stopwatch.split("CREATE <contentId - IStoreProductContent list> map").logLastSplit()


        catalogContext.entitlementMap = mCatalogDataSource.selectAllEntitlements(mLocalDB, catalogContext)
        stopwatch.split("QUERY entitlements map").logLastSplit()

        stopwatch.split().logTotalTime()
        return catalogContext
    }


    /**
     * Builds the context once and then serves the cached copy. Every catalog getter goes through
     * here, so the first getter call on the main thread can run the whole set of database queries.
     */
    private fun getCatalogContext(context: Context?): CatalogContext? {

        if (mCatalogContext == null)
            mCatalogContext = buildCatalogContext(context)

        return mCatalogContext
    }

    private fun invalidateCatalogContext() {
        mCatalogContext = null
    }

    /**
     * Runs the whole fetch on the calling thread: it downloads the catalog and the filter, updates
     * claims and entitlements, purges, imports, and finally refreshes the cached context. The code
     * returned is that of the last failing step. For example, a claim error (40) followed by a
     * null entitlement list ends as 30, and a claim error followed by entitlements that load
     * leaves 40 and skips the import.
     */
    private fun fetchCatalogSync(context: Context,
                                 catalogDescriptor: WSCatalogDescriptor): ICatalogDataManager.FetchCatalogResult {

        // The downloaded catalog file is chosen by app id, level and the descriptor's test flag,
        // so test and regular downloads do not overwrite each other.
        val downloadedCatalogFile = FileManager.getInstance().getDownloadedCatalogFile(catalogDescriptor.applicationId.toString(), catalogDescriptor.level.toString(), catalogDescriptor.isTest)

        val catalogDownloadResult = CatalogDownloadManager.getInstance().downloadCatalogSync(context, downloadedCatalogFile, catalogDescriptor)
        Timber.d("downloadCatalog result: %s", catalogDownloadResult)

        // The filter file follows the descriptor's test flag, which enableTestCatalog sets before
        // it gets here.
        val catalogFilterFileType: FileManager.CatalogFileType =
            if (catalogDescriptor.isTest) FileManager.CatalogFileType.CATALOG_TEST_FILTER
            else  FileManager.CatalogFileType.CATALOG_FILTER
        val downloadedCatalogFilterFile = FileManager.getInstance().getFile(catalogFilterFileType)

        val catalogFilterDownloadResult = if (downloadedCatalogFilterFile != null) {
            CatalogDownloadManager.getInstance().downloadCatalogFilterSync(downloadedCatalogFilterFile, catalogDescriptor) }
        else {
            null
        }
        Timber.d("downloadCatalogFilter result: %s", catalogFilterDownloadResult)

        var catalogFetchResult: ICatalogDataManager.FetchCatalogResult
        var entitlements: List<Entitlement>? = null


        // The result starts as success. Each failing step below replaces it, and nothing sets it
        // back to success.
        catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_SUCCESS, null)

        try {
            EntitlementsManager.getInstance().updateClaimsStatus()
        } catch (ex: EntitlementsException) {
            ex.printStackTrace()
            catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_UPDATE_CLAIM_STATUS_ERROR, null)
        }

        // A null level skips the update entirely and leaves the entitlements null, which is
        // reported as an entitlement download error.
        try {
            entitlements = catalogDescriptor.level
                ?.let { EntitlementsManager.getInstance().updateCatalogEntitlements(it) }

            if (entitlements == null) {
                catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_ENTITLEMENTS_DOWNLOAD_ERROR, null)
            }
        } catch (ex: EntitlementsException) {
            ex.printStackTrace()
            catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_ENTITLEMENTS_DOWNLOAD_ERROR, null)
        }

        // A claim or entitlement error skips purge and import, and the local catalog keeps its
        // previous content.
        if (catalogFetchResult.code == FCR_SUCCESS) {

            // The purge runs before the import, so the filter removes local rows first and the new
            // catalog data is then written on top.
            if (catalogFilterDownloadResult?.result == DownloadResult.Result.SUCCESS)
                purgeCatalog(context, downloadedCatalogFile, downloadedCatalogFilterFile)

            // NOT_MODIFIED keeps FCR_SUCCESS without importing anything. Any other non-success
            // download result is reported as a download error.
            if (catalogDownloadResult.result == DownloadResult.Result.SUCCESS) {
                // On success the Last-Modified value is saved so the next download can be
                // conditional. This only happens when the request URI is known.
                if (importCatalog(context, downloadedCatalogFile)) {
                    val desc = catalogDownloadResult.extraData
                    val uri = desc?.request?.uri
                    if (uri != null)
                        CatalogDownloadManager.getInstance().saveLastModifiedValueForResource(
                            context,
                            uri,
                            catalogDownloadResult.extraData?.lastModifiedHeader
                        )
                } else {
                    // After a failed import, the saved Last-Modified value is cleared and the file
                    // deleted, so the next fetch downloads the full catalog again instead of
                    // getting NOT_MODIFIED.
                    val desc = catalogDownloadResult.extraData
                    val uri = desc?.request?.uri
                    if (uri != null)
                        CatalogDownloadManager.getInstance().invalidateLastModifiedValueForResource(
                            context,
                            uri
                        )
                    downloadedCatalogFile.delete()
                    catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_CATALOG_IMPORT_ERROR, null)
                }
            } else if (catalogDownloadResult.result != DownloadResult.Result.NOT_MODIFIED) {
                catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_CATALOG_DOWNLOAD_ERROR, null)
            }
        }

        // Entitlements are imported only when everything before succeeded, so after an import
        // error the local entitlement rows are left as they were.
        if (catalogFetchResult.code == FCR_SUCCESS) {
            val ipr = importCatalogEntitlements(context, entitlements)
            if (!ipr) {
                catalogFetchResult = ICatalogDataManager.FetchCatalogResult(FCR_ENTITLEMENTS_IMPORT_ERROR, null)
            }
        }

        // The first fetch always builds a context, even after a failure, so getters have data.
        // After that, the cached context is rebuilt only on success and is kept as it was on any
        // error.
        if (mCatalogContext == null)
            getCatalogContext(context)
        else if (catalogFetchResult.code == FCR_SUCCESS) {
            invalidateCatalogContext()
            getCatalogContext(context)
        }

        return catalogFetchResult
    }

    /**
     * Returns true at once. The start notification goes out on the calling thread, while the work
     * runs on the fetch executor. On the main thread, the caller's listener is told first, then
     * the data-set listeners, and only then is mFetched set.
     */
    override fun fetchCatalog(context: Context,
                              catalogDescriptor: WSCatalogDescriptor,
                              listener: OnFetchDataListener<ICatalogDataManager.FetchCatalogResultState>?): Boolean {

        notifyOnDataSetChangingListeners()

        mFetchCatalogExecutor.execute {
            val fetchCatalogResult = fetchCatalogSync(context, catalogDescriptor)

            mFetchCatalogHandler.post {
                if (fetchCatalogResult.code == FCR_SUCCESS) {
                    listener?.onFetchSuccess(ICatalogDataManager.FetchCatalogResultState.SUCCESS)
                    notifyOnDataSetChangeListeners(true)
                    mFetched = true
                } else {
                    listener?.onFetchError(ICatalogDataManager.FetchCatalogResultState.FAIL, null)
                    notifyOnDataSetChangeListeners(false)
                }
            }
        }

        return true
    }

    override fun isCatalogFetched(): Boolean {
        return mFetched
    }

    /**
     * This writes the given entitlement list into the local database. It returns false when the
     * database cannot be opened or the importer reports anything other than SUCCESS.
     */
    private fun importCatalogEntitlements(context: Context,
                                          entitlementList: List<Entitlement>?): Boolean {
        val sourceDB = getLocalCatalogDatabase(context)

        var success = false

        if (sourceDB != null) {
            // import entitlements data into local DB
            val result = mCatalogImporter.importCatalogEntitlementsList(entitlementList, sourceDB)
            success = result == CatalogImporter.ImportResult.SUCCESS
        } else {
            Timber.w("importCatalogEntitlements cannot be executed: database is null!")
        }

        return success
    }

    // Other methods

    private fun onRefreshAuthNeeded() {
        // The start notification goes out on the receiver's thread. The matching onUpdateFinish is
        // posted to the main thread after the refresh.
        notifyOnDataSetChangingListeners()

        mFetchCatalogExecutor.execute {
            // This always asks for the "full" entitlement level, whatever level the last fetch
            // used.
            val entitlements : List<Entitlement>? = try {
                EntitlementsManager.getInstance().updateCatalogEntitlements("full")
            } catch (ex: EntitlementsException) {
                ex.printStackTrace()
                null
            }

            var success = false
            val context = mAppContext
            if (entitlements != null && context != null)
                success = importCatalogEntitlements(context, entitlements)

            // Only the entitlement map of an existing context is replaced. The other maps keep the
            // data from the last build, and when no context exists yet none is built here.
            val catalogContext = mCatalogContext
            if (catalogContext != null) {
                val entlMap = mCatalogDataSource.selectAllEntitlements(getLocalCatalogDatabase(mAppContext), catalogContext)
                catalogContext.entitlementMap = entlMap
            }

            val finalSuccess = success
            // Listeners are told the result of the import. The map refresh above runs even when
            // the import failed.
            mFetchCatalogHandler.post { notifyOnDataSetChangeListeners(finalSuccess) }
        }

    }

    /**
     * The URL comes from the web-service route for the issue id and the requested maximum side
     * size as text. Glide loads it straight into the view with a cross-fade and no callbacks.
     */
    override fun loadIssueCoverImage(context: Context, issue: IIssue, imageView: ImageView, maxSideSize: Int) {
        val sizeString = maxSideSize.toString()

        val url = CatalogDownloadManager.getInstance().wsClientRoutes
            .getIssueCoverJpgRoute(issue.id.toString(), sizeString).uri.toString()

        Timber.d("Request cover with URL: %s", url)

        GlideApp.with(context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)

    }


    /**
     * Same URL as the simpler overload, but decoded as a Bitmap so the listener can receive the
     * image.
     */
    override fun loadIssueCoverImage(context: Context?, issue: IIssue, imageView: ImageView,
                                     maxSideSize: Int, listener: ImageLoadingListener?) {
        val sizeString = maxSideSize.toString()

        val url = CatalogDownloadManager.getInstance().wsClientRoutes
            .getIssueCoverJpgRoute(issue.id.toString(), sizeString).uri.toString()

        Timber.d("Request cover with URL: %s", url)

        listener?.onLoadingStarted(url, imageView)

        // With no context, the listener hears of failure right after onLoadingStarted, with a null
        // view, and no load starts.
        if (context == null) {
            listener?.onLoadingFailed(url, null)
            return
        }

        GlideApp.with(context)
            .asBitmap()
            .load(url)
            .addListener(object : RequestListener<Bitmap> {
                // Returning false from both callbacks leaves Glide to update the ImageView as
                // usual. The listener only watches the load.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>,
                                          isFirstResource: Boolean): Boolean {
                    listener?.onLoadingFailed(url, imageView)
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?,
                                             dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    listener?.onLoadingComplete(url, imageView, resource)
                    return false
                }
            })
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(imageView)

    }

    /**
     * This loads a Bitmap without a view, and the listener receives either the Bitmap or a
     * failure. Unlike the other overloads, a null context fails before onLoadingStarted is sent.
     */
    override fun loadIssueCoverImage(context: Context?, issue: IIssue, maxSideSize: Int, listener: ImageLoadingListener?) {
        val sizeString = maxSideSize.toString()

        val url = CatalogDownloadManager.getInstance().wsClientRoutes
            .getIssueCoverJpgRoute(issue.id.toString(), sizeString).uri.toString()

        if (context == null) {
            listener?.onLoadingFailed(url, null)
            return
        }

        Timber.d("Request cover with URL: %s", url)

        listener?.onLoadingStarted(url, null)

        GlideApp.with(context)
            .asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener?.onLoadingComplete(url, null, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    listener?.onLoadingFailed(url, null)
                }

                // Nothing to release here, since the Bitmap is only handed to the listener and
                // this target keeps no reference to it.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Returns null when no context could be built. Otherwise this is the list taken from the issue
     * map's values when the context was built.
     */
    override fun getIssueList(context: Context?): List<IIssue>? {
        val catalogContext = getCatalogContext(context)
        return catalogContext?.issueList
    }

    /**
     * A linear scan that asks IssueDataManager for each issue's local state. Issues with no local
     * state never match, and no issues at all gives an empty list.
     */
    override fun getIssueListForState(context: Context, state: IIssueLocalState.State): List<IIssue> {
        val stopwatch = Stopwatch.create("getIssueListForIIssueLocalState: $state").start()
        val result = ArrayList<IIssue>()

        val issueList = getIssueList(context)
        var i = 0

        val sz: Int = issueList?.size ?: 0

        while (i < sz) {
            val issue = issueList?.get(i)
            val localState: IIssueLocalState? =
                issue?.id?.let { IssueDataManager.getInstance().getIssueLocalState(it) }

            if (state == localState?.state && issue != null)
                result.add(issue)

            i++
        }

        if (result.size == 0)
            Timber.w("There are no issues for state %s", state)
        else
            Timber.d("There are %d issues for state %s ", result.size, state)

        stopwatch.split().logTotalTime()

        return result
    }

    /**
     * The issue id is looked up exactly in the cached issue map. A missing id, or no context,
     * gives null.
     */
    override fun getIssueById(context: Context, issueId: String): IIssue? {
        val catalogContext = getCatalogContext(context)
        return catalogContext?.issueMap?.get(issueId)
    }

    override fun getMagazineById(context: Context, magazineId: String): IMagazine? {

        val catalogContext = getCatalogContext(context)
        catalogContext?.magazineMap?.keys

        // The context is cached, so this second getCatalogContext call returns the same object as
        // the first one.
        val cc = getCatalogContext(context)
        if (cc != null) {
            return cc.magazineMap?.get(magazineId)
        }

        return null
    }

    /**
     * A linear scan of the full issue list that keeps issues whose magazineId is exactly equal to
     * the id given.
     */
    override fun getIssueListForMagazineId(context: Context, magazineId: String): List<IIssue> {
        val stopwatch = Stopwatch.create("getIssueListForMagazineId: " + magazineId).start()

        val result = ArrayList<IIssue>()

        val issueList = getIssueList(context)
        var i = 0

        val sz: Int = issueList?.size ?: 0

        while (i < sz) {
            val issue = issueList?.get(i)

            if (issue != null && magazineId == issue.magazineId)
                result.add(issue)

            i++
        }

        if (result.size == 0)
            Timber.w("There are no issues for magazine id %s", magazineId)
        else
            Timber.d("There are %d issues for magazine id %s ", result.size, magazineId)

        stopwatch.split().logTotalTime()

        return result
    }

    override fun getIssueListForMagazineIds(context: Context?, magazineIdList: List<String>?): List<IIssue> {
        val stopwatch = Stopwatch.create("getIssueListForMagazineIds: $magazineIdList").start()

        val result = ArrayList<IIssue>()

        // A null id list returns an empty list without building the catalog context.
        if (magazineIdList != null) {

            val issueList = getIssueList(context)
            var i = 0

            val sz: Int = issueList?.size ?: 0

            while (i < sz) {
                val issue = issueList?.get(i)

                // A membership test on the list, so the cost grows with issues × ids. Duplicate
                // ids in the list do not duplicate results.
                if (magazineIdList.contains(issue?.magazineId)) {
                    if (issue != null) {
                        result.add(issue)
                    }
                }

                i++
            }
        }

        Timber.d("issues: %s", result.size)
        stopwatch.split().logTotalTime()

        return result
    }

    override fun getMagazineList(context: Context): List<IMagazine>? {
        val catalogContext = getCatalogContext(context)
        return catalogContext?.magazineList
    }

    /**
     * Uses the stored application context, so it returns null when init was never called or no
     * context could be built.
     */
    override val magazineEditionMap: Map<String, IMagazineEdition>? get() {
        val context = mAppContext
        val catalogContext = if(context != null) {
            getCatalogContext(context)
        } else {
            null
        }
        return catalogContext?.magazineEditionMap
    }

    /**
     * The match is case-insensitive on the edition id, which is why the keys are scanned one by
     * one instead of looked up directly. For example, "AB1" finds key "ab1". Ids that
     * StringUtils.isValidString rejects return null without any lookup.
     */
    override fun getMagazineEditionNameById(magazineEditionId: String): String? {
        if (StringUtils.isValidString(magazineEditionId, 1)) {
            val context = mAppContext
            val catalogContext = if(context != null) {
                getCatalogContext(context)
            } else {
                null
            }
            catalogContext?.magazineEditionMap?.keys?.forEach {
                val context1 = mAppContext
                val catalogContext1 = if(context1 != null) {
                    getCatalogContext(context1)
                } else {
                    null
                }
                val edition: IMagazineEdition? = catalogContext1?.magazineEditionMap?.get(it)
                if (it.equals(magazineEditionId, true)) {
                    return edition?.name
                }
            }
        }
        return null
    }

    /**
     * Unlike the magazine lookups, this compares edition ids exactly and case-sensitively, and it
     * returns an empty list when there is no application context.
     */
    override fun getIssueListForMagazineEdition(magazineEditionId: String): List<IIssue> {
        val stopwatch = Stopwatch.create("getIssueListForMagazineEdition: $magazineEditionId").start()

        val result = ArrayList<IIssue>()

        val context = mAppContext
        val issueList = if(context != null) {
            getIssueList(context)
        } else {
            null
        }
        var i = 0

        val sz: Int = issueList?.size ?: 0

        while (i < sz) {
            val issue = issueList?.get(i)

            if (issue != null) {
                if (magazineEditionId == issue.magazineEditionId) {
                    result.add(issue)
                }
            }

            i++
        }


        Timber.d("There are %d issues for magazine id %s ", result.size, magazineEditionId)
        stopwatch.split().logTotalTime()

        return result
    }

    /**
     * Only the first store-product content entry's SKU is priced. An issue with no content or no
     * SKU gets null, and so does one whose SKU PurchasesManager has no price for.
     */
    override fun getIssuePrice(context: Context, issue: IIssue): String? {
        val contentObj = issue.storeProductContentList?.firstOrNull()

        var result: String? = null
        if (contentObj?.storeProductSku != null)
            result = PurchasesManager.getInstance().getPrice(contentObj!!.storeProductSku!!)

        return result
    }

    /**
     * Collects one SKU per issue, taken from its first store-product content, and sends them in
     * one price request. Answers arrive later through onItemsPriceChanged.
     */
    override suspend fun requestIssuePrices(context: Context?, issueList: List<IIssue>?) {
        val stopwatch = Stopwatch.create("requestIssuePrices").start()

        // The HashSet removes duplicates, so two issues sharing a SKU give one request entry. For
        // example, 3 issues with SKUs x, x, y request 2 products.
        val issuesSkuHS = HashSet<String>()
        if (issueList != null) {
            for (issue in issueList) {
                val storeProductContentList = issue.storeProductContentList
                if (storeProductContentList?.isNotEmpty() == true) {
                    issuesSkuHS.add(storeProductContentList.first()?.storeProductSku.toString())
                }
            }
        }

        val issuesSkuCount = issuesSkuHS.size

        stopwatch.split("create sku list for $issuesSkuCount sku").logLastSplit()

        // With no SKUs, or with a null context, no request is made.
        if (issuesSkuCount <= 0) {
            stopwatch.split().logTotalTime()
            return
        }

        val productIds = ArrayList<String>(issuesSkuHS)
        context?.let { PurchasesManager.getInstance().requestEntitlementsPrice(it, productIds) }
        stopwatch.split("request prices for $issuesSkuCount sku").logLastSplit()
        stopwatch.split().logTotalTime()
    }

    override fun requestStoreProductPrices(storeProductList: List<IStoreProduct>?) {
    }

    override val storeProductList: List<IStoreProduct>? get() {
        val context = mAppContext
        val catalogContext = if(context != null) {
            getCatalogContext(context)
        } else {
            null
        }
        return catalogContext?.storeProductList
    }

    /**
     * Clears the Glide request tied to this view, which cancels a pending load started by the
     * view-based loadIssueCoverImage overloads.
     */
    override fun cancelIssueCoverImageLoading(context: Context, issue: IIssue, imageView: ImageView) {
        GlideApp.with(context)
            .clear(imageView)
    }


    /**
     * This finds the cover in Glide's cache, downloading it if needed, and returns it as a File.
     * It blocks on the fetch executor, so it waits behind any catalog fetch queued before it. The
     * listener is always called on the main thread, even when the context is null.
     */
    override fun getCachedIssueCover(context: Context?, issue: IIssue, maxSideSize: Int, listener: FileLoadingListener?) {
        if (context == null) {
            mFetchCatalogHandler.post {
                listener?.onLoadingFail()
            }
            return
        }

        val sizeString = maxSideSize.toString()

        val url = CatalogDownloadManager.getInstance().wsClientRoutes
            .getIssueCoverJpgRoute(issue.id.toString(), sizeString).uri.toString()

        Timber.d("Get cached cover with URL: %s", url)

        mFetchCatalogExecutor.execute {
            var file: File? = null
            // get() blocks this executor thread until Glide finishes, and that is why the work is
            // never done on the caller's thread.
            try {
                file = GlideApp.with(context)
                    .asFile()
                    .load(url)
                    .submit()
                    .get()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }


            // A failed load, an interrupted wait, or a file that no longer exists all lead to
            // onLoadingFail.
            if (file != null && file.exists()) {
                val result: File = file

                mFetchCatalogHandler.post {
                    listener?.onLoadingComplete(result)
                }
            } else {
                mFetchCatalogHandler.post {
                    listener?.onLoadingFail()
                }
            }
        }

    }

    override fun getIssueSummaryRoute(issueId: String): WSRoute {
        return CatalogDownloadManager.getInstance().wsClientRoutes.getIssueSummaryRoute(issueId)
    }

    /**
     * This reads the token from preferences again on each access. There is no in-memory copy.
     */
    override val testAccessToken: ItemAccessTokens? get() {
        val context = mAppContext
        return if(context != null) {
            fetchTestAccessToken(context)
        } else {
            null
        }
    }

    /**
     * ArrayList.add always returns true, and duplicates are allowed. Notification iterates the
     * live list, so a listener must not add or remove listeners from inside onUpdateStart or
     * onUpdateFinish.
     */
    override fun addOnDataSetChangeListener(listener: OnCatalogDataSetChangeListener): Boolean {
        return mOnCatalogDataSetChangeListeners.add(listener)
    }

    override fun removeOnDataSetChangeListener(listener: OnCatalogDataSetChangeListener): Boolean {
        return mOnCatalogDataSetChangeListeners.remove(listener)
    }

    private fun notifyOnDataSetChangingListeners() {
        mOnCatalogDataSetChangeListeners.forEach {
            it.onUpdateStart()
        }
    }

    private fun notifyOnDataSetChangeListeners(success: Boolean) {
        mOnCatalogDataSetChangeListeners.forEach {
            it.onUpdateFinish(success)
        }
    }

    override fun addOnTestCatalogActivationListener(listener: OnTestCatalogActivationListener): Boolean {
        return mOnTestCatalogActivationListeners.add(listener)
    }

    override fun removeOnTestCatalogActivationListener(listener: OnTestCatalogActivationListener): Boolean {
        return mOnTestCatalogActivationListeners.remove(listener)
    }

    private fun notifyOnTestCatalogEnabledListeners() {
        // Iterating over a copy lets a listener remove itself inside onEnabled without breaking
        // the loop.
        for (listener in ArrayList(mOnTestCatalogActivationListeners)) {
            listener.onEnabled()
        }
    }

    private fun notifyOnTestCatalogDisabledListeners() {
        for (listener in ArrayList(mOnTestCatalogActivationListeners)) {
            listener.onDisabled()
        }
    }

    override fun addOnPricesChangedListener(listener: OnIssuePricesChangeListener): Boolean {
        return mOnPricesChangeListeners.add(listener)
    }

    override fun removeOnPricesChangedListener(listener: OnIssuePricesChangeListener): Boolean {
        return mOnPricesChangeListeners.remove(listener)
    }

    /**
     * Every price listener is called for any price change. Which SKUs changed is not passed on.
     */
    private fun notifyOnPricesChangedListeners() {
        mOnPricesChangeListeners.forEach {
            it.onPricesChanged()
        }
    }

    /**
     * Called by PurchasesManager after prices arrive, including those asked for by
     * requestIssuePrices.
     */
    override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {
        Timber.v("new prices for skus: %s", changedPriceSkus)
        notifyOnPricesChangedListeners()
    }

    override fun onItemPurchasedSuccess(purchasedSku: String, type: Purchases.ItemType, verifiedClaim: Claim?) {}

    override fun onItemPurchasedSuccessAndReceiptVerificationFail(purchasedSku: String?,
                                                                  itemType: Purchases.ItemType?,
                                                                  notVerifiedClaim: Claim?) {
    }

    override fun onItemPurchaseCanceled(canceledSku: String?, type: Purchases.ItemType) {}

    override fun onItemPurchaseFailed(failedSku: String?, type: Purchases.ItemType) {}

    override fun onRestoreTransactionComplete(restored: List<String?>?,
                                              restoreFailed: List<String?>?) {
    }

    override fun onRestoreTransactionsFails() {}

    override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: Purchases.ItemType) {}

    /**
     * The application context lives here, not in the instance, because init must store it before
     * the lazy constructor reads it.
     */
    companion object {

        private var mAppContext : Context? = null
        // Constants
        private const val DB_LOCAL_CATALOG_VERSION = 1

        /**
         * Shared-preference keys for the test-mode app id, password and access token, all kept in
         * the one preferences file named by the key below.
         */
        const val CATALOG_MANAGER_TEST_CATALOG_PREFS_APP_ID = "catalog_manager_test_catalog_prefs_app_id"
        const val CATALOG_MANAGER_TEST_CATALOG_PREFS_PWD = "catalog_manager_test_catalog_prefs_pwd"
        const val CATALOG_MANAGER_TEST_CATALOG_PREFS_ACCESS_TOKEN = "catalog_manager_test_catalog_prefs_access_token"
        const val CATALOG_MANAGER_SHARED_PREFERENCES_KEY = "com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager.Shared_Prefs"


        // Fetch catalog result return code
        const val FCR_SUCCESS = 0
        /**
         * Result codes of fetchCatalogSync. Any value other than FCR_SUCCESS is reported to fetch
         * listeners as FAIL, so the specific code is visible only inside this class.
         */
        const val FCR_CATALOG_DOWNLOAD_ERROR = 10
        const val FCR_CATALOG_IMPORT_ERROR = 20
        const val FCR_ENTITLEMENTS_DOWNLOAD_ERROR = 30
        const val FCR_UPDATE_CLAIM_STATUS_ERROR = 40
        const val FCR_ENTITLEMENTS_IMPORT_ERROR = 50

        private const val DB_SERVER_CATALOG_VERSION = 1

        /**
         * By default a lazy delegate is synchronized, so the constructor runs once even if several
         * threads ask at the same moment. The JvmName makes the getter appear to Java as
         * instanceOf().
         */
        @get:JvmName("instanceOf")
        val instance: CatalogDataManager by lazy { CatalogDataManager() }

        fun getInstance(): CatalogDataManager {

            return instance
        }

        /**
         * Must run before the first instance access, usually in Application.onCreate. Calling it
         * after the instance exists replaces the stored context and config, but the constructor
         * does not run again.
         */
        fun init(context: Context, config: CatalogDataManagerConfig) {
            // Only the application context is stored, so the singleton holds no Activity
            // reference.
            mAppContext = context.applicationContext
            CatalogDataManagerConfigManager.init(config)
        }

    }
}
