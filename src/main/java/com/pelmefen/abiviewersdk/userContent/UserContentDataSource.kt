/*
 * Stores bookmarks and notes in the SQLite tables "bookmark" and "note", with one row for each
 * object id an item covers. The select methods run a full-table query through SQLiteHelper.select.
 * Their cursor callback resolves the column indexes once, then folds rows that share an id into a
 * single model whose objectIdList collects each row's object id. The write methods do the
 * opposite: they expand an item's objectIdList into one row per object id and insert them with
 * CONFLICT_REPLACE. The remove methods delete either the rows for specific object ids or every row
 * of an issue.
 */
package com.pelmefen.abiviewersdk.userContent

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType
import com.pelmefen.abiviewersdk.userContent.enums.NoteType
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.userContent.models.Bookmark
import com.pelmefen.abiviewersdk.userContent.models.Note
import com.pelmefen.abiviewersdk.userContent.models.UserContentContext
import com.pelmefen.abiviewersdk.userContent.models.sqlite.TableBookmark
import com.pelmefen.abiviewersdk.userContent.models.sqlite.TableNote
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

/**
 * Holds no state; every method works on the database passed in, so one instance can serve any
 * database.
 */
class UserContentDataSource {

    /**
     * Returns a map keyed by bookmark id. For example, rows (id "b1", object "p3") and (id "b1",
     * object "p4") become one Bookmark with "p3" and then "p4" appended to its objectIdList. The
     * result of select is ignored and map is returned as is, so any entries grouped before a
     * cursor error stay in it.
     */
    fun selectAllBookmarks(database: SQLiteDatabase?, userContentContext: UserContentContext?): Map<String, IBookmark> {
        val map = HashMap<String, IBookmark>()
        val query = getQuerySelectAllBookmarks()

        SQLiteHelper.select(database, query, null, map,
                object: SQLiteHelper.OnSingleCursorEvent<MutableMap<String, IBookmark>> {
                    // Holds the model for the current row; it is reassigned at every row and kept
                    // on the callback object only to avoid a local.
                    var bookmarkTmp: IBookmark? = null
                    // Set in onCursorReady, so onCursorMovedAt must not run before it, or the
                    // lateinit access throws.
                    lateinit var indexes: TableBookmark.Index

                    override fun onCursorReady(cursor: Cursor, data: MutableMap<String, IBookmark>) {
                        // Column positions are looked up once per query instead of once per row;
                        // getColumnIndex gives -1 for a column the result does not contain.
                        indexes = TableBookmark.Index().apply {
                            id = cursor.getColumnIndex(TableBookmark.Column.ID.columnName)
                            objectId = cursor.getColumnIndex(TableBookmark.Column.OBJECT_ID.columnName)
                            objectType = cursor.getColumnIndex(TableBookmark.Column.OBJECT_TYPE.columnName)
                            issueId = cursor.getColumnIndex(TableBookmark.Column.ISSUE_ID.columnName)
                            position = cursor.getColumnIndex(TableBookmark.Column.POSITION.columnName)
                            title = cursor.getColumnIndex(TableBookmark.Column.TITLE.columnName)
                            description = cursor.getColumnIndex(TableBookmark.Column.DESCRIPTION.columnName)
                            // Inside apply, a bare data would resolve to the map parameter of
                            // onCursorReady, so this. is needed to reach the index field.
                            this.data = cursor.getColumnIndex(TableBookmark.Column.DATA.columnName)
                            timestamp = cursor.getColumnIndex(TableBookmark.Column.TIMESTAMP.columnName)
                        }
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: MutableMap<String, IBookmark>) {
                        // The first row for an id builds the model and stores it under its id;
                        // later rows with the same id reuse that entry.
                        bookmarkTmp = data[SQLiteCursorHelper.getString(cursor, indexes.id)]
                        // After this block, both new and existing entries get this row's object id
                        // appended, with a null object id added as an empty string; the cast to
                        // Bookmark relies on fromCursorToBookmark producing Bookmark instances.
                        if (bookmarkTmp == null) {
                            bookmarkTmp = fromCursorToBookmark(userContentContext, cursor, indexes).also {
                                data[it.id] = it
                            }
                        }

                        (bookmarkTmp as Bookmark?)?.objectIdList?.add(SQLiteCursorHelper.getString(cursor, indexes.objectId) ?: "")
                    }

                    // Nothing to do, so an empty table yields an empty map.
                    override fun onCursorEmpty(data: MutableMap<String, IBookmark>) {
                    }

                    // Hands back the same map, keeping whatever rows were already grouped.
                    override fun onCursorError(data: MutableMap<String, IBookmark>): MutableMap<String, IBookmark> {
                        return data
                    }
                })

        return map
    }

