/*
 * Declares the page_text_content SQLite table for a SQLiteTable consumer: the name comes from the
 * companion constant and columnList from the Column enum, whose entries carry name, SQL type and
 * not-null and primary-key flags.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STablePageTextContent : SQLiteTable {

    override val name: String = _TABLE_NAME

    override val columnList: List<SQLiteColumn> get() {
        // Reading an unassigned lateinit would throw, so the first call fills mColumnList and
        // later calls return that same list.
        if(!this::mColumnList.isInitialized) {
            mColumnList = Column.values().asList()
        }
        return mColumnList
    }

    private lateinit var mColumnList: List<SQLiteColumn>

     class Index {
        var pageId: Int = 0
        var textContent: Int = 0
    }

    enum class Column(override val columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String? = null): SQLiteColumn {
        PAGE_ID("page_id", "varchar", false, false),
        TEXT_CONTENT("text_content", "varchar", false, false);

        override val position: Int
            get() = 0
    }

    companion object {
        const val _TABLE_NAME = "page_text_content"
    }
}
