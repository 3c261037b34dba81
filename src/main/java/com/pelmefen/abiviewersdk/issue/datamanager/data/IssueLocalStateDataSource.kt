/*
 * Loads and stores issue local states in the SQLite table issue_local_state. Reading runs a select
 * through SQLiteHelper with a cursor callback: onCursorReady resolves the column positions once,
 * then onCursorMovedAt turns each row into an IssueLocalState and puts it in the result map under
 * its issue id. Writing replaces any row that conflicts on insert. The state column holds the enum
 * ordinal, so reordering the State enum changes what stored rows mean.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.local.table.TableIssueLocalState
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

class IssueLocalStateDataSource {

    fun selectAllIssueLocalState(database: SQLiteDatabase?): HashMap<String, IIssueLocalState> {
        val issueLocalStateList: HashMap<String, IIssueLocalState> = HashMap()
        val query = getQuerySelectAllIssueLocalState()
        SQLiteHelper.select(database,
            query,
            null,
            issueLocalStateList,
            object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IIssueLocalState>?> {
                // Set in onCursorReady and read for every row, so the helper must report the
                // cursor ready before moving over rows; otherwise each row is skipped.
                var issueLocalStateIndex: TableIssueLocalState.Index? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: HashMap<String, IIssueLocalState>?
                ) {
                    issueLocalStateIndex =
                        TableIssueLocalState.Index()
                    issueLocalStateIndex?.id = cursor.getColumnIndex(
                        TableIssueLocalState.Column.ID.columnName
                    )
                    issueLocalStateIndex?.state = cursor.getColumnIndex(
                        TableIssueLocalState.Column.STATE.columnName
                    )
                    issueLocalStateIndex?.downloadProgress = cursor.getColumnIndex(
                        TableIssueLocalState.Column.DOWNLOAD_PROGRESS.columnName
                    )
                }

                override fun onCursorMovedAt(
                    position: Int,
                    cursor: Cursor,
                    data: HashMap<String, IIssueLocalState>?
                ) {
                    val id: String? = issueLocalStateIndex?.let {
                        SQLiteCursorHelper.getString(
                            cursor,
                            it.id
                        )
                    }
                    // Rows without an id are skipped rather than stored under a null key; missing
                    // column indexes also end the row early.
                    if (id == null) return
                    val stateIndex: Int = issueLocalStateIndex?.state ?: return
                    val downloadProgressIndex: Int =
                        issueLocalStateIndex?.downloadProgress ?: return
                    // The state column stores the enum ordinal
                    val issueLocalState = IssueLocalState(
                        id,
                        IIssueLocalState.State.values()[SQLiteCursorHelper.getInt(cursor, stateIndex)],
                        SQLiteCursorHelper.getInt(cursor, downloadProgressIndex)
                    )
                    // When two rows share an id, the later row overwrites the earlier entry.
                    data?.put(issueLocalState.issueId, issueLocalState)
                }

                override fun onCursorEmpty(data: HashMap<String, IIssueLocalState>?) {}
                // The null returned here is not used: the method returns its own map whatever the
                // helper reports.
                override fun onCursorError(data: HashMap<String, IIssueLocalState>?): HashMap<String, IIssueLocalState>? {
                    return null
                }
            })
        // With no rows the map stays empty, since onCursorEmpty adds nothing.
        return issueLocalStateList
    }

    fun insertOrUpdateIssueLocalState(
        database: SQLiteDatabase?,
        issueLocalState: IIssueLocalState
    ): Long {
        val contentValues = ContentValues()
        contentValues.put(TableIssueLocalState.Column.ID.name, issueLocalState.issueId)
        contentValues.put(
            TableIssueLocalState.Column.STATE.name,
            issueLocalState.state?.ordinal
        )
        contentValues.put(
            TableIssueLocalState.Column.DOWNLOAD_PROGRESS.name,
            issueLocalState.downloadProgress
        )
        // CONFLICT_REPLACE removes a row that violates a uniqueness constraint and inserts this
        // one, so a repeated save replaces the clashing row rather than failing.
        return SQLiteHelper.insertWithOnConflict(
            database, "issue_local_state", contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    private fun getQuerySelectAllIssueLocalState(): String {
        return "SELECT * FROM issue_local_state"
    }
}
