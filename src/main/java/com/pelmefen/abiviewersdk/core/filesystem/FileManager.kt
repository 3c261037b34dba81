/*
 * Resolves where catalog, category, issue, cover, preview and user-content data live on disk,
 * through one lazily created instance. init must run first: reset takes the app's files and cache
 * roots from the Context, choosing the external ones only when external storage is writable, and
 * clears the cached paths. getDir, getFile and the SQLite-file getters then build File objects
 * under those roots on first request and reuse them until the next reset. Issue folders are
 * tracked through a map of IssueFileSystemDescriptor keyed by issue id. checkForUpdates compares a
 * version kept in shared preferences with FILEMANAGER_VERSION and then stores the current one.
 */
package com.pelmefen.abiviewersdk.core.filesystem

import android.content.Context
import com.pelmefen.abiviewersdk.utils.device.StorageUtils
import com.pelmefen.abiviewersdk.utils.file.FileUtils
import java.io.File
import timber.log.Timber

class FileManager private constructor() {

    /**
     * Null until init runs; afterwards it holds the external cache dir, or the internal cacheDir
     * when external storage is not writable.
     */
    var externalCacheDir: File? = null
        private set

    /**
     * Root for catalogs, issues, previews and user content; set only by reset.
     */
    private var internalFileDir: File? = null
    private var externalFileDir: File? = null

    private var internalCacheDir: File? = null

    /**
     * File names placed directly under the files root by getFile.
     */
    enum class CatalogFileType constructor(val fileName: String) {
        CATALOG_SQLITE("catalog.sqlite"),
        CATALOG_TEST_SQLITE("catalog_test.sqlite"),
        CATALOG_FILTER("catalog.filter"),
        CATALOG_TEST_FILTER("catalog_test.filter"),
        CATEGORY_SQLITE("categories.sqlite")
    }

    /**
     * Folder names created by getDir under the files or cache roots.
     */
    enum class DirType constructor(val dirName: String) {
        CATALOGS_DIRNAME("catalogs"),
        COVERS_DIRNAME("covers"),
        ISSUES_DIRNAME("issues"),
        PREVIEWS_DIRNAME("previews"),
        USER_CONTENT_DIRNAME("user_content")
    }

    /**
     * Cached paths, null until first requested; reset sets them back to null, so they are rebuilt
     * against the current roots.
     */
    private var mCatalogSQLiteFile: File? = null
    private var mCatalogTestSQLiteFile: File? = null
    private var mCatalogFilterFile: File? = null
    private var mCatalogTestFilterFile: File? = null
    private var mCategoriesSQLiteFile: File? = null
    private var mUserContentSQLiteFile: File? = null

    private var mCoversDir: File? = null
    private var mIssuesDir: File? = null
    private var mPreviewsDir: File? = null
    private var mCatalogsDir: File? = null
    private var mUserContentDir: File? = null

    /**
     * Built on the first getLocalIssueSQLiteFile call and returned unchanged afterwards.
     */
    private var mIssueLocalSQLiteFile: File? = null

    /**
     * HashMap with Issue.id as key and the (IssueFileSystemDescriptor) informations as value
     */
    private var mIssueFileSystemDescriptorsMap: HashMap<String, IssueFileSystemDescriptor>? = null

    init {
        onCreate(FILEMANAGER_VERSION)
    }

    /**
     * Clears cached paths first, so a later getDir or getFile rebuilds them against the roots
     * chosen here rather than against the old ones.
     */
    private fun reset(context: Context) {
        mCatalogSQLiteFile = null
        mCatalogTestSQLiteFile = null
        mCatalogFilterFile = null
        mCatalogTestFilterFile = null
        mCategoriesSQLiteFile = null
        mUserContentSQLiteFile = null

        mCoversDir = null
        mIssuesDir = null
        mPreviewsDir = null
        mCatalogsDir = null
        mUserContentDir = null

        internalFileDir = context.filesDir
        // Falls back to the internal files dir, so externalFileDir is the same as internalFileDir
        // when external storage is not writable.
        externalFileDir = if (StorageUtils.isExternalStorageWritable()) {
            context.getExternalFilesDir(null)
        } else {
            context.filesDir
        }

        internalCacheDir = context.cacheDir
        externalCacheDir = if (StorageUtils.isExternalStorageWritable()) {
            context.externalCacheDir
        } else {
            context.cacheDir
        }

        // A fresh map drops every IssueFileSystemDescriptor cached before this reset.
        mIssueFileSystemDescriptorsMap = HashMap()

        Timber.d("DEVICE mInternalFileDir: %s", internalFileDir)
        Timber.d("DEVICE mExternalFileDir: %s", externalFileDir)
    }

