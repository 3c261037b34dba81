/*
 * Describes the magazine_edition SQLite table: its name, five columns as enum constants with SQL
 * type and constraint flags, and a cached column list. Only ID is not null and marked as primary
 * key, while the other four columns accept null and have no default. The Index class offers one
 * integer slot per column, all starting at zero.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableMagazineEdition : SQLiteTable {

    companion object {
        /**
         * The table name
         */
        const val _TABLE_NAME: String = "magazine_edition"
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

        ID(columnName = "id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),

        MAGAZINE_ID(columnName = "magazine_id", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        NAME(columnName = "name", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        DEFAULT_LANGUAGE(columnName = "default_language", type = "CHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        /**
         * As the last constant, POSITION has ordinal 4, so its position is 4 and positionOneBased
         * is 5; its SQL column name is separate from the position property below.
         */
        POSITION(columnName = "position", type = "INT", isNotNull = false, isPrimaryKey = false, defaultValue = null);

        override var position: Int = ordinal
        var positionOneBased: Int = position + 1
    }

    /**
     * The index of each column
     */
    class Index {
        /**
         * The ID column index
         */
        var id: Int = 0

        /**
         * The MAGAZINE_ID column index
         */
        var magazineId: Int = 0

        /**
         * The NAME column index
         */
        var name: Int = 0

        /**
         * The DEFAULT_LANGUAGE column index
         */
        var defaultLanguage: Int = 0

        /**
         * The POSITION column index
         */
        var position: Int = 0
    }

    /**
     * Holds the cached list once columnList has been read, and no other member writes it.
     */
    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn> get() {
        if (!::mColumnList.isInitialized) {
            // Column.values() returns the constants in declaration order, so the list runs ID,
            // MAGAZINE_ID, NAME, DEFAULT_LANGUAGE, POSITION and each entry's list index matches
            // its position.
            mColumnList = listOf(*Column.values())
        }
        return mColumnList
    }

    override val name: String get() {
        return TableMagazineEdition._TABLE_NAME
    }
}
