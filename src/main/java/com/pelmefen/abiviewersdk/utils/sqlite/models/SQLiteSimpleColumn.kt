package com.pelmefen.abiviewersdk.utils.sqlite.models

/**
 * SQLite simple column
 *
 * @property columnName
 * @property type
 * @property isNotNull
 * @property defaultValue
 * @property isPrimaryKey
 * @property position
 */
class SQLiteSimpleColumn (override var columnName: String,
                          override var type: String,
                          override var isNotNull: Boolean = false,
                          override var defaultValue: String? = null,
                          override var isPrimaryKey: Boolean = false,
                          override var position: Int = 0) : SQLiteColumn {

    /**
     * Only position is checked, and only at construction. Because it is a var, a negative value
     * can still be assigned later.
     */
    init {
        if (position < 0) {
            throw IllegalArgumentException("position value must be equal or greater than zero")
        }
    }
}
