/*
 * Describes the store_product table, keyed by sku, with store, type and description columns and
 * two BOOLEAN flags, special_offer and active. The Column enum holds each column's name, SQL type
 * and constraint flags; columnList turns the entries into a list on first access, and name returns
 * the table constant. Index has a matching Int per column, all starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableStoreProduct : SQLiteTable {


    // Private data members
    private lateinit var mColumnList: List<SQLiteColumn>


    // Public members
    class Index {
        var sku         = 0
        var store       = 0
        var type        = 0
        var description = 0
        var specialOffer = 0
        var active      = 0
    }


    // Built on first access from the Column entries
    override val columnList: List<SQLiteColumn>
        get() {
            // values() yields entries in declaration order, so SKU comes first and ACTIVE last;
            // reordering the entries reorders this list.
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
         * Only SKU is not-null and primary key; every other column may hold null, and none has a
         * default.
         */
        SKU                 ("sku"                , "VARCHAR", true, true , null),
        STORE               ("store"              , "VARCHAR", false, false, null),
        TYPE                ("type"               , "VARCHAR", false, false, null),
        DESCRIPTION         ("description"        , "VARCHAR", false, false, null),
        SPECIAL_OFFER       ("special_offer"      , "BOOLEAN", false, false, null),
        ACTIVE              ("active"             , "BOOLEAN", false, false, null);

        override var columnName   = ""
        override var type         = ""
        override var isNotNull    = false
        override var isPrimaryKey = false
        override var defaultValue: String? = null

        /**
         * Every entry reports 0 here, regardless of its place in the enum.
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
        const val _TABLE_NAME = "store_product"
    }

}
