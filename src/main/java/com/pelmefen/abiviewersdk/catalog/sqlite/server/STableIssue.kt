/*
 * Describes the server-side issue table as SQLiteTable metadata. Column lists fifteen columns,
 * each with its name, declared type, NOT NULL flag, primary-key flag and default value, and
 * columnList exposes them in declaration order. Index mirrors the columns with one mutable Int
 * each, all starting at 0. Only ID is non-null and marked as primary key; every other column is
 * nullable and has no default.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.server

import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteColumn
import com.pelmefen.abiviewersdk.utils.sqlite.models.SQLiteTable

internal class STableIssue : SQLiteTable {

    internal class Index {
        var id = 0
        var magazineId = 0
        var magazineEditionId = 0
        var year = 0
        var number = 0
        var label = 0
        var teaser = 0
        var language = 0
        var publicationDate = 0
        var publicationTimespan = 0
        var summary = 0
        var preview = 0
        var free = 0
        var published = 0
        var latestExport = 0
    }

    internal enum class Column(override var columnName: String,
                               override var type: String,
                               override var isNotNull: Boolean,
                               override var isPrimaryKey: Boolean,
                               override var defaultValue: String?): SQLiteColumn {
        /**
         * Type strings such as CHAR, TIMESTAMP, BOOLEAN and DATETIME are passed through as text;
         * SQLite accepts any declared type name and maps it to a type affinity instead of
         * rejecting it.
         */
        ID("id", "VARCHAR", true, true, null),
        MAGAZINE_ID("magazine_id", "VARCHAR", false, false, null),
        MAGAZINE_EDITION_ID("magazine_edition_id", "VARCHAR", false, false, null),
        YEAR("year", "CHAR", false, false, null),
        NUMBER("number", "VARCHAR", false, false, null),
        LABEL("label", "VARCHAR", false, false, null),
        TEASER("teaser", "TEXT", false, false, null),
        LANGUAGE("language", "CHAR", false, false, null),
        PUBLICATION_DATE("publication_date", "TIMESTAMP", false, false, null),
        PUBLICATION_TIMESPAN("publication_timespan", "INT", false, false, null),
        SUMMARY("summary", "BOOLEAN", false, false, null),
        PREVIEW("preview", "BOOLEAN", false, false, null),
        FREE("free", "BOOLEAN", false, false, null),
        PUBLISHED("published", "BOOLEAN", false, false, null),
        LATEST_EXPORT("latest_export", "DATETIME", false, false, null);

        /**
         * This getter returns 0 for every constant, whatever its ordinal or place in the
         * declaration.
         */
        override val position: Int
            get() = 0
    }

    companion object {
        internal const val _TABLE_NAME = "issue"
    }

    override val name: String
        get() = _TABLE_NAME

    private lateinit var mColumnList: List<SQLiteColumn>

    override val columnList: List<SQLiteColumn>
        get() {
            // Built lazily on the first read from Column.values() and cached, so every later read
            // returns the same list in declaration order.
            if (!::mColumnList.isInitialized)
                mColumnList = listOf(*Column.values())
            return mColumnList
        }
}
