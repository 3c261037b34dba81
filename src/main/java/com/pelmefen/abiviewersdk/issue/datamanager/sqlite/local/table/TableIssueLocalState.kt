/*
 * Describes the issue_local_state table to SQLiteHelper as an SQLiteTable. It has a not-null
 * varchar id as primary key and nullable int state and download-progress columns. Each column's
 * position equals its enum ordinal, so the column list, positions and declaration order always
 * agree.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableIssueLocalState : SQLiteTable {

    private lateinit var mColumnList: List<SQLiteColumn>

    override val name: String = _TABLE_NAME

    // Built lazily from all Column entries
    override val columnList: List<SQLiteColumn>
        get() {
            // The list is built on the first read and then reused, so later reads return the same
            // instance.
            if (!::mColumnList.isInitialized) {
                mColumnList = listOf(*Column.values())
            }
            return mColumnList
        }

    /**
     * Holds cursor column positions for this table's columns. Each field starts at 0 until a
     * caller sets it.
     */
    class Index {
        var id: Int = 0
        var state: Int = 0
        var downloadProgress: Int = 0
    }

    enum class Column(override var columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String?) : SQLiteColumn {
        ID("id", "varchar", true, true, null),
        STATE("state", "int", false, false, null),
        DOWNLOAD_PROGRESS("download_progress", "int", false, false, null);

        /**
         * Because position is the ordinal, ID is 0, STATE is 1 and DOWNLOAD_PROGRESS is 2.
         * Reordering the entries changes these values.
         */
        override var position: Int
        init {
            position = this.ordinal
        }
    }

    companion object {

        const val _TABLE_NAME = "issue_local_state"
    }
}
