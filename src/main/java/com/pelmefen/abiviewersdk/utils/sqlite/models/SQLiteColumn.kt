/*
 * Describes one column's schema: its name, type, constraints, optional default and position.
 */
package com.pelmefen.abiviewersdk.utils.sqlite.models

/**
 * SQLite column
 */
interface SQLiteColumn {
    val isNotNull: Boolean
    val isPrimaryKey: Boolean
    val columnName: String
    val type: String
    val defaultValue: String?
    val position: Int
}
