/*
 * Declares the area SQLite table: four varchar identifier columns and a varchar type, then seven
 * float geometry columns, exposed through a columnList cached from the Column enum on first read.
 * Index mirrors each column with an Int field starting at 0.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableArea : SQLiteTable {

    override val name: String = _TABLE_NAME

    override val columnList: List<SQLiteColumn> get() {
        if(!this::mColumnList.isInitialized) {
            mColumnList = Column.values().asList()
        }
        return mColumnList
    }

    private lateinit var mColumnList: List<SQLiteColumn>

     class Index {
        var id: Int = 0
        var issueId: Int = 0
        var pageId: Int = 0
        var extraContentId: Int = 0
        var type: Int = 0
        var x: Int = 0
        var y: Int = 0
        var zIndex: Int = 0
        var width: Int = 0
        var height: Int = 0
        var xNorm: Int = 0
        var yNorm: Int = 0
    }

    enum class Column(override val columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String? = null): SQLiteColumn {
        /**
         * None of the columns sets isPrimaryKey, and the identifier and type columns are the only
         * ones passed isNotNull = false.
         */
        ID("id", "varchar", false, isPrimaryKey = false),
        ISSUE_ID("issue_id", "varchar", false, false),
        PAGE_ID("page_id", "varchar", false, false),
        EXTRA_CONTENT_ID("extra_content_id", "varchar", false, false),
        TYPE("type", "varchar", false, isPrimaryKey = false),
        /**
         * X through Y_NORM are all float with isNotNull = true; defaultValue is left null for
         * every entry, including these.
         */
        X("x", "float", true, false),
        Y("y", "float", true, false),
        Z_INDEX("z_index", "float", true, false),
        WIDTH("width", "float", true, false),
        HEIGHT("height", "float", true, false),
        X_NORM("x_norm", "float", true, false),
        Y_NORM("y_norm", "float", true, false);

        override val position: Int
            get() = 0
    }

    companion object {
        const val _TABLE_NAME = "area"
    }
}
