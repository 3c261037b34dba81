/*
 * Describes the magazine table as SQLiteTable metadata. The Column enum carries each column's
 * name, declared type, NOT NULL and primary-key flags and default value. columnList returns the
 * four constants in declaration order. Index keeps a mutable Int per column, each starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

internal class STableMagazine : SQLiteTable {
    internal class Index {
        var id = 0
        var publisherId = 0
        var name = 0
        var defaultLanguage = 0
    }

    internal enum class Column(override var columnName: String,
                               override var type: String,
                               override var isNotNull: Boolean,
                               override var isPrimaryKey: Boolean,
                               override var defaultValue: String?): SQLiteColumn {
        /**
         * ID is the only non-null primary-key column; the other three accept null and have no
         * default.
         */
        ID("id", "VARCHAR", true, true, null),
        PUBLISHER_ID("publisher_id", "VARCHAR", false, false, null),
        NAME("name", "VARCHAR", false, false, null),
        DEFAULT_LANGUAGE("default_language", "CHAR", false, false, null);

        /**
         * The getter returns 0 for all four constants, whatever their ordinal.
         */
        override val position: Int
            get() = 0
    }

    companion object {
        internal const val _TABLE_NAME = "magazine"
    }

    override val name: String
        get() = _TABLE_NAME

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn>
        get() {
            // The list is created from Column.values() on first access and cached for all later
            // calls.
            if (!::mColumnList.isInitialized)
                mColumnList = listOf(*Column.values())
            return mColumnList
        }
}
