/*
 * Declares the index_item SQLite table: varchar id, issue, parent and type columns, text heading
 * and subheading, an unsigned smallint position and a boolean summary. The columnList getter
 * builds its list from Column.values() once and returns the cached list afterwards. Index holds an
 * Int per column starting at 0.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableIndexItem : SQLiteTable {

    override val name: String = _TABLE_NAME

    override val columnList: List<SQLiteColumn> get() {
        if(!this::mColumnList.isInitialized) {
            mColumnList = Column.values().asList()
        }
        return mColumnList
    }

    private lateinit var mColumnList: List<SQLiteColumn>


     class Index {
        var id: Int = 0
        var issueId: Int = 0
        var parentId: Int = 0
        var type: Int = 0
        var position: Int = 0
        var heading: Int = 0
        var subheading: Int = 0
        var summary: Int = 0
    }

    enum class Column(override val columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String? = null): SQLiteColumn {

        ID("id", "varchar", false, false),
        /**
         * The override returns super.columnName, the constructor value, so this entry still
         * reports issue_id just as the other entries report their own names.
         */
        ISSUE_ID("issue_id", "varchar", false, false) {
            override val columnName: String
                get() = super.columnName
        },
        PARENT_ID("parent_id", "varchar", false, false),
        TYPE("type", "varchar", false, false),
        /**
         * POSITION and SUMMARY are the only columns passed isNotNull = true; no column sets
         * isPrimaryKey.
         */
        POSITION("position", "smallint unsigned", true, false),
        HEADING("heading", "text", false, false),
        SUBHEADING("subheading", "text", false, false),
        SUMMARY("summary", "boolean", true, false);

        override val position: Int
            get() = 0
    }

    companion object {
        const val _TABLE_NAME = "index_item"
    }
}
