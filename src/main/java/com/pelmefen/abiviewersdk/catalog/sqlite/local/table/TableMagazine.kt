/*
 * Holds the schema for the magazine table. Each Column entry carries a name, an SQL type and the
 * not-null, primary-key and default settings. columnList returns the entries in enum order through
 * SQLiteTable so shared SQL helpers can use them, and Index has one Int per column for callers to
 * set.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableMagazine : SQLiteTable {

    private var mColumnList: List<SQLiteColumn>? = null

    //======================================================================================================================
    //region SQLiteTable Implementation
    //----------------------------------------------------------------------------------------------------------------------
    override val name: String
        get() = _TABLE_NAME

    /**
     * The first read fills mColumnList from Column.values(), and later reads return the same list:
     * ID, PUBLISHER_ID, NAME, DEFAULT_LANGUAGE.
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
         * ID is the primary key and the only required column.
         */
        ID("id", "VARCHAR", true, true, null),
        /**
         * PUBLISHER_ID is a plain nullable VARCHAR with no foreign key declared here, so these
         * definitions do not enforce its link to a publisher row.
         */
        PUBLISHER_ID("publisher_id", "VARCHAR", false, false, null),
        NAME("name", "VARCHAR", false, false, null),
        DEFAULT_LANGUAGE("default_language", "CHAR", false, false, null);

        /**
         * position equals the ordinal and positionOneBased is fixed at the ordinal plus one, so
         * DEFAULT_LANGUAGE gives 3 and 4.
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
         * Each field starts at 0 and must be kept in step with the enum by hand.
         */
        var id: Int = 0
        var publisherId: Int = 0
        var name: Int = 0
        var defaultLanguage: Int = 0
    }
    //endregion
    //======================================================================================================================

    companion object {

  //======================================================================================================================
      //region Statics
      //----------------------------------------------------------------------------------------------------------------------
      const val _TABLE_NAME = "magazine"

     //endregion
      //======================================================================================================================
  }
}
