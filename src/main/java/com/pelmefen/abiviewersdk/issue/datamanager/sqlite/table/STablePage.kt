/*
 * Declares the page schema through SQLiteTable: seven columns, of which position, width, height
 * and raster are not-null, and none is a primary key or has a default. columnList builds its list
 * from Column once and keeps it in mColumnList, and Index holds one Int per column.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable
import java.util.Arrays

class STablePage : SQLiteTable {


    enum class Column constructor(override val columnName: String, override var type: String, override var isNotNull: Boolean, override var isPrimaryKey: Boolean, override var defaultValue: String?) : SQLiteColumn {
        ID("id", "varchar", false, false,  null),
        ISSUE_ID("issue_id", "varchar", false, false,  null),
        POSITION("position", "smallint unsigned", true, false, null),
        LABEL("label", "varchar", false, false,  null),
        WIDTH("width", "float", true,false, null),
        HEIGHT("height", "float", true,false, null),
        RASTER("raster", "boolean", true, false,  null);

        /**
         * Returns 0 for every constant, so it does not reflect enum order and is unrelated to the
         * POSITION column above.
         */
        override val position: Int
            get() = 0
    }

    override val name: String
        get() = _TABLE_NAME

    private var mColumnList: List<SQLiteColumn>? = null
    override val columnList: List<SQLiteColumn>
        get() {
            if (mColumnList == null) {
                // List order follows the enum: id, issue_id, position, label, width, height,
                // raster.
                mColumnList = Arrays.asList(*Column.values())
            }

            return mColumnList!!
        }

    class Index {
        var id: Int = 0
        var issueId: Int = 0
        var position: Int = 0
        var label: Int = 0
        var width: Int = 0
        var height: Int = 0
        var raster: Int = 0
    }

    companion object {

        //table name
        const val _TABLE_NAME = "page"
    }

}
