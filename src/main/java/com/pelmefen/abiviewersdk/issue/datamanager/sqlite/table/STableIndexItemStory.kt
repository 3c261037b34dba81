/*
 * Declares the index_item_story schema through SQLiteTable: its name and three varchar columns,
 * all nullable and none a primary key. The column list is built from Column on first access and
 * cached in mColumnList, and Index keeps one Int per column, each starting at 0.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable
import java.util.Arrays

class STableIndexItemStory : SQLiteTable {
    override val name: String
        get() = _TABLE_NAME
    private var mColumnList: List<SQLiteColumn>? = null
    override val columnList: List<SQLiteColumn>
        get() {
            if (mColumnList == null) {
                // Arrays.asList yields a fixed-size list in enum order: index_item_id, story_id,
                // issue_id.
                mColumnList = Arrays.asList(*Column.values())
            }
            return mColumnList!!
        }

    enum class Column constructor(override val columnName: String, override var type: String, override var isNotNull: Boolean, override var isPrimaryKey: Boolean, override var defaultValue: String?) : SQLiteColumn {
        INDEX_ITEM_ID("index_item_id", "varchar", false,false, null),
        STORY_ID("story_id", "varchar", false,false, null),
        ISSUE_ID("issue_id", "varchar", false,false, null);

        override val position: Int
            get() = 0
    }

    class Index {
        var indexItemId: Int = 0
        var storyId: Int = 0
        var issueId: Int = 0
    }

    companion object {

        //table name
        const val _TABLE_NAME = "index_item_story"
    }
}
