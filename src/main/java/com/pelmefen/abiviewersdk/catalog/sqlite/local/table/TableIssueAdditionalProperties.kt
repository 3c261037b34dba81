/*
 * Defines the schema of the issue_additional_properties table, which stores name and value pairs
 * per issue. The Column enum supplies each column's name, type and flags, and columnList exposes
 * them in enum order through SQLiteTable. Index gives three Int slots, one per column.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableIssueAdditionalProperties : SQLiteTable {

    private var mColumnList: List<SQLiteColumn>? = null

    //======================================================================================================================
    //region SQLiteTable Implementation
    //----------------------------------------------------------------------------------------------------------------------
    override val name: String
        get() = _TABLE_NAME

    /**
     * Created lazily from Column.values(), giving ISSUE_ID, NAME and VALUE in that order. Later
     * reads return the cached list.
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
         * The key is ISSUE_ID and NAME, so an issue keeps one row per property name.
         */
        ISSUE_ID("issue_id", "VARCHAR", true, true, null),
        /**
         * NAME is part of the key but lacks the not-null flag. SQLite lets a non-integer
         * primary-key column hold NULL unless NOT NULL is declared, and it treats those NULLs as
         * distinct from each other.
         */
        NAME("name", "VARCHAR", false, true, null),
        /**
         * VALUE is TEXT with no constraint, so any value, including null, is stored as given.
         */
        VALUE("value", "TEXT", false, false, null);

        /**
         * position is the ordinal and positionOneBased adds one when the entry is built: ISSUE_ID
         * gives 0 and 1, NAME 1 and 2, VALUE 2 and 3.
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
        var issueId: Int = 0
        var name: Int = 0
        var value: Int = 0
    }
    //endregion
    //======================================================================================================================

    companion object {

  //======================================================================================================================
      //region Statics
      //----------------------------------------------------------------------------------------------------------------------
      const val _TABLE_NAME = "issue_additional_properties"

     //endregion
      //======================================================================================================================
  }
}
