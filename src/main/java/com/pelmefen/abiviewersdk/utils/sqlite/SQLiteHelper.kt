/*
 * Wraps common SQLiteDatabase work: raw selects whose rows are handed to callback interfaces,
 * single and batched inserts, updates, deletes, and transactions driven by a hook interface. It
 * also builds CREATE TABLE text from column models and reads such models back from a live table.
 * The select, update, delete and non-batched insert methods are @Synchronized on this singleton,
 * so those calls run one at a time across all databases, while insertMany, doInTransaction and the
 * schema helpers take no lock. Select callbacks may use the cursor only during the call, because
 * it is closed right afterwards.
 */
package com.pelmefen.abiviewersdk.utils.sqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteSimpleColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import timber.log.Timber

object SQLiteHelper {
    /**
     * Callbacks for the value-returning select: onCursorReady receives the cursor already on its
     * first row and must move through the rest itself, and its return value becomes the select
     * result.
     */
    interface OnCursorEvent<Result> {
        fun onCursorReady(cursor: Cursor): Result?
        fun onCursorEmpty(): Result?
        fun onCursorError(): Result
    }

    /**
     * Callbacks for the row-walking select, which moves the cursor itself and lets the callbacks
     * accumulate results into the caller's data object.
     */
    interface OnSingleCursorEvent<BundleObj> {
        fun onCursorReady(cursor: Cursor, data : BundleObj)
        fun onCursorMovedAt(position: Int, cursor: Cursor, data : BundleObj)
        fun onCursorEmpty(data : BundleObj)
        fun onCursorError(data : BundleObj): BundleObj
    }

    /**
     * Chooses onCursorReady or onCursorEmpty by whether moveToFirst succeeds, then closes the
     * cursor. An SQLException thrown by the query or by either callback is logged, and
     * onCursorError's value is returned instead.
     */
    @Synchronized
    fun <Result> select(database: SQLiteDatabase, query: String, selectionArgs: Array<String>?, cursorEvent: OnCursorEvent<Result>?): Result? {
        if (cursorEvent == null) {
            throw NullPointerException("cursorEvent arg cannot be null")
        }

        var result: Result?

        try {
            val cursor: Cursor = database.rawQuery(query, selectionArgs)
            result = if (cursor.moveToFirst()) {
                cursorEvent.onCursorReady(cursor)
            } else {
                cursorEvent.onCursorEmpty()
            }

            if (!cursor.isClosed) {
                cursor.close()
            }
        } catch (e: SQLException) {
            Timber.e("SQLException: %s", e.message)
            result = cursorEvent.onCursorError()
        }

        return result
    }

    /**
     * Calls onCursorReady once, then onCursorMovedAt for every row with a 1-based position; for
     * three rows the positions are 1, 2 and 3. The same data instance passed in is returned,
     * unless an SQLException makes onCursorError supply the result.
     */
    @Synchronized
    fun <BundleObj> select(database: SQLiteDatabase?, query: String, selectionArgs: Array<String>?, data: BundleObj, cursorEvent: OnSingleCursorEvent<BundleObj>?): BundleObj {
        if (cursorEvent == null) {
            throw NullPointerException("cursorEvent arg cannot be null")
        }
        if (database == null) {
            throw NullPointerException("database arg cannot be null")
        }

        var result: BundleObj

        try {
            val cursor: Cursor = database.rawQuery(query, selectionArgs)
            if (cursor.moveToFirst()) {
                var index = 0
                cursorEvent.onCursorReady(cursor, data)
                do {
                    cursorEvent.onCursorMovedAt(++index, cursor, data)
                } while (cursor.moveToNext())
            } else {
                cursorEvent.onCursorEmpty(data)
            }
            result = data

            if (!cursor.isClosed) {
                cursor.close()
            }
        } catch (e: SQLException) {
            Timber.e("SQLException: %s", e.message)
            result = cursorEvent.onCursorError(data)
        }

        return result
    }

    interface OnItemEvent<MyObject> {
        fun onItemReady(item: MyObject)
    }

    interface OnCreateContentValueEvent<Item> {
        // must return either the recycledContentValue or a new one
        fun onCreateContentValue(item: Item, recycledContentValue: ContentValues): ContentValues
    }

    /**
     * Binds one list item into the precompiled insert; itemPosition is the item's 0-based index in
     * the list passed to insertMany.
     */
    interface OnBindStatementListener<T> {
        fun onBindStatement(item : T, statement : SQLiteStatement, itemPosition : Int)
    }

    /**
     * Android returns the new row ID, or -1 if the insert failed.
     */
    @Synchronized
    fun insert(database: SQLiteDatabase, table: String, values: ContentValues): Long {
        return database.insert(table, null, values)
    }

    /**
     * One ContentValues is cleared and handed to the callback for each item, so a callback must
     * not keep it after returning. Only the row ID of the last insert is returned, and an empty
     * list returns 0.
     */
    @Synchronized
    fun <Item> insert(database: SQLiteDatabase, table: String, values: List<Item>, event: OnCreateContentValueEvent<Item>): Long {
        var result: Long = 0

        val contentValues = ContentValues()

        for (item in values) {
            contentValues.clear()
            val newContentValues = event.onCreateContentValue(item, contentValues)
            result = database.insert(table, null, newContentValues)
        }

        return result
    }

