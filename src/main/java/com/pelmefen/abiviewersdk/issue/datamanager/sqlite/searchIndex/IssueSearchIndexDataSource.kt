/*
 * Searches an issue's search index for a text term. It builds a LIKE query over page_text_content
 * or story_text_content and runs it through SQLiteHelper.select, whose cursor callbacks fill the
 * list passed in as data. Column positions are looked up once when the cursor is ready and reused
 * on every row. A page search yields page ids, and a story search yields story-id and text pairs.
 * Rows whose id reads as null are dropped.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.table.STablePageTextContent
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex.table.STableStoryTextContent
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

import kotlin.Pair

class IssueSearchIndexDataSource {

    fun selectPagesWhereSearchTerm(database: SQLiteDatabase?, searchTerm: String): List<String> {
        val pageIds: MutableList<String> = ArrayList<String>()

        val query = getQuerySelectPageIdsWhereTextContentLike(searchTerm)

        // The callbacks fill pageIds in place and it is returned directly, so an empty cursor
        // gives an empty list, and an error returns whatever rows were added before it.
        SQLiteHelper.select(database, query, null, pageIds, object : SQLiteHelper.OnSingleCursorEvent<MutableList<String>?> {

            var pageTextContentIndex: STablePageTextContent.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<String>?) {
                pageTextContentIndex = STablePageTextContent.Index().apply {
                    pageId = cursor.getColumnIndex(STablePageTextContent.Column.PAGE_ID.columnName)
                }
            }

            override fun onCursorMovedAt(position: Int, cursor: Cursor, data: MutableList<String>?) {
                // If onCursorReady has not run, the index is null and the row is skipped.
                // getColumnIndex gives -1 for a missing column, and that value is passed on to
                // SQLiteCursorHelper unchanged.
                pageTextContentIndex?.pageId?.let {
                    val pageId = SQLiteCursorHelper.getString(cursor, it)
                    pageId?.let { data?.add(pageId) }
                }
            }

            override fun onCursorEmpty(data: MutableList<String>?) { }
            override fun onCursorError(data: MutableList<String>?): MutableList<String>? = null

        })

        return pageIds
    }


    fun selectStoriesWhereSearchTerm(database: SQLiteDatabase?, searchTerm: String): List<Pair<String, String?>> {
        val dataSource: MutableList<Pair<String, String?>> = ArrayList<Pair<String, String?>>()

        val query = getQuerySelectStoryIdsWhereTextContentLike(searchTerm)

        SQLiteHelper.select(database, query, null, dataSource, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String?>>?> {

            var storyTextContentIndex: STableStoryTextContent.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String?>>?) {
                storyTextContentIndex = STableStoryTextContent.Index().apply {
                    storyId = cursor.getColumnIndex(STableStoryTextContent.Column.STORY_ID.columnName)
                }
                // The text column's position is also needed because each story result carries its
                // matched text.
                storyTextContentIndex?.textContent = cursor.getColumnIndex(STableStoryTextContent.Column.TEXT_CONTENT.columnName)
            }

            override fun onCursorMovedAt(position: Int, cursor: Cursor, data: MutableList<Pair<String, String?>>?) {

                val storyId: String? = storyTextContentIndex?.let { SQLiteCursorHelper.getString(cursor, it.storyId) }
                val textContent: String? = storyTextContentIndex?.let { SQLiteCursorHelper.getString(cursor, it.textContent) }

                // Only rows with a non-null story id are kept; the paired text may still be null.
                storyId?.let {
                    data?.add(Pair(it, textContent))
                }

            }

            override fun onCursorEmpty(data: MutableList<Pair<String, String?>>?) { }
            override fun onCursorError(data: MutableList<Pair<String, String?>>?): MutableList<Pair<String, String?>>? = null

        })

        return dataSource
    }

    /**
     * Example: the term O'Neil becomes LIKE '%O''Neil%'. A % or _ inside the term is not escaped,
     * so it still acts as a LIKE wildcard.
     */
    protected fun getQuerySelectPageIdsWhereTextContentLike(textContent: String): String {
        // Single quotes are doubled so the term stays inside the SQL string literal
        return "SELECT * FROM page_text_content WHERE " + STablePageTextContent.Column.TEXT_CONTENT.columnName + " LIKE '%" + textContent.replace("'", "''") + "%'"
    }

    protected fun getQuerySelectStoryIdsWhereTextContentLike(textContent: String): String {
        // Single quotes are doubled so the term stays inside the SQL string literal
        return "SELECT * FROM story_text_content WHERE " + STableStoryTextContent.Column.TEXT_CONTENT.columnName + " LIKE '%" + textContent.replace("'", "''") + "%'"
    }
}