    /**
     * This method needs to be called just one time and
     * preferably inside the Application onCreate( ).
     *
     * @param context
     * @throws NullPointerException
     */
    @Throws(NullPointerException::class)
    fun init(context: Context?) {
        // A null context fails at once, before any root is set.
        if (context == null) {
            throw NullPointerException(FileManager::class.java.name + " require the application context. Did you forget to call \"FileManager.getInstance().init(Context context)\" method? (Tip: call it in Application.onCreate()")
        }

        reset(context)
    }

    /**
     * The stored version defaults to FILEMANAGER_VERSION, so a first run does not call onUpdate; a
     * stored 0 against version 1 calls onUpdate(0, 1). The current version is written back in
     * either case.
     */
    fun checkForUpdates(context: Context) {
        val lastVersion = readCurrentVersion(context)

        // check update stuff
        if (lastVersion != FILEMANAGER_VERSION) {
            onUpdate(lastVersion, FILEMANAGER_VERSION)
        }

        writeCurrentVersion(context)
    }

    private fun readCurrentVersion(context: Context): Int {
        val prefs = context.getSharedPreferences(SHARED_PREFS_ENVIRONMENT, Context.MODE_PRIVATE)
        return prefs.getInt(SHARED_PREFS_CURRENT_VERSION_KEY, FILEMANAGER_VERSION)
    }

    private fun writeCurrentVersion(context: Context) {
        val prefs = context.getSharedPreferences(SHARED_PREFS_ENVIRONMENT, Context.MODE_PRIVATE)
        // apply writes to disk asynchronously; the new value is visible in memory at once.
        prefs.edit().putInt(SHARED_PREFS_CURRENT_VERSION_KEY, FILEMANAGER_VERSION).apply()
    }