    /**
     * Compiles one INSERT, then for each item binds, executes and clears bindings so that no value
     * carries over to the next row. Returned IDs follow list order. No transaction is opened here.
     */
    fun <Item> insertMany(database: SQLiteDatabase, tableName: String, values : List<Item>, numColumns : Int, event: OnBindStatementListener<Item>): ArrayList<Long> {
        Timber.i("START insertMany...")
        var startMillis = System.currentTimeMillis()

        val result = ArrayList<Long>()

        // numColumns 3 gives "?,?,?"; a value of 1 or less still gives a single "?" because the
        // loop range is then empty.
        var questionMarksStr = "?"
        for (i in 0 until numColumns - 1) {
            questionMarksStr += ",?"
        }
        val statement = database.compileStatement("INSERT INTO $tableName values($questionMarksStr)")
        for ((index, item) in values.withIndex()) {
            event.onBindStatement(item, statement, index)
            result.add(statement.executeInsert())
            statement.clearBindings()
        }
        // Releases the compiled statement once every row has been written.
        statement.releaseReference()

        Timber.i("...insertMany FINISHED in %d millis", System.currentTimeMillis() - startMillis)
        return result
    }

    /**
     * algorithm is one of the SQLiteDatabase.CONFLICT_* constants, which decides what happens when
     * the row clashes with a unique or primary key.
     */
    @Synchronized
    fun insertWithOnConflict(database: SQLiteDatabase?, table: String, values: ContentValues, algorithm: Int): Long {
        if (database == null) {
            throw NullPointerException("database arg cannot be null")
        }

        return database.insertWithOnConflict(table, null, values, algorithm)
    }

    @Synchronized
    fun update(database: SQLiteDatabase, table: String, values: ContentValues, whereClause: String?,
                                     whereArgs: Array<String>?): Int {
        return database.update(table, values, whereClause, whereArgs)
    }

    @Synchronized
    fun delete(database: SQLiteDatabase?, table: String, whereClause: String, whereArgs: Array<String>?): Int {
        if (database == null) {
            throw IllegalArgumentException()
        }

        return database.delete(table, whereClause, whereArgs)
    }

    /**
     * doInTransaction calls these hooks in a fixed order: before-start, the work, the success
     * check, then exactly one of success or rollback.
     */
    interface OnTransactionEvent<Data, Result> {
        /**
         * Perform in onTransactionBeforeStart the queries for your transaction.
         */
        fun onTransactionBeforeStart(database: SQLiteDatabase, data: Data)

        /**
         * DO NOT call lock methods like: db.endTransaction();db.beginTransaction();db.setTransactionSuccessful();
         */
        fun doInTransaction(database: SQLiteDatabase, data: Data): Result

        /**
         * @return true if you want to commit the changes to database
         */
        fun isTransactionSuccessfull(database: SQLiteDatabase, data: Data, transactionResult: Result): Boolean

        /**
         * Perform in onTransactionSuccess the queries for your transaction after the commit.
         */
        fun onTransactionSuccess(database: SQLiteDatabase, data: Data, transactionResult: Result)

        /**
         * Perform in onTransactionRollback the queries for your transaction after the rollback.
         */
        fun onTransactionRollback(database: SQLiteDatabase, data: Data, transactionResult: Result)
    }
    // implementation class to ease client usage when you need only the result
    abstract class OnSimpleTransactionEvent<Data, Result>: OnTransactionEvent<Data, Result> {
        /**
         * No-op defaults, so a subclass has to implement only doInTransaction and
         * isTransactionSuccessfull.
         */
        override fun onTransactionBeforeStart(database: SQLiteDatabase, data: Data) {}
        override fun onTransactionSuccess(database: SQLiteDatabase, data: Data, transactionResult: Result) {}
        override fun onTransactionRollback(database: SQLiteDatabase, data: Data, transactionResult: Result) {}
    }

    /**
     * Execute query in a transaction.
     */
    fun <Data, Result> doInTransaction(sqliteDatabase: SQLiteDatabase?, data: Data, callback: OnTransactionEvent<Data, Result>): Result
    {
        if (sqliteDatabase == null) {
            throw IllegalArgumentException()
        }
        // Runs before beginTransaction, so statements issued here are not part of the transaction
        // and a rollback does not undo them.
        callback.onTransactionBeforeStart(sqliteDatabase, data)
        var result: Result? = null
        sqliteDatabase.beginTransaction()
        var success = false
        // A Throwable from the work or from the success check is logged and not rethrown. success
        // then stays false, the transaction rolls back, and the rollback hook gets result as it
        // stood, which is null if the work threw.
        try {
            result = callback.doInTransaction(sqliteDatabase, data)
            success = callback.isTransactionSuccessfull(sqliteDatabase, data, result)
            if (success) {
                sqliteDatabase.setTransactionSuccessful()
            }
        } catch (t: Throwable) {
            Timber.e(t, "Could execute callback within transaction")
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. The success and
            // rollback hooks run after it, outside the transaction.
            sqliteDatabase.endTransaction()
            if (success) {
                callback.onTransactionSuccess(sqliteDatabase, data, result as Result)
            } else {
                callback.onTransactionRollback(sqliteDatabase, data, result as Result)
            }
        }
        return result as Result
    }

