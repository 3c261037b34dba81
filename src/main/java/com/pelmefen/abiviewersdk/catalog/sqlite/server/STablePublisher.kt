/*
 * Describes the publisher table, which has two VARCHAR columns, id and name. The enum carries each
 * column's metadata, columnList exposes the entries in declaration order once built, and name
 * returns the table constant.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STablePublisher : SQLiteTable {


    // Private data members
    private lateinit var mColumnList: List<SQLiteColumn>


    // Public members
    class Index {
        // Holds one Int per column, matching the Column entries; both start at 0.
        var id                = 0
        var name              = 0

    }


    // Built on first access from the Column entries
    override val columnList: List<SQLiteColumn>
        get() {
            if (!this::mColumnList.isInitialized) {
                mColumnList = listOf(*Column.values())
            }
            return mColumnList
        }

    override val name: String
        get() = _TABLE_NAME


    // Public enumerators
    enum class Column : SQLiteColumn {
        ID                 ("id"                 , "VARCHAR", true , true , null),
        /**
         * NAME is required (not-null) but is not part of the key, unlike ID, which is both.
         */
        NAME               ("name"               , "VARCHAR", true , false, null);

        override var columnName   = ""
        override var type         = ""
        override var isNotNull    = false
        override var isPrimaryKey = false
        override var defaultValue: String? = null

        override val position: Int
            get() = 0

        /**
         * Each entry passes its metadata here; because the properties are var, a later assignment
         * changes that constant for every user of the enum.
         */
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
        const val _TABLE_NAME = "publisher"
    }

}
