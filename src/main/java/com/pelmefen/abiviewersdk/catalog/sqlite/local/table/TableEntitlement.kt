/*
 * Describes the schema of the entitlement table for the catalog's SQLite layer. The Column enum
 * carries each column's name, SQL type, not-null and primary-key flags and default. columnList
 * exposes those entries in declaration order through the SQLiteTable interface, so generic code
 * can build SQL from them. Index is a plain holder with one Int per column.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableEntitlement : SQLiteTable {

    /**
     * Cache for columnList; it stays null until the first read.
     */
    private var mColumnList: List<SQLiteColumn>? = null

    //======================================================================================================================
    //region SQLiteTable Implementation
    //----------------------------------------------------------------------------------------------------------------------
    override val name: String
        get() = _TABLE_NAME

    /**
     * Built once from Column.values(), so the list follows enum order: CONTENT_ID, CONTENT_TYPE,
     * AUTHORIZATION, VISIBILITY, PRICE, CLAIMS. Adding or reordering enum entries changes the
     * column order that any generated SQL uses.
     */
    override val columnList: List<SQLiteColumn>
        get() {
            if (mColumnList == null) {
                mColumnList = listOf(*Column.values())
            }
            return mColumnList!!
        }
    //endregion
    //======================================================================================================================

    //======================================================================================================================
    //region Columns
    //----------------------------------------------------------------------------------------------------------------------
    enum class Column(
            override var columnName: String,
            override var type: String,
            override var isNotNull: Boolean,
            override var isPrimaryKey: Boolean,
            override var defaultValue: String?
    ) : SQLiteColumn {

        /**
         * CONTENT_ID and CONTENT_TYPE are both flagged as primary key and not null, so the pair
         * forms the key. One content id can therefore appear once per content type.
         */
        CONTENT_ID("content_id", "VARCHAR", true, true, null),
        CONTENT_TYPE("content_type", "VARCHAR", true, true, null),
        AUTHORIZATION("authorization", "INT", true, false, null),
        VISIBILITY("visibility", "INT", true, false, null),
        PRICE("price", "VARCHAR", false, false, null),
        CLAIMS("claims", "VARCHAR", false, false, null);

        /**
         * position is the enum ordinal and positionOneBased adds one, so PRICE gives 4 and 5.
         * positionOneBased is computed once at construction, so assigning position later does not
         * update it.
         */
        override var position: Int = ordinal
        var positionOneBased: Int = position + 1
    }
    //endregion
    //======================================================================================================================

    //======================================================================================================================
    //region Column Index Helper
    //----------------------------------------------------------------------------------------------------------------------
    class Index {
        /**
         * Every field starts at 0 and holds only what a caller assigns, one slot per column.
         */
        var contentId: Int = 0
        var contentType: Int = 0
        var authorization: Int = 0
        var visibility: Int = 0
        var price: Int = 0
        var claims: Int = 0
    }
    //endregion
    //======================================================================================================================

 companion object {

     //======================================================================================================================
      //region Statics
      //----------------------------------------------------------------------------------------------------------------------
      const val _TABLE_NAME = "entitlement"

     //endregion
      //======================================================================================================================
  }
}
