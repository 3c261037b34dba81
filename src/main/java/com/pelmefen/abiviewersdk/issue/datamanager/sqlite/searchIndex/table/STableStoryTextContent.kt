/*
 * Declares the story_text_content SQLite table with two varchar columns, story_id and
 * text_content, neither passed isNotNull or isPrimaryKey as true. The name comes from the
 * companion constant, columnList is built from the Column enum on first read and kept, and Index
 * keeps an Int per column, all 0 initially.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

class STableStoryTextContent : SQLiteTable {

    override val name: String = _TABLE_NAME

    override val columnList: List<SQLiteColumn> get() {
        // Column.values() yields entries in declaration order, so the list is [STORY_ID,
        // TEXT_CONTENT]; reordering the enum reorders it.
        if(!this::mColumnList.isInitialized) {
            mColumnList = Column.values().asList()
        }
        return mColumnList
    }

    private lateinit var mColumnList: List<SQLiteColumn>

     class Index {
        var storyId: Int = 0
        var textContent: Int = 0
    }

    enum class Column(override val columnName: String, override var type: String,
                      override var isNotNull: Boolean, override var isPrimaryKey: Boolean,
                      override var defaultValue: String? = null): SQLiteColumn {
        STORY_ID("story_id", "varchar", false, false),
        TEXT_CONTENT("text_content", "varchar", false, false);

        override val position: Int
            get() = 0
    }

    companion object {
        const val _TABLE_NAME = "story_text_content"
    }
}
