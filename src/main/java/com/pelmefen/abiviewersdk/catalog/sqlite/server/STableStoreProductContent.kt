/*
 * Describes the store_product_content table, whose rows tie a store product sku to a store,
 * platform, content id and content type, plus a BOOLEAN supplement flag. Column entries give each
 * column's name, SQL type and flags; columnList caches them on first read in declaration order,
 * and name returns the constant. Index keeps one Int per column, all starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableStoreProductContent : SQLiteTable {


    // Private data members
    private lateinit var mColumnList: List<SQLiteColumn>


    // Public members
    class Index {
        // Fields follow the Column entries one for one, from storeProductSku through supplement.
        var storeProductSku = 0
        var store           = 0
        var platform        = 0
        var contentId       = 0
        var contentType     = 0
        var supplement      = 0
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
        /**
         * STORE_PRODUCT_SKU is the only entry flagged not-null and primary key; the other five
         * columns accept null and have no default.
         */
        STORE_PRODUCT_SKU       ("store_product_sku"        , "VARCHAR", true, true , null),
        STORE                   ("store"                    , "VARCHAR", false, false, null),
        PLATFORM                ("platform"                 , "VARCHAR", false, false, null),
        CONTENT_ID              ("content_id"               , "VARCHAR", false, false, null),
        CONTENT_TYPE            ("content_type"             , "VARCHAR", false, false, null),
        /**
         * SUPPLEMENT is declared BOOLEAN, the only non-VARCHAR column in this table.
         */
        SUPPLEMENT              ("supplement"               , "BOOLEAN", false, false, null);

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
        /**
         * The same string that the name property returns for this table.
         */
        const val _TABLE_NAME = "store_product_content"
    }

}
