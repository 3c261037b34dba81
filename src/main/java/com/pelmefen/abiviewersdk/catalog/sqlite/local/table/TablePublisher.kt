/*
 * Describes the publisher SQLite table with two text columns, ID as the not-null primary key and
 * NAME as a required non-key value. columnList returns both enum constants in declaration order,
 * cached after the first read, and name supplies the table name.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class TablePublisher : SQLiteTable {

    companion object {
        /**
         * The table name
         */
        const val _TABLE_NAME: String = "publisher"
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

        ID(columnName = "id", type = "VARCHAR", isNotNull = true, isPrimaryKey = true, defaultValue = null),

        NAME(columnName = "name", type = "VARCHAR", isNotNull = true, isPrimaryKey = false, defaultValue = null);

        override var position: Int = ordinal
        /**
         * Set at construction from the ordinal, so ID gets 1 and NAME gets 2; it is not
         * recalculated if position is later reassigned.
         */
        var positionOneBased: Int = position + 1
    }

    /**
     * The index of each column
     */
    class Index {
        /**
         * The ID column index
         */
        var id: Int = 0

        /**
         * The NAME column index
         */
        var name: Int = 0
    }

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn> get() {
        if (!::mColumnList.isInitialized) {
            mColumnList = listOf(*Column.values())
        }
        return mColumnList
    }

    /**
     * Returns the companion constant, so the name is the same for every instance.
     */
    override val name: String get() {
        return TablePublisher._TABLE_NAME
    }
}