    /**
     * Same grouping as selectAllBookmarks, applied to the note table and Note models.
     */
    fun selectAllNotes(database: SQLiteDatabase?, userContentContext: UserContentContext?): Map<String, INote>  {
        val map = HashMap<String, INote>()
        val query = getQuerySelectAllNotes()

        SQLiteHelper.select(database, query, null, map,
            object: SQLiteHelper.OnSingleCursorEvent<MutableMap<String, INote>> {
                var noteTmp: INote? = null
                lateinit var indexes: TableNote.Index

                override fun onCursorReady(cursor: Cursor, data: MutableMap<String, INote>) {
                    indexes = TableNote.Index().apply {
                        id = cursor.getColumnIndex(TableNote.Column.ID.columnName)
                        objectId = cursor.getColumnIndex(TableNote.Column.OBJECT_ID.columnName)
                        objectType = cursor.getColumnIndex(TableNote.Column.OBJECT_TYPE.columnName)
                        issueId = cursor.getColumnIndex(TableNote.Column.ISSUE_ID.columnName)
                        position = cursor.getColumnIndex(TableNote.Column.POSITION.columnName)
                        title = cursor.getColumnIndex(TableNote.Column.TITLE.columnName)
                        description = cursor.getColumnIndex(TableNote.Column.DESCRIPTION.columnName)
                        this.data = cursor.getColumnIndex(TableNote.Column.DATA.columnName)
                        timestamp = cursor.getColumnIndex(TableNote.Column.TIMESTAMP.columnName)
                    }
                }

                override fun onCursorMovedAt(position: Int, cursor: Cursor, data: MutableMap<String, INote>) {
                    // The first row for a note id creates the Note; later rows only add their
                    // object id to its objectIdList.
                    noteTmp = data[SQLiteCursorHelper.getString(cursor, indexes.id)]
                    if (noteTmp == null) {
                        noteTmp = fromCursorToNote(userContentContext, cursor, indexes).also {
                            data[it.id] = it
                        }
                    }

                    (noteTmp as Note?)?.objectIdList?.add(SQLiteCursorHelper.getString(cursor, indexes.objectId) ?: "")
                }

                override fun onCursorEmpty(data: MutableMap<String, INote>) {
                }

                override fun onCursorError(data: MutableMap<String, INote>): MutableMap<String, INote> {
                    return data
                }
            })

        return map
    }

