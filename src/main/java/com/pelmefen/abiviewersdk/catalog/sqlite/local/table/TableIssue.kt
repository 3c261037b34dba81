/*
 * Declares the issue table schema for the catalog database. Its Column enum lists fifteen columns,
 * each with an SQL type and not-null, primary-key and default settings. columnList hands these out
 * in declaration order through SQLiteTable, so shared helpers can generate SQL from them. Only ID
 * is required and every other column may be null, while Index offers one Int field per column for
 * callers to fill.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableIssue : SQLiteTable {

    private var mColumnList: List<SQLiteColumn>? = null

    //======================================================================================================================
    //region SQLiteTable Implementation
    //----------------------------------------------------------------------------------------------------------------------
    override val name: String
        get() = _TABLE_NAME

    /**
     * Filled on first read from Column.values() and reused afterwards. The list follows enum
     * order, with ID first and LATEST_EXPORT last.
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
         * ID is the single primary key and the only not-null column, so an issue can be stored
         * with nothing but its id.
         */
        ID("id", "VARCHAR", true, true, null),
        MAGAZINE_ID("magazine_id", "VARCHAR", false, false, null),
        MAGAZINE_EDITION_ID("magazine_edition_id", "VARCHAR", false, false, null),
        /**
         * Types such as CHAR, DATETIME and BOOLEAN are only declared names. SQLite maps CHAR and
         * VARCHAR to TEXT affinity, INT to INTEGER, and DATETIME and BOOLEAN to NUMERIC, so it
         * enforces no lengths, date formats or true/false values.
         */
        YEAR("year", "CHAR", false, false, null),
        NUMBER("number", "VARCHAR", false, false, null),
        LABEL("label", "VARCHAR", false, false, null),
        TEASER("teaser", "TEXT", false, false, null),
        LANGUAGE("language", "CHAR", false, false, null),
        PUBLICATION_DATE("publication_date", "DATETIME", false, false, null),
        PUBLICATION_TIMESPAN("publication_timespan", "INT", false, false, null),
        SUMMARY("summary", "BOOLEAN", false, false, null),
        PREVIEW("preview", "BOOLEAN", false, false, null),
        FREE("free", "BOOLEAN", false, false, null),
        PUBLISHED("published", "BOOLEAN", false, false, null),
        LATEST_EXPORT("latest_export", "DATETIME", false, false, null);

        /**
         * position copies the ordinal and positionOneBased adds one at construction, so LANGUAGE
         * is 7 and 8. The last entry, LATEST_EXPORT, is 14 and 15.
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
         * All fields default to 0 and are not linked to the enum, so each new Column entry needs
         * its own field added here by hand.
         */
        var id: Int = 0
        var magazineId: Int = 0
        var magazineEditionId: Int = 0
        var year: Int = 0
        var number: Int = 0
        var label: Int = 0
        var teaser: Int = 0
        var language: Int = 0
        var publicationDate: Int = 0
        var publicationTimespan: Int = 0
        var summary: Int = 0
        var preview: Int = 0
        var free: Int = 0
        var published: Int = 0
        var latestExport: Int = 0
    }
    //endregion
    //======================================================================================================================

    companion object {

 //======================================================================================================================
      //region Statics
      //----------------------------------------------------------------------------------------------------------------------
      const val _TABLE_NAME = "issue"

     //endregion
      //======================================================================================================================
  }
}
