/*
 * Describes the store_product_content SQLite table as plain data for the SQLiteTable interface.
 * The nested Column enum gives each column's name, declared type, NOT NULL flag, primary-key flag
 * and default value. columnList hands those constants out in declaration order and builds its list
 * only once. Index holds one mutable Int per column, all starting at 0.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

internal class TableStoreProductContent : SQLiteTable {

    internal class Index {
        var storeProductSku = 0
        var store = 0
        var platform = 0
        var contentId = 0
        var contentType = 0
        var supplement = 0
    }

    internal enum class Column(override var columnName: String,
                               override var type: String,
                               override var isNotNull: Boolean,
                               override var isPrimaryKey: Boolean,
                               override var defaultValue: String?): SQLiteColumn {
        /**
         * Five of the six columns are flagged both non-null and primary key; SUPPLEMENT is the
         * only nullable column outside the key.
         */
        STORE_PRODUCT_SKU("store_product_sku", "VARCHAR", true, true, null),
        STORE("store", "VARCHAR", true, true, null),
        PLATFORM("platform", "VARCHAR", true, true, null),
        CONTENT_ID("content_id", "VARCHAR", true, true, null),
        CONTENT_TYPE("content_type", "VARCHAR", true, true, null),
        SUPPLEMENT("supplement", "BOOLEAN", false, false, null);

        /**
         * position copies the ordinal when the constant is built, and positionOneBased adds 1, so
         * CONTENT_ID (ordinal 3) gets 3 and 4; both are var, so reassigning position later leaves
         * positionOneBased unchanged.
         */
        override var position = ordinal
        var positionOneBased = position + 1

    }

    companion object {
        internal const val _TABLE_NAME = "store_product_content"
    }

    override val name: String
        get() = _TABLE_NAME

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn>
        get() {
            // The first read fills the list from Column.values() in declaration order, and later
            // reads return that same instance.
            if (!::mColumnList.isInitialized)
                mColumnList = listOf(*Column.values())
            return mColumnList
        }
}
