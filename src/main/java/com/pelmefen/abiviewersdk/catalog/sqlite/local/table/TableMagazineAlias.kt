/*
 * Describes the magazine_alias SQLite table as data that a SQLiteTable consumer can read: the
 * table name, one enum constant per column carrying its SQL type, not-null, primary-key and
 * default settings, and a column list built from those constants in declaration order. The nested
 * Index class only holds three integer slots that start at zero, and nothing in this file assigns
 * them.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableMagazineAlias : SQLiteTable {

    companion object {
        /**
         * The table name
         */
        const val _TABLE_NAME: String = "magazine_alias"
    }

    /**
     * The table columns
     */
    enum class Column(
        override var columnName: String,
        override var type: String,
        override var isNotNull: Boolean,
        override var isPrimaryKey: Boolean,
        override var defaultValue: String?) : SQLiteColumn {

        MAGAZINE_ID(columnName = "magazine_id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),

        /**
         * ALIAS is the second column with the primary-key flag, after MAGAZINE_ID, yet it is still
         * allowed to be null.
         */
        ALIAS(columnName = "alias", type = "VARCHAR", isNotNull = false, isPrimaryKey = true, defaultValue = null),

        CONTEXT(columnName = "context", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null);

        override var position: Int = ordinal
        /**
         * Computed once when the constant is created, so ALIAS gets 1 + 1 = 2; later changes to
         * position do not update it.
         */
        var positionOneBased: Int = position + 1
    }

    /**
     * The index of each column
     */
    class Index {
        /**
         * The MAGAZINE_ID column index
         */
        var magazineId: Int = 0

        /**
         * The ALIAS column index
         */
        var alias: Int = 0

        /**
         * The CONTEXT column index
         */
        var context: Int = 0
    }

    /**
     * Stays unset until columnList is first read.
     */
    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn> get() {
        if (!::mColumnList.isInitialized) {
            mColumnList = listOf(*Column.values())
        }
        return mColumnList
    }

    override val name: String get() {
        return TableMagazineAlias._TABLE_NAME
    }
}
