/*
 * Describes the magazine_supplement SQLite table, which holds a parent magazine id and a
 * supplement magazine id. Both columns are not null and both carry the primary-key flag, so the
 * key spans the two of them. columnList lazily builds and caches the two enum constants in
 * declaration order, and name returns the table name.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableMagazineSupplement : SQLiteTable {

    companion object {
        /**
         * The table name
         */
        const val _TABLE_NAME: String = "magazine_supplement"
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

        PARENT_MAGAZINE_ID(columnName = "parent_magazine_id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),

        SUPPLEMENT_MAGAZINE_ID(columnName = "supplement_magazine_id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null);

        /**
         * PARENT_MAGAZINE_ID gets position 0 and SUPPLEMENT_MAGAZINE_ID gets position 1, matching
         * their order in columnList.
         */
        override var position: Int = ordinal
        var positionOneBased: Int = position + 1
    }

    /**
     * The index of each column
     */
    class Index {
        /**
         * The PARENT_MAGAZINE_ID column index
         */
        var parentMagazineId: Int = 0

        /**
         * The SUPPLEMENT_MAGAZINE_ID column index
         */
        var supplementMagazineId: Int = 0
    }

    /**
     * Stays unset until the first columnList read, and the isInitialized check below keeps it from
     * being read before then.
     */
    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn> get() {
        if (!::mColumnList.isInitialized) {
            mColumnList = listOf(*Column.values())
        }
        return mColumnList
    }

    override val name: String get() {
        return TableMagazineSupplement._TABLE_NAME
    }
}
