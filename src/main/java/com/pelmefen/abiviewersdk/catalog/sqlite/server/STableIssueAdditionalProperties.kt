/*
 * Describes the issue_additional_properties table, whose columns are issue_id, name and value, as
 * SQLiteTable metadata. Column carries each column's name, type, constraints and default.
 * columnList returns the constants in declaration order and builds its list only once.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

internal class STableIssueAdditionalProperties : SQLiteTable {

    internal class Index {
        var issueId = 0
        var name = 0
        var value = 0
    }

    internal enum class Column(override var columnName: String,
                               override var type: String,
                               override var isNotNull: Boolean,
                               override var isPrimaryKey: Boolean,
                               override var defaultValue: String?) : SQLiteColumn {
        /**
         * ISSUE_ID is the only non-null, primary-key column; NAME and VALUE may both be null and
         * have no default.
         */
        ISSUE_ID("issue_id", "VARCHAR", true, true, null),
        NAME("name", "VARCHAR", false, false, null),
        VALUE("value", "TEXT", false, false, null);

        /**
         * This getter reports 0 for all three constants, whatever their ordinal.
         */
        override val position: Int
            get() = 0

    }

    companion object {
        internal const val _TABLE_NAME = "issue_additional_properties"
    }

    override val name: String
        get() = _TABLE_NAME

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn>
        get() {
            // The first read fills the list from Column.values(), and later reads reuse it.
            if (!::mColumnList.isInitialized)
                mColumnList = listOf(*Column.values())
            return mColumnList
        }
}