    /**
     * Caches the File for each DirType on first call; later calls return the cached object even if
     * the roots have changed, until reset clears it.
     */
    fun getDir(dirType: DirType, createIfNotExists: Boolean): File? {
        var dir: File? = null

        when (dirType) {
            DirType.CATALOGS_DIRNAME -> {
                // With isInDebugMode returning false, the internal root is used. If init has not
                // run, baseDir is null and File(null, name) makes a relative path.
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCatalogsDir == null) {
                    mCatalogsDir = File(baseDir, dirType.dirName)
                }
                dir = mCatalogsDir
            }
            DirType.COVERS_DIRNAME -> {
                val baseDir = if (isInDebugMode()) externalCacheDir else internalCacheDir
                if (mCoversDir == null) {
                    mCoversDir = File(baseDir, dirType.dirName)
                }
                dir = mCoversDir
            }
            DirType.ISSUES_DIRNAME -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mIssuesDir == null) {
                    mIssuesDir = File(baseDir, dirType.dirName)
                }
                dir = mIssuesDir
            }
            DirType.PREVIEWS_DIRNAME -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mPreviewsDir == null) {
                    mPreviewsDir = File(baseDir, dirType.dirName)
                }
                dir = mPreviewsDir
            }
            DirType.USER_CONTENT_DIRNAME -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mUserContentDir == null) {
                    mUserContentDir = File(baseDir, dirType.dirName)
                }
                dir = mUserContentDir
            }
        }

        // Folders are made only on request, and the result of mkdirs is not checked.
        if (createIfNotExists && dir != null && !dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    /**
     * Returns a path only; neither the file nor its parent folder is created here.
     */
    fun getFile(fileType: CatalogFileType): File? {
        var file: File? = null
        when (fileType) {
            CatalogFileType.CATALOG_SQLITE -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCatalogSQLiteFile == null) {
                    mCatalogSQLiteFile = File(baseDir, fileType.fileName)
                }
                file = mCatalogSQLiteFile
            }
            CatalogFileType.CATALOG_TEST_SQLITE -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCatalogTestSQLiteFile == null) {
                    mCatalogTestSQLiteFile = File(baseDir, fileType.fileName)
                }
                file = mCatalogTestSQLiteFile
            }
            CatalogFileType.CATALOG_FILTER -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCatalogFilterFile == null) {
                    mCatalogFilterFile = File(baseDir, fileType.fileName)
                }
                file = mCatalogFilterFile
            }
            CatalogFileType.CATALOG_TEST_FILTER -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCatalogTestFilterFile == null) {
                    mCatalogTestFilterFile = File(baseDir, fileType.fileName)
                }
                file = mCatalogTestFilterFile
            }
            CatalogFileType.CATEGORY_SQLITE -> {
                val baseDir = if (isInDebugMode()) externalFileDir else internalFileDir
                if (mCategoriesSQLiteFile == null) {
                    mCategoriesSQLiteFile = File(baseDir, fileType.fileName)
                }
                file = mCategoriesSQLiteFile
            }
        }
        return file
    }

    fun getDownloadedCatalogFile(appId: String, level: String, isTest: Boolean): File {
        // For appId "abc", level "2" and isTest true, the name is "catalog_abc_2_test.catalog".
        // The catalogs folder is created if it is missing.
        val fileName = "catalog_" + appId + '_'.toString() + level + (if (isTest) "_test" else "") + ".catalog"
        return File(getDir(DirType.CATALOGS_DIRNAME, true), fileName)
    }

    /**
     * True only when the issue folder exists and lists at least one entry; list() returns null
     * when the path is not a directory or cannot be read.
     */
    fun isDirectoryNotEmpty(issueId: String): Boolean {
        val dir = getIssueDir(issueId, false)
        return !(!dir.exists() || dir.list() == null || dir.list().orEmpty().isEmpty())
    }

    /**
     * The flag creates only the parent issues folder, not the folder for this issue.
     */
    private fun getIssueDir(issueId: String, createParentIfNotExists: Boolean): File {
        return File(getDir(DirType.ISSUES_DIRNAME, createParentIfNotExists), issueId)
    }

    /**
     * The flag matters only on the first call, because later calls return the cached File without
     * calling getDir.
     */
    fun getLocalIssueSQLiteFile(createParentIfNotExists: Boolean): File? {
        if (mIssueLocalSQLiteFile == null) {
            mIssueLocalSQLiteFile = File(getDir(DirType.ISSUES_DIRNAME, createParentIfNotExists), "issue_local.sqlite")
        }
        return mIssueLocalSQLiteFile
    }

    /**
     * A null id throws IllegalArgumentException. Descriptors are cached by id; before init the map
     * is null, so a new descriptor is built on each call. Building one also creates the parent
     * issues folder.
     */
    fun getIssueFilesystemDescriptor(issueId: String?): IssueFileSystemDescriptor {
        if (issueId == null) {
            throw IllegalArgumentException("issueId argument cannot be null!")
        }

        var issueFileSystemDescriptor: IssueFileSystemDescriptor? = null

        val descriptorsMap = mIssueFileSystemDescriptorsMap
        if (descriptorsMap != null) {
            issueFileSystemDescriptor = descriptorsMap[issueId]
        }

        if (issueFileSystemDescriptor == null) {
            issueFileSystemDescriptor = IssueFileSystemDescriptor(getIssueDir(issueId, true), true)
            mIssueFileSystemDescriptorsMap?.put(issueId, issueFileSystemDescriptor)
        }

        return issueFileSystemDescriptor
    }

    /**
     * Goes through getIssueFilesystemDescriptor, so the descriptor may be created just to find the
     * folder to delete. It returns true whatever deleteDir does.
     */
    fun deleteIssueDir(issueId: String): Boolean {
        val issueFileSystemDescriptor = getIssueFilesystemDescriptor(issueId)

        // delete dir
        FileUtils.deleteDir(issueFileSystemDescriptor.getBaseDir())

        // remove map key
        mIssueFileSystemDescriptorsMap?.remove(issueId)

        return true
    }

    /**
     * As with the local issue file, the flag applies only when the path is first built.
     */
    fun getUserContentSQLiteFile(createParentIfNotExists: Boolean): File? {
        if (mUserContentSQLiteFile == null) {
            mUserContentSQLiteFile = File(getDir(DirType.USER_CONTENT_DIRNAME, createParentIfNotExists), "user_content.sqlite")
        }
        return mUserContentSQLiteFile
    }

    /**
     * True only when SECONDARY_STORAGE names an existing directory that can be written to.
     */
    private fun containsWritableRemovableStorage(): Boolean {
        val removableStorageRootDir = getRemovableStorageRoot()

        return !(removableStorageRootDir == null || !removableStorageRootDir.exists() || !removableStorageRootDir.isDirectory || !removableStorageRootDir.canWrite())
    }

    private fun containsExternalStorage(): Boolean {
        return externalFileDir != null
    }

    /**
     * Null when the SECONDARY_STORAGE variable is not set; any exception is printed and also
     * yields null.
     */
    private fun getRemovableStorageRoot(): File? {
        var dir: File? = null
        try {
            val root = System.getenv("SECONDARY_STORAGE")
            if (root != null) {
                dir = File(root)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
        return dir
    }

    private fun isInDebugMode(): Boolean {
        return false
    }

    private fun onCreate(fileManagerVersion: Int) {

    }

    private fun onUpdate(lastVersion: Int, currentVersion: Int): Boolean {
        return true
    }

    /**
     * The preference file name and key hold the last stored FILEMANAGER_VERSION.
     */
    companion object {
        private const val SHARED_PREFS_ENVIRONMENT = "VPSharedPrefEnv.VPFileManager"
        private const val SHARED_PREFS_CURRENT_VERSION_KEY = "CurrentVersion"
        private const val FILEMANAGER_VERSION = 1

        /**
         * Kotlin's lazy builds the instance on first access, with synchronized initialization by
         * default; Java callers reach it as instanceOf() or getInstance().
         */
        @get:JvmName("instanceOf")
        val instance: FileManager by lazy {
            FileManager()
        }
        fun getInstance() = instance
    }
}
