/*
 * Keeps the user's bookmarks and notes in a SQLite database and serves them from an in-memory
 * UserContentContext cache. Every public read or write first checks that init(Context) has stored
 * an application context, then lazily opens the database and builds the cache from it. Writes go
 * to the database through UserContentDataSource, then to the cache, and then every registered
 * listener is notified. UserContentDataManager.init must run before the first getInstance call,
 * because constructing the lazy singleton checks for the stored context.
 */
package com.pelmefen.abiviewersdk.userContent

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType
import com.pelmefen.abiviewersdk.userContent.enums.NoteType
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.userContent.interfaces.IUserContentDataManager
import com.pelmefen.abiviewersdk.userContent.interfaces.OnUserContentDataSetChangeListener
import com.pelmefen.abiviewersdk.userContent.models.Bookmark
import com.pelmefen.abiviewersdk.userContent.models.Note
import com.pelmefen.abiviewersdk.userContent.models.UserContentContext
import com.pelmefen.abiviewersdk.utils.collections.ListUtils
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.string.HashUtils

import timber.log.Timber

class UserContentDataManager private constructor(): IUserContentDataManager
{
    companion object
    {
        private const val DB_VERSION = 1
        // The explicit JVM getter name keeps the lazy property's generated getter from clashing
        // with the getInstance() function below.
        @get:JvmName("instanceOf")
        private val instance: UserContentDataManager by lazy { UserContentDataManager() }
        // Shared by the whole process; init keeps the application context rather than the context
        // it was given.
        private var mAppContext: Context? = null

        fun getInstance(): UserContentDataManager {
            return instance
        }

        fun init(context: Context) {
            mAppContext = context.applicationContext
        }
    }

    //region Privates
    private var mDBHelper: SQLiteOpenHelperUserContent? = null

    private var mDB: SQLiteDatabase? = null

    private var mUserContentContext: UserContentContext? = null

    private val mDataSource = UserContentDataSource()

    private val mDataSetListenerList: MutableList<OnUserContentDataSetChangeListener> = mutableListOf()
    //endregion

    init {
        // Runs once, when the lazy singleton is first created, so init must already have been
        // called; calling init later does not repair a failed construction.
        if (mAppContext == null)
            throw NullPointerException("UserContentDataManager require the application context. Did you forget to call " +
                    "\"UserContentDataManager.init(Context context)\"  method in your Application.onCreate()?")
    }

    /**
     * Builds the user content context if it has not been built yet
     */
    fun checkForUpdates(context: Context) { getUserContentContext(context) }

    //region Private Builder Methods
    private fun getDatabase(context: Context): SQLiteDatabase? {
        // The helper is created at most once. If FileManager returns no file, the helper stays
        // null, this method returns null, and the file lookup is tried again on the next call.
        if (mDBHelper == null) {
            val userContentDB = FileManager.getInstance().getUserContentSQLiteFile(true)
            mDBHelper = if (userContentDB != null )
                SQLiteOpenHelperUserContent(context.applicationContext, userContentDB, DB_VERSION)
            else null
        }

        // The database is opened once, in write-ahead-logging mode, and then reused by all later
        // calls.
        if (mDB == null) {
            mDB = mDBHelper?.writableDatabase
            mDB?.enableWriteAheadLogging()
        }

        // A closed connection is only logged; the same closed instance is still returned to the
        // caller.
        if (mDB != null && !mDB!!.isOpen) Timber.w("WARNING: the connection to database was closed!")

        return mDB
    }

    // Lazy cache: the first caller pays for the full database read, and later calls reuse the
    // result until invalidateUserContentContext clears it.
    private fun getUserContentContext(context: Context): UserContentContext? {
        if (mUserContentContext == null) {
            mUserContentContext = buildUserContentContext(context)
        }
        return mUserContentContext
    }

    // The next getUserContentContext call then rebuilds everything from the database.
    private fun invalidateUserContentContext() {
        mUserContentContext = null
    }

    // Loads every bookmark and note, then indexes each by issue. The Stopwatch splits only log
    // timings and do not affect the result.
    private fun buildUserContentContext (context: Context): UserContentContext {
        val sw = Stopwatch.create("buildUserContentContext").start()

        val db = getDatabase(context)
        sw.split("GET Database").logLastSplit()

        val userContentContext = UserContentContext()

        // BOOKMARKS
        userContentContext.bookmarkMap = mDataSource.selectAllBookmarks(db, userContentContext).toMutableMap()
        sw.split("QUERY bookmarks").logLastSplit()
        for (bookmark in userContentContext.bookmarkMap.values) {
            // Groups bookmarks by issue. The first bookmark of an issue creates its inner map. For
            // example, bookmarks b1 and b2 with issueId "X" end up as issueBookmarkMap["X"] = {b1,
            // b2}.
            val bookmarkList = userContentContext.issueBookmarkMap[bookmark.issueId] ?: run {
                val list = HashMap<String, IBookmark>()
                userContentContext.issueBookmarkMap[bookmark.issueId] = list
                return@run list
            }
            bookmarkList[bookmark.id] = bookmark
        }
        sw.split("CREATE map issue bookmarks").logLastSplit()

        // NOTES
        userContentContext.noteMap = mDataSource.selectAllNotes(db, userContentContext).toMutableMap()
        sw.split("QUERY notes").logLastSplit()
        for (note in userContentContext.noteMap.values) {
            // Same grouping as for bookmarks: issueNoteMap[issueId] maps each note id to its note.
            val noteList = userContentContext.issueNoteMap[note.issueId] ?: run {
                val list = HashMap<String, INote>()
                userContentContext.issueNoteMap[note.issueId] = list
                return@run list
            }
            noteList[note.id] = note
        }
        sw.split("CREATE map issue notes").logLastSplit()

        sw.split().logTotalTime()
        return userContentContext
    }
    //endregion

