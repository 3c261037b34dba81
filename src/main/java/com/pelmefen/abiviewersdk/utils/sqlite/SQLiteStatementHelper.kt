/*
 * Binds Kotlin values into an Android SQLiteStatement's parameter slots. Every method first
 * rejects a null statement with an IllegalArgumentException, before anything is bound. The
 * nullable overloads bind SQL NULL when the value is missing, while the non-null overloads bind
 * the value directly. Booleans are written as integers.
 */
package com.pelmefen.abiviewersdk.utils.sqlite

import android.database.sqlite.SQLiteStatement

/**
 * SQLite Statement helper class
 */
object SQLiteStatementHelper {
    /**
     * Nullable overload: a null value binds SQL NULL at the 1-based index instead of failing, so
     * optional columns can reuse one prepared insert.
     */
    fun bindLong(statement: SQLiteStatement?, index: Int, value: Long?) {
        if (statement == null) throw IllegalArgumentException()
        if (value != null) {
            statement.bindLong(index, value)
        } else {
            statement.bindNull(index)
        }
    }

    fun bindString(statement: SQLiteStatement?, index: Int, value: String?) {
        if (statement == null) throw IllegalArgumentException()
        if (value != null) {
            statement.bindString(index, value)
        } else {
            statement.bindNull(index)
        }
    }

    /**
     * Stores true as 1 and false as 0, since SQLite has no boolean type; a null Boolean becomes
     * NULL, not false.
     */
    fun bindBoolean(statement: SQLiteStatement?, index: Int, value: Boolean?) {
        if (statement == null) throw IllegalArgumentException()
        if (value != null) {
            statement.bindLong(index, if (value) 1 else 0)
        } else {
            statement.bindNull(index)
        }
    }

    fun bindDouble(statement: SQLiteStatement?, index: Int, value: Double?) {
        if (statement == null) throw IllegalArgumentException()
        if (value != null) {
            statement.bindDouble(index, value)
        } else {
            statement.bindNull(index)
        }
    }

    /**
     * Non-null overload for values that are never missing: it skips the NULL branch, but it still
     * throws IllegalArgumentException, with no message, for a null statement.
     */
    fun bindLong(statement: SQLiteStatement?, index: Int, value: Long) {
        if (statement == null) throw IllegalArgumentException()
        statement.bindLong(index, value)
    }

    fun bindBoolean(statement: SQLiteStatement?, index: Int, value: Boolean) {
        if (statement == null) throw IllegalArgumentException()
        statement.bindLong(index, if (value) 1 else 0)
    }

    fun bindDouble(statement: SQLiteStatement?, index: Int, value: Double) {
        if (statement == null) throw IllegalArgumentException()
        statement.bindDouble(index, value)
    }
}
