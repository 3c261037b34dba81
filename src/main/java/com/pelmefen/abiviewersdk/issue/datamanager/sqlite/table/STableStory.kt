/*
 * Declares the story schema through SQLiteTable: six columns, all nullable, none a primary key and
 * none with a default. The column list is created from Column on first access and cached in
 * mColumnList, and Index carries one Int per column, each starting at 0.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable
import java.util.Arrays

class STableStory : SQLiteTable {

    enum class Column constructor(override val columnName: String, override var type: String, override var isNotNull: Boolean, override var isPrimaryKey: Boolean, override var defaultValue: String?) : SQLiteColumn {
        ID("id", "varchar", false, false, null),
        ISSUE_ID("issue_id", "varchar", false, false,  null),
        HEADING("heading", "varchar", false, false, null),
        SUBHEADING("subheading", "varchar", false, false,  null),
        BYLINE("byline", "varchar", false, false, null),
        /**
         * Unlike the page table's position, this column is plain smallint and may be null.
         */
        POSITION("position", "smallint", false, false,  null);

        override val position: Int
            get() = 0
    }

    override val name : String
        get() = _TABLE_NAME
    private var mColumnList: List<SQLiteColumn>? = null
    override val columnList: List<SQLiteColumn>
        get() {
            if (mColumnList == null) {
                // Enum order sets list order: id, issue_id, heading, subheading, byline, position.
                mColumnList = Arrays.asList(*Column.values())
            }

            return mColumnList!!
        }

    class Index {
        var id: Int = 0
        var issueId: Int = 0
        var heading: Int = 0
        var subheading: Int = 0
        var byline: Int = 0
        var position: Int = 0
    }

    companion object {

        //table name
        const val _TABLE_NAME = "story"
    }

}
