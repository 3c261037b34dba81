/*
 * Describes the store_product SQLite table keyed by SKU, with store, type and description text
 * columns and two BOOLEAN flag columns, special_offer and active. Every column other than SKU
 * accepts null, and none has a default value. The Column enum feeds columnList, which copies the
 * constants into a list on first read and reuses it afterwards, and the Index class holds six
 * integer slots that all start at zero.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableStoreProduct : SQLiteTable {

    companion object {
        /**
         * The table name
         */
        const val _TABLE_NAME: String = "store_product"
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

        SKU(columnName = "sku", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),

        STORE(columnName = "store", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        TYPE(columnName = "type", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        DESCRIPTION(columnName = "description", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        /**
         * SPECIAL_OFFER and ACTIVE are the only BOOLEAN columns in this table, at positions 4 and
         * 5.
         */
        SPECIAL_OFFER(columnName = "special_offer", type = "BOOLEAN", isNotNull = false, isPrimaryKey = false, defaultValue = null),

        ACTIVE(columnName = "active", type = "BOOLEAN", isNotNull = false, isPrimaryKey = false, defaultValue = null);

        /**
         * Enum constants are single shared objects, so changing position or any other var here
         * affects every TableStoreProduct instance and every cached columnList.
         */
        override var position: Int = ordinal
        var positionOneBased: Int = position + 1
    }

    /**
     * The index of each column
     */
    class Index {
        /**
         * The SKU column index
         */
        var sku: Int = 0

        /**
         * The STORE column index
         */
        var store: Int = 0

        /**
         * The TYPE column index
         */
        var type: Int = 0

        /**
         * The DESCRIPTION column index
         */
        var description: Int = 0

        /**
         * The SPECIAL_OFFER column index
         */
        var specialOffer: Int = 0

        /**
         * The ACTIVE column index
         */
        var active: Int = 0
    }

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn> get() {
        // The cache is filled on the first read and never replaced, so later reads return the same
        // list object.
        if (!::mColumnList.isInitialized) {
            mColumnList = listOf(*Column.values())
        }
        return mColumnList
    }

    override val name: String get() {
        return TableStoreProduct._TABLE_NAME
    }
}
