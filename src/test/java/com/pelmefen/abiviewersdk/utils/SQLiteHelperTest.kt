/*
 * Checks SQLiteHelper on an in-memory database whose only table comes from generateCreateTableSQL
 * for TableNote. Rows are written with insert, insertMany or insertWithOnConflict. They are read
 * through callback objects: OnSingleCursorEvent gathers every row into a data object, and
 * OnCursorEvent turns the cursor into a single value. Both callback types map an empty result or a
 * failing query to their own answers. doInTransaction runs a callback's work and commits only when
 * the callback approves the result and nothing threw; otherwise it rolls back.
 */
package com.pelmefen.abiviewersdk.utils

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.pelmefen.abiviewersdk.userContent.models.sqlite.TableNote
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SQLiteHelper on a table made from the project's TableNote: inserts, selects and transactions. */
@RunWith(RobolectricTestRunner::class)
class SQLiteHelperTest {
    /**
     * A null path gives a database that lives only in memory; JUnit builds a new instance per
     * test, so each test starts with an empty note table.
     */
    private val db = SQLiteDatabase.create(null).apply { execSQL(SQLiteHelper.generateCreateTableSQL(TableNote())) }

    /**
     * Fills only the four key columns; every other column stays null.
     */
    private fun row(id: String) = ContentValues().apply {
        put("id", id); put("object_id", "p1"); put("object_type", "page"); put("issue_id", "i1")
    }

    /**
     * Ordered by id so the list is stable; the data list is handed to every callback and returned
     * when the query ends.
     */
    private fun ids(): List<String> = SQLiteHelper.select(db, "SELECT id FROM note ORDER BY id", null, mutableListOf<String>(),
        object : SQLiteHelper.OnSingleCursorEvent<MutableList<String>> {
            override fun onCursorReady(cursor: Cursor, data: MutableList<String>) {}
            // Called once per row, appending the row's id.
            override fun onCursorMovedAt(position: Int, cursor: Cursor, data: MutableList<String>) { data.add(cursor.getString(0)) }
            override fun onCursorEmpty(data: MutableList<String>) {}
            // A failing query shows up as an "error" entry, so the assertions catch it instead of
            // seeing a short list.
            override fun onCursorError(data: MutableList<String>) = data.apply { add("error") }
        })

    @Test
    fun insertsAndSelects() {
        // The first row in an empty table gets row id 1.
        assertEquals(1L, SQLiteHelper.insert(db, "note", row("a")))
        // The 9 matches the nine placeholders bound per item below: the four keys, then null for
        // columns 5 to 9.
        val rowIds = SQLiteHelper.insertMany(db, "note", listOf("b", "c"), 9, object : SQLiteHelper.OnBindStatementListener<String> {
            override fun onBindStatement(item: String, statement: SQLiteStatement, itemPosition: Int) {
                statement.bindString(1, item); statement.bindString(2, "p1"); statement.bindString(3, "page"); statement.bindString(4, "i1")
                for (i in 5..9) statement.bindNull(i)
            }
        })
        // The two new rows continue the row ids after "a": 2 and 3.
        assertEquals(listOf(2L, 3L), rowIds)
        assertEquals(listOf("a", "b", "c"), ids())
        // the primary key is the four key columns together: the same row replaces, not adds
        SQLiteHelper.insertWithOnConflict(db, "note", row("a").apply { put("data", "new") }, SQLiteDatabase.CONFLICT_REPLACE)
        // Still three ids after the replace, and the next queries show that "a" now carries the
        // new data.
        assertEquals(listOf("a", "b", "c"), ids())

        val empty = object : SQLiteHelper.OnCursorEvent<String> {
            // Returns the first column of the current row: the note's data.
            override fun onCursorReady(cursor: Cursor) = cursor.getString(0)
            override fun onCursorEmpty() = "empty"
            override fun onCursorError() = "error"
        }
        // "new" proves the replacing insert overwrote the row's data.
        assertEquals("new", SQLiteHelper.select(db, "SELECT data FROM note WHERE id = ?", arrayOf("a"), empty))
        // No row matches "z", so the empty callback decides the result.
        assertEquals("empty", SQLiteHelper.select(db, "SELECT data FROM note WHERE id = ?", arrayOf("z"), empty))
        // Bad SQL reaches onCursorError instead of throwing out of select.
        assertEquals("error", SQLiteHelper.select(db, "SELECT nothing FROM nowhere", null, empty))
    }

    @Test
    fun transactionCommitsOnlyWhenApprovedAndWithoutThrowing() {
        val events = mutableListOf<String>()
        // Each run inserts one row; approve decides whether the result counts as success, and fail
        // throws after the insert has already run.
        fun run(id: String, approve: Boolean, fail: Boolean = false) = SQLiteHelper.doInTransaction(db, id,
            object : SQLiteHelper.OnSimpleTransactionEvent<String, Long?>() {
                override fun doInTransaction(database: SQLiteDatabase, data: String): Long? =
                    SQLiteHelper.insert(database, "note", row(data)).also { check(!fail) }
                override fun isTransactionSuccessfull(database: SQLiteDatabase, data: String, transactionResult: Long?) = approve
                override fun onTransactionSuccess(database: SQLiteDatabase, data: String, transactionResult: Long?) { events.add("commit $data") }
                override fun onTransactionRollback(database: SQLiteDatabase, data: String, transactionResult: Long?) { events.add("rollback $data") }
            })
        // Approved and without a throw: committed, and the insert's row id 1 comes back.
        assertEquals(1L, run("a", approve = true))
        run("b", approve = false)
        // A throw inside the transaction gives null and a rollback even though the callback would
        // approve.
        assertEquals(null, run("c", approve = true, fail = true))
        assertEquals(listOf("commit a", "rollback b", "rollback c"), events)
        // Only the committed row survives; the rolled-back inserts of "b" and "c" left nothing.
        assertEquals(listOf("a"), ids())
    }
}
