/*
 * Describes the magazine_edition table as SQLite metadata: an enum lists each column's name, SQL
 * type and not-null and primary-key flags, and the table object exposes those entries as
 * columnList in declaration order and its name from a constant. An Index holder keeps one Int per
 * column, each starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableMagazineEdition : SQLiteTable {


    // Private data members
    private lateinit var mColumnList: List<SQLiteColumn>


    // Public members
    class Index {
        // One field per Column entry, in the same order; all begin at 0 until assigned.
        var id                         = 0
        var magazineId                 = 0
        var name                       = 0
        var defaultLanguage            = 0
        var position                   = 0
    }


    // Built on first access from the Column entries
    override val columnList: List<SQLiteColumn>
        get() {
            // The lateinit check builds the list once per table instance, and later reads return
            // that same list.
            if (!this::mColumnList.isInitialized) {
                mColumnList = listOf(*Column.values())
            }
            return mColumnList
        }

    override val name: String
        get() = _TABLE_NAME


    // Public enumerators
    enum class Column : SQLiteColumn {
        /**
         * ID is the only entry here flagged not-null and primary key; the other four allow nulls,
         * and no entry has a default.
         */
        ID                   ("id"                 , "VARCHAR", true , true , null),
        MAGAZINE_ID          ("magazine_id"        , "VARCHAR", false, false, null),
        NAME                 ("name"               , "VARCHAR", false, false, null),
        DEFAULT_LANGUAGE     ("default_language"   , "CHAR"   , false, false, null),
        POSITION             ("position", "INT"    , false, false, null);

        override var columnName   = ""
        override var type         = ""
        override var isNotNull    = false
        override var isPrimaryKey = false
        override var defaultValue: String? = null

        override val position: Int
            get() = 0

        constructor(columnName: String, type: String, isNotNull: Boolean, isPrimaryKey: Boolean, defaultValue: String?) {
            this.columnName = columnName
            this.type = type
            this.isNotNull = isNotNull
            this.isPrimaryKey = isPrimaryKey
            this.defaultValue = defaultValue
        }
    }


    // Public constants
    companion object {
        const val _TABLE_NAME = "magazine_edition"
    }

}