    //region BookmarksMethods

    //region GETTERS
    override fun getBookmarksForIssue(issueId: String): Map<String, IBookmark> {
        // An issue with no bookmarks yields a new empty map rather than null.
        throwIntException()
        return mAppContext?.let { getUserContentContext(it) }?.issueBookmarkMap?.get(issueId) ?: HashMap()
    }

    override fun getBookmarksByIssue(): Map<String, Map<String, IBookmark>>? {
        // Returns the cached per-issue index itself, or null if no context is stored.
        return mAppContext?.let { getUserContentContext(it) }?.issueBookmarkMap
    }
    //endregion

    //region CREATE, SAVE and DELETE
    private fun saveBookmark(bookmark: IBookmark): Boolean {
        throwIntException()
        val db = mAppContext?.let { getDatabase(it) }
        mDataSource.insertOrUpdateBookmark(db, bookmark)
        mAppContext?.let { getUserContentContext(it) }?.addBookmark(bookmark)
        notifyOnDataSetChange()
        notifyOnBookmarkDataSetChange()
        return true
    }

    override fun deleteBookmark(bookmark: IBookmark): Boolean {
        throwIntException()
        val db = mAppContext?.let { getDatabase(it) }
        mDataSource.removeBookmark(db, bookmark)
        mAppContext?.let { getUserContentContext(it) }?.removeBookmark(bookmark)
        notifyOnDataSetChange()
        notifyOnBookmarkDataSetChange()
        return true
    }

    override fun addBookmarkFor(vararg issues: IIssue): IBookmark? {
        return null
    }

    override fun addBookmarkFor(vararg stories: IStory): IBookmark? {
        return null
    }

    // Builds a PAGE bookmark whose issue, position and label come from the first page and whose
    // objectIdList holds the id of every page. An empty argument list returns null before the
    // cache or database is touched.
    override fun addBookmarkFor(vararg pages: IPage): IBookmark? {
        throwIntException()
        if (pages.isEmpty())
            return null
        val userContentContext = mAppContext?.let { getUserContentContext(it) }
        // The id depends only on the issue and page ids, so bookmarking the same pages again
        // yields the same id and overwrites the earlier bookmark.
        val bookmarkId = generateBookmarkIdFromResources(*pages)
        val bookmark = Bookmark(userContentContext, bookmarkId, BookmarkType.PAGE, pages.first().issueId.toString(), pages.first().position, pages.first().label.toString(), "", "", System.currentTimeMillis())
        for (page in pages) {
            bookmark.objectIdList.add(page.id.toString())
        }
        saveBookmark(bookmark)
        return bookmark
    }

    override fun addBookmarkFor(vararg extraContents: IExtraContent): IBookmark? {
        return null
    }
    //endregion
    //endregion

    //region NOTES
    private fun generateBookmarkIdFromResources (vararg pages: IPage) = if (pages.isEmpty()) ""
                                                                         else HashUtils.md5Hash(pages.first().issueId + "_" +
                                                                                      ListUtils.listToString(pages.map { it.id.toString() }, "_", null, null)) ?: ""

    // Unlike the bookmark id, the current time in milliseconds is appended, so two notes on the
    // same pages get different ids unless they are created in the same millisecond.
    private fun generateContentIdFromResources (vararg pages: IPage) = if (pages.isEmpty()) ""
                                                                         else HashUtils.md5Hash(pages.first().issueId + "_" +
                                                                                      ListUtils.listToString(pages.map { it.id.toString() }, "_", null, null) +
                                                                                      System.currentTimeMillis()) ?: ""

    // Same scheme as the page variant, using story ids.
    private fun generateContentIdFromResources (vararg stories: IStory) = if (stories.isEmpty()) ""
    else HashUtils.md5Hash(stories.first().issueId + "_" +
            ListUtils.listToString(stories.map { it.id.toString() }, "_", null, null) +
            System.currentTimeMillis()) ?: ""

    //region GETTERS
    override fun getNoteById(noteId: String): INote? {
        throwIntException()
        return mAppContext?.let { getUserContentContext(it) }?.noteMap?.get(noteId)
    }

    override fun getNotesForIssue(issueId: String): Map<String, INote> {
        throwIntException()
        // Returns an empty map when the issue has no notes.
        return mAppContext?.let { getUserContentContext(it) }?.issueNoteMap?.get(issueId) ?: HashMap()
    }