    /**
     * Every column contributes its name, its type, an optional NOT NULL and DEFAULT, and a
     * trailing ", ". Example: id INTEGER and name TEXT, with no key, give "CREATE TABLE t ( id
     * INTEGER, name TEXT)".
     */
    fun generateCreateTableSQL(tableName: String, columnList: List<SQLiteColumn>) : String {
        var sqlStr = StringBuilder("CREATE TABLE $tableName ( ")

        // The sort works on a copy, so the caller's list keeps its order.
        val localColumnList = columnList.toMutableList()

        // sort them by position first
        localColumnList.sortWith( Comparator<SQLiteColumn> { lhs, rhs -> if(lhs.position > rhs.position) 1 else -1 })

        val primaryKeyColumnList = ArrayList<SQLiteColumn>()

        // add every column
        for (column in localColumnList) {
            sqlStr.append(column.columnName)
            sqlStr.append(" ")

            sqlStr.append(column.type)
            sqlStr.append(if(column.isNotNull) " NOT NULL " else "")
            sqlStr.append(if(column.defaultValue != null) " DEFAULT ${column.defaultValue}" else "")
            sqlStr.append(", ")

            if(column.isPrimaryKey) {
                primaryKeyColumnList.add(column)
            }
        }

        // When key columns exist, the last ", " stays as the separator before the PRIMARY KEY
        // clause. Without any, its two characters are cut instead.
        if(primaryKeyColumnList.count() > 0) {
            sqlStr.append("PRIMARY KEY(")

            for(column in primaryKeyColumnList) {
                sqlStr.append(column.columnName)
                sqlStr.append(",")
            }

            // The builder is replaced only when StringUtils.removeLastChar returns non-null; the
            // key list's closing parenthesis follows.
            StringUtils.removeLastChar(sqlStr.toString())?.let {
                sqlStr = StringBuilder(it)
            }
            sqlStr.append(")")
        } else if (localColumnList.isNotEmpty()) {
            sqlStr.setLength(sqlStr.length - 2)
        }

        sqlStr.append(")")

        return sqlStr.toString()
    }

    fun generateCreateTableSQL(table: SQLiteTable) : String {
        return generateCreateTableSQL(table.name, table.columnList)
    }

    fun columnListFromPragmaTableInfo(database: SQLiteDatabase, tableName : String) : ArrayList<SQLiteColumn> {
        val cursor = database.rawQuery("pragma table_info($tableName)",null)

        val columns = ArrayList<SQLiteColumn>()

        if (cursor.moveToFirst()) {
            do {
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val type = cursor.getString(cursor.getColumnIndex("type"))
                val isNotNull = cursor.getInt(cursor.getColumnIndex("notnull")) != 0
                val defaultValue = cursor.getString(cursor.getColumnIndex("dflt_value"))
                // pk is non-zero for each column of the primary key, so a composite key marks
                // several columns.
                val isPrimaryKey = cursor.getInt(cursor.getColumnIndex("pk")) != 0
                val position = cursor.getInt(cursor.getColumnIndex("cid"))

                columns.add(SQLiteSimpleColumn(name, type, isNotNull, defaultValue, isPrimaryKey, position))
            } while (cursor.moveToNext())
        }

        cursor.close()

        return columns
    }

    /**
     * Lists tables from sqlite_master, skipping android_metadata, the locale table that Android
     * creates.
     */
    fun tableListFromSqliteMasterTable(database: SQLiteDatabase) : ArrayList<String> {
        val cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata'",null)

        val tables = ArrayList<String>()

        if (cursor.moveToFirst()) {
            do {
                val name = cursor.getString(cursor.getColumnIndex("name"))
                tables.add(name)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return tables
    }

    /**
     * No column list is named, so the statement expects exactly numColumns values in the table's
     * declared column order. The caller receives the statement and must release it.
     */
    fun compileInsertStatement(database : SQLiteDatabase, tableName : String, numColumns : Int) : SQLiteStatement {
        var questionMarksStr = "?"
        for (i in 0 until numColumns - 1) {
            questionMarksStr += ",?"
        }
        return database.compileStatement("INSERT INTO $tableName values($questionMarksStr)")
    }

    /**
     * Builds the same placeholders as compileInsertStatement, but a row that clashes with a unique
     * or primary key replaces the existing row.
     */
    fun compileInsertOrReplaceStatement(database : SQLiteDatabase?, tableName : String, numColumns : Int) : SQLiteStatement {
        if (database == null) {
            throw IllegalArgumentException()
        }
        var questionMarksStr = "?"
        for (i in 0 until numColumns - 1) {
            questionMarksStr += ",?"
        }
        return database.compileStatement("INSERT OR REPLACE INTO $tableName values($questionMarksStr)")
    }
}
