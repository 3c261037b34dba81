/*
 * Declares the extra_content SQLite table, whose columns mix varchar identifiers, text bodies and
 * boolean flags. The name comes from the companion constant, and columnList is built from the
 * Column enum on first read and kept. Index has an Int per column, each starting at 0.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableExtraContent : SQLiteTable {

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
        var title: Int = 0
        var caption: Int = 0
        var type: Int = 0
        var embedded: Int = 0
        var restricted: Int = 0
        var localContent: Int = 0
        var viewMode: Int = 0
        var icon: Int = 0
        var groupId: Int = 0
        var definition: Int = 0
    }

    /**
     * Each entry passes name, SQL type, isNotNull and isPrimaryKey in that order; defaultValue is
     * omitted everywhere, so it stays null.
     */
    enum class Column(override val columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String? = null): SQLiteColumn {
        ID("id", "varchar", false, false),
        ISSUE_ID("issue_id", "varchar", false, false),
        PAGE_ID("page_id", "varchar", false, false),
        /**
         * TITLE, CAPTION and DEFINITION use text rather than varchar.
         */
        TITLE("title", "text", false, false),
        CAPTION("caption", "text", false, false),
        TYPE("type", "varchar", false, false),
        /**
         * EMBEDDED and RESTRICTED are passed isNotNull = true, while the third boolean,
         * LOCAL_CONTENT, is passed false.
         */
        EMBEDDED("embedded", "boolean", true, false),
        RESTRICTED("restricted", "boolean", true, false),
        LOCAL_CONTENT("local_content", "boolean", false, false),
        VIEW_MODE("view_mode", "varchar", false, false),
        ICON("icon", "varchar", false, false),
        GROUP_ID("group_id", "varchar", false, false),
        DEFINITION("definition", "text", false, false);

        override val position: Int
            get() = 0
    }

    companion object {
        const val _TABLE_NAME = "extra_content"
    }
}