    override fun getNotesByIssue(): Map<String, Map<String, INote>>? {
        return mAppContext?.let { getUserContentContext(it) }?.issueNoteMap
    }
    //endregion

    //region CREATE, SAVE and DELETE
    private fun saveNote(note: INote?): Boolean {
        throwIntException()
        // A null note is logged and reported as false; nothing is written and no listener is
        // called.
        if (note == null) {
            Timber.e("Unable to save a null note!")
            return false
        }
        val db = mAppContext?.let { getDatabase(it) }
        mDataSource.insertOrUpdateNote(db, note)
        mAppContext?.let { getUserContentContext(it) }?.addNote(note)
        notifyOnDataSetChange()
        notifyOnNoteDataSetChange()
        return true
    }

    override fun deleteNote(note: INote): Boolean {
        throwIntException()
        val db = mAppContext?.let { getDatabase(it) }
        mDataSource.removeNote(db, note)
        mAppContext?.let { getUserContentContext(it) }?.removeNote(note)
        notifyOnDataSetChange()
        notifyOnNoteDataSetChange()
        return true
    }

    // The note takes its issue and position from the first page and gets a time-based id; the ids
    // of all pages go into objectIdList.
    override fun createNoteFor(title: String, message: String, vararg pages: IPage): INote? {
        throwIntException()
        if (pages.isEmpty())
            return null
        val userContentContext = mAppContext?.let { getUserContentContext(it) }
        val noteId = generateContentIdFromResources(*pages)
        val note = Note(userContentContext, noteId, NoteType.PAGE, pages.first().issueId.toString(), pages.first().position, title, "", message, System.currentTimeMillis())
        for (page in pages) {
            note.objectIdList.add(page.id.toString())
        }
        saveNote(note)
        return note
    }
    // A STORY note uses the first story's heading as its title and stores the ids of all stories.
    override fun createNoteFor(message: String, vararg stories: IStory): INote? {
        throwIntException()
        if (stories.isEmpty())
            return null
        val userContentContext = mAppContext?.let { getUserContentContext(it) }
        val noteId = generateContentIdFromResources(*stories)
        val note = Note(userContentContext, noteId, NoteType.STORY, stories.first().issueId.toString(), stories.first().position, stories.first().heading.toString(), "", message, System.currentTimeMillis())
        for (story in stories) {
            note.objectIdList.add(story.id.toString())
        }
        saveNote(note)
        return note
    }
    override fun createNoteFor(message: String, vararg extraContents: IExtraContent): INote? {
        return null
    }
    override fun createNoteFor(message: String, vararg issues: IIssue): INote? {
        return null
    }

    // Only a concrete Note is changed here: message, title and a fresh timestamp. Any other INote
    // is saved unchanged. Because the id stays the same, the save updates the existing row.
    override fun updateNote(note: INote, title: String, message: String): Boolean {
        throwIntException()
        if (note is Note) {
            note.data = message
            note.title = title
            note.timestamp = System.currentTimeMillis()
        }
        return saveNote(note)
    }
    //endregion

    //region GENERAL
    override fun deleteUserContentsForIssue(issueId: String): Boolean {
        // Deletes the issue's bookmarks and notes in the database, then discards and rebuilds the
        // entire cache from the database instead of editing the maps, and notifies every listener
        // of all three kinds of change.
        throwIntException()
        val db = mAppContext?.let { getDatabase(it) }
        mDataSource.removeBookmarksWithIssueId(db, issueId)
        mDataSource.removeNotesWithIssueId(mAppContext?.let { getDatabase(it) }, issueId)
        invalidateUserContentContext()
        mAppContext?.let { getUserContentContext(it) }
        notifyOnDataSetChange()
        notifyOnNoteDataSetChange()
        notifyOnBookmarkDataSetChange()
        return true
    }
    //endregion
    //endregion

    //region MISC
    private fun throwIntException() { if (mAppContext == null) throw IllegalStateException() }
    //endregion

    //region ListenerManager Methods
    override fun addOnDataSetChangeListener(listener: OnUserContentDataSetChangeListener): Boolean {
        // The list accepts duplicates, so a listener added twice is notified twice, and one remove
        // call removes only one of those entries.
        return mDataSetListenerList.add(listener)
    }

    override fun removeOnDataSetChangeListener(listener: OnUserContentDataSetChangeListener): Boolean {
        return mDataSetListenerList.remove(listener)
    }

    // Iterates the live list directly, so a listener should not add or remove listeners from
    // inside a callback.
    private fun notifyOnDataSetChange() {
        for (listener in mDataSetListenerList) {
            listener.onChange()
        }
    }

    private fun notifyOnBookmarkDataSetChange() {
        for (listener in mDataSetListenerList) {
            listener.onBookmarksChange()
        }
    }

    private fun notifyOnNoteDataSetChange() {
        for (listener in mDataSetListenerList) {
            listener.onNotesChange()
        }
    }
    //endregion
}
