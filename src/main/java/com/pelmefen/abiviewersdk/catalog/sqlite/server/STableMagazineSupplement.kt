/*
 * Describes the magazine_supplement table, which pairs a parent magazine id with a supplement
 * magazine id. Its Column enum supplies the column metadata, columnList returns those entries in
 * declaration order, and name returns the constant below.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableMagazineSupplement : SQLiteTable {


    // Private data members
    private lateinit var mColumnList: List<SQLiteColumn>


    // Public members
    class Index {
        var parentMagazineId     = 0
        var supplementMagazineId = 0
    }


    // Built on first access from the Column entries
    override val columnList: List<SQLiteColumn>
        get() {
            // Built on the first read and reused after that.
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
         * Both entries set isNotNull and isPrimaryKey to true, so this is the one table in these
         * files with two primary-key columns.
         */
        PARENT_MAGAZINE_ID      ("parent_magazine_id"      , "VARCHAR", true , true , null),
        SUPPLEMENT_MAGAZINE_ID  ("supplement_magazine_id"  , "VARCHAR", true , true , null);

        override var columnName   = ""
        override var type         = ""
        override var isNotNull    = false
        override var isPrimaryKey = false
        override var defaultValue: String? = null

        /**
         * Both entries report 0 here; column order comes from the enum's declaration order in
         * columnList.
         */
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
        const val _TABLE_NAME = "magazine_supplement"
    }

}
