/*
 * Describes a table as its name plus a list of column descriptions.
 */
package com.pelmefen.abiviewersdk.utils.sqlite.models

/**
 * SQLite table
 */
interface SQLiteTable {
    val name: String
    val columnList: List<SQLiteColumn>
}
