/*
 * Describes the SQLite note table to the SQLiteTable abstraction. It pairs the table name with an
 * enum whose constants define each column's name, SQL type, not-null and primary-key flags,
 * default and position.
 */
package com.pelmefen.abiviewersdk.userContent.models.sqlite

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableNote : SQLiteTable {

    companion object {
        const val _TABLE_NAME = "note"
    }

    class Index {
        var id = 0
        var objectId = 0
        var objectType = 0
        var issueId = 0
        var position = 0
        var title = 0
        var description = 0
        var data = 0
        var timestamp = 0
    }

    override val name: String
        get() = _TABLE_NAME

    /**
     * Stays uninitialized until columnList is first read, then holds that one list for the rest of
     * this object's life.
     */
    private lateinit var mColumnList: List<SQLiteColumn>
    override val columnList: List<SQLiteColumn>
        get() {
            if (!this::mColumnList.isInitialized) {
                // Column order follows the enum declaration, matching each constant's position.
                mColumnList = Column.values().toList()
            }
            return mColumnList
        }


    enum class Column(

            override var columnName: String,
            override var type: String,
            override var isNotNull: Boolean,
            override var isPrimaryKey: Boolean,
            override var defaultValue: String?

    ) : SQLiteColumn {
        /**
         * ID, OBJECT_ID, OBJECT_TYPE and ISSUE_ID all set isPrimaryKey and isNotNull; POSITION and
         * TIMESTAMP are the only INTEGER columns.
         */
        ID(columnName = "id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),
        OBJECT_ID(columnName = "object_id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),
        OBJECT_TYPE(columnName = "object_type", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),
        ISSUE_ID(columnName = "issue_id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),
        POSITION(columnName = "position", type = "INTEGER", isNotNull = false, isPrimaryKey = false, defaultValue = null),
        TITLE(columnName = "title", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),
        DESCRIPTION(columnName = "description", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),
        DATA(columnName = "data", type = "VARCHAR", isNotNull = false, isPrimaryKey = false, defaultValue = null),
        TIMESTAMP(columnName = "timestamp", type = "INTEGER", isNotNull = false, isPrimaryKey = false, defaultValue = null);

        /**
         * Starts at the ordinal, so ID gets 0 and POSITION gets 4. positionOneBased is copied from
         * it once, giving 1 and 5, and does not follow later reassignment.
         */
        override var position: Int = ordinal
        var positionOneBased: Int = position + 1
    }

}