    /**
     * Writes one row per object id, each row repeating all the shared fields. An empty
     * objectIdList writes nothing. Rows stored earlier for object ids that are no longer in the
     * list are left in place.
     */
    fun insertOrUpdateBookmark(database: SQLiteDatabase?, bookmark: IBookmark) {
        for (objectId in bookmark.objectIdList) {
            val cv = ContentValues().apply {
                put(TableBookmark.Column.ID.columnName, bookmark.id)
                put(TableBookmark.Column.OBJECT_ID.columnName, objectId)
                // The stored type text is mapped back to an enum by BookmarkType.getEnum when the
                // row is read.
                put(TableBookmark.Column.OBJECT_TYPE.columnName, bookmark.objectListType.typeValue)
                put(TableBookmark.Column.ISSUE_ID.columnName, bookmark.issueId)
                put(TableBookmark.Column.POSITION.columnName, bookmark.position)
                put(TableBookmark.Column.TITLE.columnName, bookmark.title)
                put(TableBookmark.Column.DESCRIPTION.columnName, bookmark.description)
                put(TableBookmark.Column.DATA.columnName, bookmark.data)
                put(TableBookmark.Column.TIMESTAMP.columnName, bookmark.timestamp)
            }

            // CONFLICT_REPLACE makes the insert replace an existing row that clashes with it on a
            // uniqueness constraint of the table, which is what lets this method act as an update.
            SQLiteHelper.insertWithOnConflict(database, "bookmark", cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Throws NullPointerException for a null database before touching any row. It then deletes one
     * row per object id, matching id, type, issue id and object id. Rows with the same id but
     * other object ids survive.
     */
    fun removeBookmark(database: SQLiteDatabase?, bookmark: IBookmark) {
         database ?: throw NullPointerException("database arg cannot be null")

        for (objectId in bookmark.objectIdList) {
            SQLiteHelper.delete(database,
                "bookmark",
                "${TableBookmark.Column.ID.columnName}=? AND ${TableBookmark.Column.OBJECT_TYPE.columnName}=? AND ${TableBookmark.Column.ISSUE_ID.columnName}=? AND ${TableBookmark.Column.OBJECT_ID.columnName}=?",
                arrayOf(bookmark.id, bookmark.objectListType.typeValue, bookmark.issueId, objectId)
            )
        }
    }

    /**
     * Deletes every bookmark row of the issue, whatever its id, type or object id.
     */
    fun removeBookmarksWithIssueId(database: SQLiteDatabase?, issueId: String) {
        database ?: throw NullPointerException("database arg cannot be null")

        SQLiteHelper.delete(database,
            "bookmark",
            "${TableBookmark.Column.ISSUE_ID.columnName}=? ",
            arrayOf(issueId)
        )
    }

    /**
     * Deletes every note row of the issue, whatever its id, type or object id.
     */
    fun removeNotesWithIssueId(database: SQLiteDatabase?, issueId: String) {
        database ?: throw NullPointerException("database arg cannot be null")

        SQLiteHelper.delete(database,
            "note",
            "${TableNote.Column.ISSUE_ID.columnName}=? ",
            arrayOf(issueId)
        )
    }

    /**
     * Checks the database first, then writes one replaceable row per object id, as
     * insertOrUpdateBookmark does; an empty objectIdList writes nothing.
     */
    fun insertOrUpdateNote(database: SQLiteDatabase?, note: INote)  {
        database ?: throw NullPointerException("database arg cannot be null")

        for (objectId in note.objectIdList) {
            val cv = ContentValues().apply {
                put(TableNote.Column.ID.columnName, note.id)
                put(TableNote.Column.OBJECT_ID.columnName, objectId)
                put(TableNote.Column.OBJECT_TYPE.columnName, note.objectListType.typeValue)
                put(TableNote.Column.ISSUE_ID.columnName, note.issueId)
                put(TableNote.Column.POSITION.columnName, note.position)
                put(TableNote.Column.TITLE.columnName, note.title)
                put(TableNote.Column.DESCRIPTION.columnName, note.description)
                put(TableNote.Column.DATA.columnName, note.data)
                put(TableNote.Column.TIMESTAMP.columnName, note.timestamp)
            }

            SQLiteHelper.insertWithOnConflict(database, "note", cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Deletes only the rows for the note's current object ids, each matched on all four key
     * columns.
     */
    fun removeNote(database: SQLiteDatabase?, note: INote) {
        database ?: throw NullPointerException("database arg cannot be null")

        for (objectId in note.objectIdList) {
            SQLiteHelper.delete(database,
                "note",
                "${TableNote.Column.ID.columnName}=? AND ${TableNote.Column.OBJECT_TYPE.columnName}=? AND ${TableNote.Column.ISSUE_ID.columnName}=? AND ${TableNote.Column.OBJECT_ID.columnName}=?",
                arrayOf(note.id, note.objectListType.typeValue, note.issueId, objectId)
            )
        }
    }

    /**
     * Builds a Bookmark from the current row. Null strings become empty, and a null type is looked
     * up as "unknown", falling back to UNKNOWN when getEnum finds no match. The object id is not
     * read here; the caller appends it.
     */
    private fun fromCursorToBookmark(userContentContext: UserContentContext?, cursor: Cursor, index: TableBookmark.Index): IBookmark {
        val id = SQLiteCursorHelper.getString(cursor, index.id) ?: ""
        val type = BookmarkType.getEnum(SQLiteCursorHelper.getString(cursor, index.objectType) ?: "unknown") ?: BookmarkType.UNKNOWN
        val issueId = SQLiteCursorHelper.getString(cursor, index.issueId) ?: ""
        val position = SQLiteCursorHelper.getInt(cursor, index.position)
        val title = SQLiteCursorHelper.getString(cursor, index.title) ?: ""
        val description = SQLiteCursorHelper.getString(cursor, index.description) ?: ""
        val data = SQLiteCursorHelper.getString(cursor, index.data) ?: ""
        val timestamp = SQLiteCursorHelper.getLong(cursor, index.timestamp)


        return Bookmark(userContentContext, id, type, issueId, position, title, description, data, timestamp)
    }

    /**
     * Mirrors fromCursorToBookmark for notes, falling back to NoteType.UNKNOWN for a missing or
     * unmatched type.
     */
    private fun fromCursorToNote(userContentContext: UserContentContext?, cursor: Cursor, index: TableNote.Index): INote {
        val id = SQLiteCursorHelper.getString(cursor, index.id) ?: ""
        val type = NoteType.getEnum(SQLiteCursorHelper.getString(cursor, index.objectType) ?: "unknown") ?: NoteType.UNKNOWN
        val issueId = SQLiteCursorHelper.getString(cursor, index.issueId) ?: ""
        val position = SQLiteCursorHelper.getInt(cursor, index.position)
        val title = SQLiteCursorHelper.getString(cursor, index.title) ?: ""
        val description = SQLiteCursorHelper.getString(cursor, index.description) ?: ""
        val data = SQLiteCursorHelper.getString(cursor, index.data) ?: ""
        val timestamp = SQLiteCursorHelper.getLong(cursor, index.timestamp)

        return Note(userContentContext, id, type, issueId, position, title, description, data, timestamp)    }

    // The issue id is embedded as an escaped SQL string literal
    fun getQuerySelectAllIssueBookmarks(issueId: String): String {
        // Doubling each single quote keeps the value inside the literal: the issue id a'b becomes
        // 'a''b'. This class builds the query but never runs it.
        return "SELECT * FROM bookmark WHERE ${TableBookmark.Column.ISSUE_ID.columnName} = '${issueId.replace("'", "''")}'"
    }

    /**
     * Same quote doubling as the bookmark query, applied to the note table.
     */
    fun getQuerySelectAllIssueNotes(issueId: String): String {
        return "SELECT * FROM note WHERE ${TableNote.Column.ISSUE_ID.columnName} = '${issueId.replace("'", "''")}'"
    }

    /**
     * There is no ORDER BY, so the order of object ids within a grouped bookmark follows whatever
     * order the cursor returns.
     */
    private fun getQuerySelectAllBookmarks(): String {
        return "SELECT * FROM bookmark"
    }

    /**
     * Returns every note row; grouping by id happens in the cursor callback of selectAllNotes.
     */
    private fun getQuerySelectAllNotes(): String {
        return "SELECT * FROM note"
    }
}
