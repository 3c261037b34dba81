/*
 * Describes the magazine_alias table, made up of magazine_id, alias and context, as SQLiteTable
 * metadata. Column supplies each column's name, type, constraints and default. columnList exposes
 * the constants in declaration order and builds its list on the first read only. Index holds one
 * mutable Int per column, starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

internal class STableMagazineAlias : SQLiteTable {
    internal class Index {
        var magazineId = 0
        var alias = 0
        var context = 0
    }

    internal enum class Column(
                               override var columnName: String,
                               override var type: String,
                               override var isNotNull: Boolean,
                               override var isPrimaryKey: Boolean,
                               override var defaultValue: String?): SQLiteColumn {
        /**
         * MAGAZINE_ID is the only column marked non-null and primary key; ALIAS and CONTEXT are
         * nullable VARCHAR columns with no default.
         */
        MAGAZINE_ID("magazine_id", "VARCHAR", true, true, null),
        ALIAS("alias", "VARCHAR", false, false, null),
        CONTEXT("context", "VARCHAR", false, false, null);

        /**
         * Reports 0 for each of the three constants, whatever their ordinal.
         */
        override val position: Int
            get() = 0
    }

    companion object {
        internal const val _TABLE_NAME = "magazine_alias"
    }

    override val name: String
        get() = _TABLE_NAME

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn>
        get() {
            // Filled once from Column.values() and then reused, so repeated reads return the same
            // list instance.
            if (!::mColumnList.isInitialized)
                mColumnList = listOf(*Column.values())
            return mColumnList
        }
}
