/*
 * Describes the SQLite bookmark table to the shared SQLiteTable abstraction. It pairs a fixed
 * table name with one column definition per enum constant, each carrying its SQL type,
 * nullability, primary-key flag, default and zero-based position.
 */
package com.pelmefen.abiviewersdk.userContent.models.sqlite

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TableBookmark : SQLiteTable {

    companion object {
        const val _TABLE_NAME = "bookmark"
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
     * Filled on the first columnList read and reused afterwards, so every read returns the same
     * list instance.
     */
    private lateinit var mColumnList: List<SQLiteColumn>
    override val columnList: List<SQLiteColumn>
        get() {
            if (!this::mColumnList.isInitialized) {
                // Enum declaration order becomes column order, so moving a constant changes every
                // column's position.
                mColumnList = Column.values().toList()
            }
            return mColumnList
        }


    enum class Column(
        override val columnName: String,
        override var type: String,
        override var isNotNull: Boolean,
        override var isPrimaryKey: Boolean,
        override var defaultValue: String?
    ) : SQLiteColumn {
        /**
         * The first four columns are all flagged not-null and primary key; the five after them are
         * nullable with no default.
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

        override var position: Int = ordinal
        /**
         * Computed once at construction from the ordinal: TIMESTAMP has ordinal 8, so its position
         * is 8 and positionOneBased is 9. Reassigning position later does not change this value.
         */
        var positionOneBased: Int = position + 1

    }

}
