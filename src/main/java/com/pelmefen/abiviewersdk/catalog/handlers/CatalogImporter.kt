/*
 * Copies a magazine catalog from a server SQLite database into the local one, and can later prune
 * it. importCatalog runs nine per-table copies in a fixed order inside one transaction on the
 * destination, stops at the first failure, and logs each step's time with one shared Stopwatch.
 * Each copy selects every row of a source table, looks up the server column indexes once, and then
 * writes each row through one reused compiled statement bound by local column position.
 * purgeCatalogDB deletes issue-related rows whose ids are in neither a filter file nor a list of
 * downloaded ids. importCatalogEntitlementsList writes entitlement models into the local
 * entitlement table in a transaction of its own.
 */
package com.pelmefen.abiviewersdk.catalog.handlers

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableEntitlement
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableIssue
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazine
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineAlias
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineEdition
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineSupplement
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TablePublisher
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableStoreProduct
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableStoreProductContent
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableIssue
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableMagazine
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableMagazineAlias
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableMagazineEdition
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableMagazineSupplement
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STablePublisher
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableStoreProduct
import com.pelmefen.abiviewersdk.catalog.sqlite.server.STableStoreProductContent
import com.pelmefen.abiviewersdk.entitlements.models.Entitlement
import com.pelmefen.abiviewersdk.utils.collections.ListUtils
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteStatementHelper
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import java.io.File
import java.io.FileNotFoundException
import java.util.Scanner

import timber.log.Timber

/**
 * Holds no state of its own, so one instance can run any of the public methods. Each import method
 * builds its own anonymous callback objects, and those objects keep the per-run state: the
 * compiled statement and the column indexes.
 */
class CatalogImporter {

    /** Useful Declarations */
    enum class ImportResult {
        /**
         * Is the only result type passed between the per-table importers and the transaction
         * callbacks; anything other than SUCCESS stops the chain in importCatalog and makes
         * isTransactionSuccessfull report false.
         */
        SUCCESS, FAIL
    }


    /* ############################################################################################################################
     *                                                     Import
     * ############################################################################################################################ */

    /** Import catalog from the server DB into the local DB */
    fun importCatalog(sourceDB: SQLiteDatabase, destinationDB: SQLiteDatabase?): ImportResult {

        /** start performance checking */
        val stopwatch = Stopwatch.create("importCatalog").start()

        /** start transaction */
        val result = SQLiteHelper.doInTransaction(destinationDB, sourceDB, object : SQLiteHelper.OnSimpleTransactionEvent<SQLiteDatabase, ImportResult>() {

            // Runs with the destination as the transaction database and the source as the extra
            // data handed to the callback, so each importer reads from srcDB and writes into
            // dstDB.
            override fun doInTransaction(dstDB: SQLiteDatabase, srcDB: SQLiteDatabase): ImportResult {
                // Tables are copied in this fixed order. Each later step runs only while result is
                // still SUCCESS, so the first FAIL skips every remaining table and also their
                // stopwatch splits; for example, a failing magazine step leaves alias through
                // store_product_content uncopied.
                var result = importCatalogTableIssue(srcDB, dstDB)
                stopwatch.split("importCatalogTableIssue").logLastSplit()
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableIssueAdditionalProperties(srcDB, dstDB)
                    stopwatch.split("importCatalogTableIssueAdditionalProperties").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableMagazine(srcDB, dstDB)
                    stopwatch.split("importCatalogTableMagazine").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableMagazineAlias(srcDB, dstDB)
                    stopwatch.split("importCatalogTableMagazineAlias").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableMagazineEdition(srcDB, dstDB)
                    stopwatch.split("importCatalogTableMagazineEdition").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableMagazineSupplement(srcDB, dstDB)
                    stopwatch.split("importCatalogTableMagazineSupplement").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTablePublisher(srcDB, dstDB)
                    stopwatch.split("importCatalogTablePublisher").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableStoreProduct(srcDB, dstDB)
                    stopwatch.split("importCatalogTableStoreProduct").logLastSplit()
                }
                if (result == ImportResult.SUCCESS) {
                    result = importCatalogTableStoreProductContent(srcDB, dstDB)
                    stopwatch.split("importCatalogTableStoreProductContent").logLastSplit()
                }
                // Returns the result of the last step that ran: SUCCESS only when all nine tables
                // were copied, otherwise the FAIL of the step that broke the chain.
                return result
            }

            // Reports success to SQLiteHelper only for SUCCESS, so a single failed table makes the
            // whole nine-table import unsuccessful as one unit rather than leaving it partly
            // reported as done.
            override fun isTransactionSuccessfull(dstDB: SQLiteDatabase, srcDB: SQLiteDatabase, transactionResult: ImportResult): Boolean {
                return transactionResult == ImportResult.SUCCESS
            }
        })

        /** log execution time */
        stopwatch.logTotalTime()

        /** verify error */
        return result ?: ImportResult.FAIL
    }

    /** Delete all catalog issues whose id is neither in the catalog filter file nor in <downloadedIssueIdList> */
    fun purgeCatalogDB(database: SQLiteDatabase?, catalogFilter: File, downloadedIssueIdList: ArrayList<String>?): Boolean {

        // Collects a comma-separated list of quoted SQL string literals that is pasted into the
        // NOT IN clauses below.
        val selectionB = StringBuilder()

        try {
            // Scanner.next reads whitespace-separated tokens, so the filter file may hold one id
            // per line or several ids per line separated by spaces.
            val s = Scanner(catalogFilter)
            while (s.hasNext()) {
                val id = s.next()
                // Doubling each single quote keeps an id a valid SQL string literal. For example,
                // the ids A1 and O'B produce 'A1','O''B', with a trailing comma that is dropped
                // further down.
                selectionB.append("'${id.replace("'", "''")}',")
            }
            s.close()
        } catch (e: FileNotFoundException) {
            Timber.e("catalog filter file not found! %s", e.message)
        }

        // Downloaded ids are appended after the filter-file ids, so they are kept even when the
        // filter file omits them. A duplicate id only repeats a literal inside the NOT IN list and
        // does no harm there.
        if (downloadedIssueIdList != null) {
            for (id in downloadedIssueIdList) {
                selectionB.append("'${id.replace("'", "''")}',")
            }
        }

        Timber.d("downloadedIssueIdList: %s", downloadedIssueIdList)

        // StringUtils.removeLastChar is used to drop the trailing comma left by the loops above,
        // and a null result is treated the same as an empty selection.
        val where = StringUtils.removeLastChar(selectionB.toString()) ?: ""

        val selection = StringBuilder(where).toString()
        // An empty selection would produce an invalid NOT IN () clause. It would also stand for
        // deleting every issue, so this case skips the database and reports success instead.
        if (selection.isNotEmpty()) {
            /** start performance checking */
            val stopwatch = Stopwatch.create("purgeCatalogDB").start()

            /** start transaction */
            val result = SQLiteHelper.doInTransaction(database, null, object : SQLiteHelper.OnSimpleTransactionEvent<Void?, Boolean>() {
                // All three deletes run in one transaction on the local database; no second
                // database is passed, so data is null here.
                override fun doInTransaction(db: SQLiteDatabase, data: Void?): Boolean {
                    // Removes every issue whose id is not in the kept list, for example every
                    // issue other than A1 and O'B in the example above.
                    val deletedIssues = db?.delete("issue", TableIssue.Column.ID.columnName + " NOT IN (" + selection + ")", null)
                    Timber.d("deleted %d issue from %s", deletedIssues, "issue")

                    // Removes the additional properties that belong to issues no longer kept, so
                    // no properties are left pointing at deleted issues.
                    val deletedAdditionalProp = db?.delete("issue_additional_properties", TableIssueAdditionalProperties.Column.ISSUE_ID.columnName + " NOT IN (" + selection + ")", null)
                    Timber.d("deleted %d issue from %s", deletedAdditionalProp, "issue_additional_properties")

                    // Only store_product_content rows with content type 'issue' are pruned; rows
                    // for other content types stay no matter what their content id is.
                    val deletedAssociatedIssue = db?.delete("store_product_content", TableStoreProductContent.Column.CONTENT_ID.columnName + " NOT IN (" + selection + ")" + "AND " + TableStoreProductContent.Column.CONTENT_TYPE.columnName + "='issue'", null)
                    Timber.d("deleted %d issue from %s", deletedAssociatedIssue, "store_product_content")

                    // The result depends only on the last delete: any count, including zero,
                    // counts as success, and only a null from the safe call reports failure.
                    return deletedAssociatedIssue != null
                }

                // A true result from doInTransaction is the only thing that marks the purge as
                // successful to SQLiteHelper.
                override fun isTransactionSuccessfull(db: SQLiteDatabase, data: Void?, transactionResult: Boolean): Boolean {
                    return transactionResult ?: false
                }
            })

            // Logs the purge duration here; a purge that was skipped because the selection was
            // empty returns earlier and is never timed.
            stopwatch.split().logTotalTime()
            return result ?: false
        }

        // Nothing to keep means nothing to match against, so the method treats the empty case as a
        // success and leaves the tables untouched.
        return true
    }

    /* ######################################################
     *                   T I ' S S U E
     * ###################################################### */
    private fun importCatalogTableIssue(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // SQLiteHelper.select runs the query on the source database and drives the callback below.
        // SUCCESS is passed as the starting data, and onCursorError turns a cursor failure into
        // FAIL.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllIssues(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    // Stays null until onCursorReady compiles it. Every safe call on it is a no-op
                    // before that point, so the row handler relies on onCursorReady having run
                    // first.
                    var statement: SQLiteStatement? = null
                    // Caches server column positions so each row is read by index instead of
                    // looking up the column by name again for every row.
                    val indexes = STableIssue.Index()

                    // Runs once per cursor. It compiles a single destination statement and
                    // resolves every source column index before any row is handled.
                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        // The placeholder count comes from the local issue column enum, so the
                        // statement covers every local column even when the source names them
                        // differently.
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "issue", TableIssue.Column.values().size)

                        // getColumnIndex returns -1 for a column that SELECT * did not return;
                        // what is then read for that column depends on SQLiteCursorHelper.
                        indexes.id = cursor.getColumnIndex(STableIssue.Column.ID.columnName)
                        indexes.magazineId = cursor.getColumnIndex(STableIssue.Column.MAGAZINE_ID.columnName)
                        indexes.magazineEditionId = cursor.getColumnIndex(STableIssue.Column.MAGAZINE_EDITION_ID.columnName)
                        indexes.year = cursor.getColumnIndex(STableIssue.Column.YEAR.columnName)
                        indexes.number = cursor.getColumnIndex(STableIssue.Column.NUMBER.columnName)
                        indexes.teaser = cursor.getColumnIndex(STableIssue.Column.TEASER.columnName)
                        indexes.language = cursor.getColumnIndex(STableIssue.Column.LANGUAGE.columnName)
                        indexes.publicationDate = cursor.getColumnIndex(STableIssue.Column.PUBLICATION_DATE.columnName)
                        indexes.publicationTimespan = cursor.getColumnIndex(STableIssue.Column.PUBLICATION_TIMESPAN.columnName)
                        indexes.summary = cursor.getColumnIndex(STableIssue.Column.SUMMARY.columnName)
                        indexes.preview = cursor.getColumnIndex(STableIssue.Column.PREVIEW.columnName)
                        indexes.free = cursor.getColumnIndex(STableIssue.Column.FREE.columnName)
                        indexes.published = cursor.getColumnIndex(STableIssue.Column.PUBLISHED.columnName)
                        indexes.latestExport = cursor.getColumnIndex(STableIssue.Column.LATEST_EXPORT.columnName)
                        indexes.label = cursor.getColumnIndex(STableIssue.Column.LABEL.columnName)
                    }

                    // Called for each source row. It binds each value at its local column's
                    // one-based position and executes the shared statement once.
                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        // Removes the values left from the previous row, because the same
                        // statement is reused for every row of the cursor.
                        statement?.clearBindings()

                        // Values are bound by the position of the local column rather than in
                        // declaration order, so the order of these calls may differ from the
                        // table's column order; NUMBER and LABEL, for example, are bound before
                        // TEASER and YEAR.
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.id))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.MAGAZINE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.magazineId))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.MAGAZINE_EDITION_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.magazineEditionId))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.NUMBER.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.number))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.LABEL.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.label))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.TEASER.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.teaser))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.YEAR.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.year))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.LANGUAGE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.language))
                        // FREE, SUMMARY, PREVIEW and PUBLISHED are the columns read and written as
                        // booleans. The others, YEAR and NUMBER included, are copied as strings.
                        SQLiteStatementHelper.bindBoolean(statement, TableIssue.Column.FREE.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.free))
                        SQLiteStatementHelper.bindBoolean(statement, TableIssue.Column.SUMMARY.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.summary))
                        SQLiteStatementHelper.bindBoolean(statement, TableIssue.Column.PREVIEW.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.preview))
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.PUBLICATION_DATE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.publicationDate))
                        // The timespan is read as an Int and widened to Long only for binding, so
                        // the value read is limited to the Int range.
                        SQLiteStatementHelper.bindLong(statement, TableIssue.Column.PUBLICATION_TIMESPAN.positionOneBased, SQLiteCursorHelper.getInt(cursor, indexes.publicationTimespan).toLong())
                        SQLiteStatementHelper.bindString(statement, TableIssue.Column.LATEST_EXPORT.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.latestExport))
                        SQLiteStatementHelper.bindBoolean(statement, TableIssue.Column.PUBLISHED.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.published))

                        // Runs once for each row. One statement serves the whole table, and the
                        // transaction opened by importCatalog is the one in effect.
                        statement?.executeInsert()
                    }

                    // The FAIL returned here is what stops the chain in importCatalog.
                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    // An empty source table adds no rows and does not change the SUCCESS passed in
                    // as starting data, so an empty table does not stop the import chain.
                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        // A null from select has already been turned into FAIL above, so this warning fires for
        // both a cursor error and a missing result.
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableIssue FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *       T I ' S S U E _ A D D I T I O N A L
     * ###################################################### */
    private fun importCatalogTableIssueAdditionalProperties(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Follows the same select, compile, bind and insert pattern as the issue import, for the
        // three issue property columns.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllIssueAdditionalProperties(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes = STableIssueAdditionalProperties.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        // Runs after the issue copy within the same transaction, and only when
                        // that copy returned SUCCESS.
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "issue_additional_properties", TableIssueAdditionalProperties.Column.values().size)

                        indexes.issueId = cursor.getColumnIndex(STableIssueAdditionalProperties.Column.ISSUE_ID.columnName)
                        indexes.name = cursor.getColumnIndex(STableIssueAdditionalProperties.Column.NAME.columnName)
                        indexes.value = cursor.getColumnIndex(STableIssueAdditionalProperties.Column.VALUE.columnName)
                    }

                    // Each row copies issue id, name and value as strings; any value that is not
                    // text is read through getString.
                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        SQLiteStatementHelper.bindString(statement, TableIssueAdditionalProperties.Column.ISSUE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.issueId))
                        SQLiteStatementHelper.bindString(statement, TableIssueAdditionalProperties.Column.NAME.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.name))
                        SQLiteStatementHelper.bindString(statement, TableIssueAdditionalProperties.Column.VALUE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.value))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableIssueAdditionalProperties FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *                 M A G A Z I N E
     * ###################################################### */
    private fun importCatalogTableMagazine(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies magazines once both issue steps have succeeded. The four columns are all strings,
        // with the publisher id among them.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllMagazines(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes: STableMagazine.Index = STableMagazine.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        // Publishers are copied in a later step of the same transaction, so at
                        // this point a magazine's publisher id may refer to a publisher row that
                        // has not been written yet.
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "magazine", TableMagazine.Column.values().size)
                        indexes.id = cursor.getColumnIndex(STableMagazine.Column.ID.columnName)
                        indexes.name = cursor.getColumnIndex(STableMagazine.Column.NAME.columnName)
                        indexes.defaultLanguage = cursor.getColumnIndex(STableMagazine.Column.DEFAULT_LANGUAGE.columnName)
                        indexes.publisherId = cursor.getColumnIndex(STableMagazine.Column.PUBLISHER_ID.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        SQLiteStatementHelper.bindString(statement, TableMagazine.Column.ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.id))
                        SQLiteStatementHelper.bindString(statement, TableMagazine.Column.NAME.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.name))
                        SQLiteStatementHelper.bindString(statement, TableMagazine.Column.DEFAULT_LANGUAGE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.defaultLanguage))
                        SQLiteStatementHelper.bindString(statement, TableMagazine.Column.PUBLISHER_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.publisherId))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableMagazine FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *            M A G A Z I N E  _ A L I A S
     * ###################################################### */
    private fun importCatalogTableMagazineAlias(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies the magazine alias rows: magazine id, alias and context, all as strings.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllMagazineAlias(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes = STableMagazineAlias.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "magazine_alias", TableMagazineAlias.Column.values().size)

                        indexes.magazineId = cursor.getColumnIndex(STableMagazineAlias.Column.MAGAZINE_ID.columnName)
                        indexes.alias = cursor.getColumnIndex(STableMagazineAlias.Column.ALIAS.columnName)
                        indexes.context = cursor.getColumnIndex(STableMagazineAlias.Column.CONTEXT.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        // The magazine id is read from the server column and written at the
                        // position of the local MAGAZINE_ID column, the same server-to-local
                        // mapping used by every importer.
                        SQLiteStatementHelper.bindString(statement, TableMagazineAlias.Column.MAGAZINE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.magazineId))
                        SQLiteStatementHelper.bindString(statement, TableMagazineAlias.Column.ALIAS.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.alias))
                        SQLiteStatementHelper.bindString(statement, TableMagazineAlias.Column.CONTEXT.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.context))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableMagazineAlias FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *         M A G A Z I N E _ E D I T I O N
     * ###################################################### */
    private fun importCatalogTableMagazineEdition(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies magazine editions. POSITION is the only numeric column here, and it is read as a
        // Long.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllMagazineEditions(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes = STableMagazineEdition.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "magazine_edition", TableMagazineEdition.Column.values().size)

                        indexes.id = cursor.getColumnIndex(STableMagazineEdition.Column.ID.columnName)
                        indexes.magazineId = cursor.getColumnIndex(STableMagazineEdition.Column.MAGAZINE_ID.columnName)
                        indexes.name = cursor.getColumnIndex(STableMagazineEdition.Column.NAME.columnName)
                        indexes.position = cursor.getColumnIndex(STableMagazineEdition.Column.POSITION.columnName)
                        indexes.defaultLanguage = cursor.getColumnIndex(STableMagazineEdition.Column.DEFAULT_LANGUAGE.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        SQLiteStatementHelper.bindString(statement, TableMagazineEdition.Column.ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.id))
                        SQLiteStatementHelper.bindString(statement, TableMagazineEdition.Column.MAGAZINE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.magazineId))
                        SQLiteStatementHelper.bindString(statement, TableMagazineEdition.Column.NAME.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.name))
                        // Unlike the issue timespan, the position is read with getLong, so it is
                        // not narrowed to Int on the way in.
                        SQLiteStatementHelper.bindLong(statement, TableMagazineEdition.Column.POSITION.positionOneBased, SQLiteCursorHelper.getLong(cursor, indexes.position))
                        SQLiteStatementHelper.bindString(statement, TableMagazineEdition.Column.DEFAULT_LANGUAGE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.defaultLanguage))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableMagazineEdition FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *           M A G A Z I N E _ S U P P L E M E N T
     * ###################################################### */
    private fun importCatalogTableMagazineSupplement(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies the supplement links, which are pairs of parent magazine id and supplement
        // magazine id, both stored as strings.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllMagazineSupplements(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes = STableMagazineSupplement.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "magazine_supplement", TableMagazineSupplement.Column.values().size)

                        indexes.parentMagazineId = cursor.getColumnIndex(STableMagazineSupplement.Column.PARENT_MAGAZINE_ID.columnName)
                        indexes.supplementMagazineId = cursor.getColumnIndex(STableMagazineSupplement.Column.SUPPLEMENT_MAGAZINE_ID.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        // Both columns are ids into the magazine data that was copied earlier in
                        // the same transaction.
                        SQLiteStatementHelper.bindString(statement, TableMagazineSupplement.Column.PARENT_MAGAZINE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.parentMagazineId))
                        SQLiteStatementHelper.bindString(statement, TableMagazineSupplement.Column.SUPPLEMENT_MAGAZINE_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.supplementMagazineId))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableMagazineSupplement FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *               P U B L I S H E R
     * ###################################################### */
    private fun importCatalogTablePublisher(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies publishers, which have only an id and a name.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllPublishers(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var statement: SQLiteStatement? = null
                    val indexes = STablePublisher.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        statement = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "publisher", TablePublisher.Column.values().size)

                        indexes.id = cursor.getColumnIndex(STablePublisher.Column.ID.columnName)
                        indexes.name = cursor.getColumnIndex(STablePublisher.Column.NAME.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        statement?.clearBindings()

                        SQLiteStatementHelper.bindString(statement, TablePublisher.Column.ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.id))
                        SQLiteStatementHelper.bindString(statement, TablePublisher.Column.NAME.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.name))

                        statement?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTablePublisher FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *            S T O R E _ P R O D U C T
     * ###################################################### */
    private fun importCatalogTableStoreProduct(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies store products. SKU, store, type and description are strings, and the two flags
        // are booleans.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllStoreProducts(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    // Plays the same role as statement in the other importers: it is compiled in
                    // onCursorReady and reused for every row.
                    var stm: SQLiteStatement? = null
                    val indexes = STableStoreProduct.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        stm = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "store_product", TableStoreProduct.Column.values().size)

                        indexes.sku = cursor.getColumnIndex(STableStoreProduct.Column.SKU.columnName)
                        indexes.type = cursor.getColumnIndex(STableStoreProduct.Column.TYPE.columnName)
                        indexes.store = cursor.getColumnIndex(STableStoreProduct.Column.STORE.columnName)
                        indexes.active = cursor.getColumnIndex(STableStoreProduct.Column.ACTIVE.columnName)
                        indexes.description = cursor.getColumnIndex(STableStoreProduct.Column.DESCRIPTION.columnName)
                        indexes.specialOffer = cursor.getColumnIndex(STableStoreProduct.Column.SPECIAL_OFFER.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        stm?.clearBindings()

                        SQLiteStatementHelper.bindString(stm, TableStoreProduct.Column.SKU.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.sku))
                        SQLiteStatementHelper.bindString(stm, TableStoreProduct.Column.STORE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.store))
                        SQLiteStatementHelper.bindString(stm, TableStoreProduct.Column.TYPE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.type))
                        SQLiteStatementHelper.bindString(stm, TableStoreProduct.Column.DESCRIPTION.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.description))
                        // SPECIAL_OFFER and ACTIVE go through the boolean helpers, so their
                        // storage format is whatever SQLiteStatementHelper.bindBoolean writes.
                        SQLiteStatementHelper.bindBoolean(stm, TableStoreProduct.Column.SPECIAL_OFFER.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.specialOffer))
                        SQLiteStatementHelper.bindBoolean(stm, TableStoreProduct.Column.ACTIVE.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.active))

                        stm?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableStoreProduct FAILED! result -> %s", result)
        }
        return result
    }

    /* ######################################################
     *            S T O R E _ P R O D U C T _ C O N T E N T
     * ###################################################### */
    private fun importCatalogTableStoreProductContent(srcDB: SQLiteDatabase, dstDB: SQLiteDatabase): ImportResult {
        // Copies the links between store products and content. This is the last step of the chain
        // and runs only after the other eight tables have succeeded.
        var result = SQLiteHelper.select(
                srcDB,
                getQuerySelectAllStoreProductContents(),
                null,
                ImportResult.SUCCESS,
                object : SQLiteHelper.OnSingleCursorEvent<ImportResult> {

                    var stm: SQLiteStatement? = null
                    val indexes = STableStoreProductContent.Index()

                    override fun onCursorReady(cursor: Cursor, data: ImportResult) {
                        // purgeCatalogDB later prunes this table by CONTENT_ID for the rows whose
                        // CONTENT_TYPE is 'issue'.
                        stm = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "store_product_content", TableStoreProductContent.Column.values().size)

                        indexes.contentId = cursor.getColumnIndex(STableStoreProductContent.Column.CONTENT_ID.columnName)
                        indexes.contentType = cursor.getColumnIndex(STableStoreProductContent.Column.CONTENT_TYPE.columnName)
                        indexes.storeProductSku = cursor.getColumnIndex(STableStoreProductContent.Column.STORE_PRODUCT_SKU.columnName)
                        indexes.store = cursor.getColumnIndex(STableStoreProductContent.Column.STORE.columnName)
                        indexes.supplement = cursor.getColumnIndex(STableStoreProductContent.Column.SUPPLEMENT.columnName)
                        indexes.platform = cursor.getColumnIndex(STableStoreProductContent.Column.PLATFORM.columnName)
                    }

                    override fun onCursorMovedAt(position: Int, cursor: Cursor, data: ImportResult) {
                        stm?.clearBindings()

                        SQLiteStatementHelper.bindString(stm, TableStoreProductContent.Column.CONTENT_ID.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.contentId))
                        SQLiteStatementHelper.bindString(stm, TableStoreProductContent.Column.CONTENT_TYPE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.contentType))
                        SQLiteStatementHelper.bindString(stm, TableStoreProductContent.Column.STORE_PRODUCT_SKU.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.storeProductSku))
                        SQLiteStatementHelper.bindString(stm, TableStoreProductContent.Column.STORE.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.store))
                        // SUPPLEMENT is the only boolean column in this table; PLATFORM and the
                        // other columns are copied as strings.
                        SQLiteStatementHelper.bindBoolean(stm, TableStoreProductContent.Column.SUPPLEMENT.positionOneBased, SQLiteCursorHelper.getBoolean(cursor, indexes.supplement))
                        SQLiteStatementHelper.bindString(stm, TableStoreProductContent.Column.PLATFORM.positionOneBased, SQLiteCursorHelper.getString(cursor, indexes.platform))

                        stm?.executeInsert()
                    }

                    override fun onCursorError(data: ImportResult): ImportResult {
                        return ImportResult.FAIL
                    }

                    override fun onCursorEmpty(data: ImportResult) {
                    }
                }
        )
        /** verify error */
        result = result ?: ImportResult.FAIL
        if (result != ImportResult.SUCCESS) {
            Timber.w("importCatalogTableStoreProductContent FAILED! result -> %s", result)
        }
        return result
    }

    /** Import the entitlement list into the local entitlement table */
    fun importCatalogEntitlementsList(entitlementList: List<Entitlement>?, destinationDatabase: SQLiteDatabase): ImportResult {
        // Wraps importEntitlements in a transaction on the destination, and a null result from
        // SQLiteHelper becomes FAIL. The catalog chain does not run here, and no existing
        // entitlement rows are deleted first.
        return SQLiteHelper.doInTransaction(destinationDatabase, entitlementList, object : SQLiteHelper.OnSimpleTransactionEvent<List<Entitlement>?, ImportResult>() {

            override fun doInTransaction(db: SQLiteDatabase, data: List<Entitlement>?): ImportResult {
                return importEntitlements(data, db)
            }

            override fun isTransactionSuccessfull(db: SQLiteDatabase, data: List<Entitlement>?, transactionResult: ImportResult): Boolean {
                return transactionResult == ImportResult.SUCCESS
            }

        }) ?: ImportResult.FAIL
    }

    /**
     * Writes each entitlement through one compiled statement. A null list returns FAIL, which
     * makes the surrounding transaction report failure.
     */
    private fun importEntitlements(entitlementList: List<Entitlement>?, dstDB: SQLiteDatabase?): ImportResult {

        // Is reached only with the non-null database that doInTransaction supplies, so this check
        // only guards direct misuse.
        if (dstDB == null) {
            throw IllegalStateException()
        }

        // An empty list is not a failure: no rows are written and the method still returns
        // SUCCESS.
        if (entitlementList == null) {
            return ImportResult.FAIL
        }

        // Is compiled once for the whole list and has one placeholder for each local entitlement
        // column.
        val stm = SQLiteHelper.compileInsertOrReplaceStatement(dstDB, "entitlement", TableEntitlement.Column.values().size)

        for (i in entitlementList) {

            // A null claims list is replaced with an empty list, so the CLAIMS column is still
            // bound for every entitlement.
            var claims = listOf<String>()
            i.claims?.run {
                claims = this
            }

            SQLiteStatementHelper.bindString(stm, TableEntitlement.Column.CONTENT_ID.positionOneBased, i.id)
            SQLiteStatementHelper.bindString(stm, TableEntitlement.Column.CONTENT_TYPE.positionOneBased, i.type)
            SQLiteStatementHelper.bindBoolean(stm, TableEntitlement.Column.AUTHORIZATION.positionOneBased, i.authorization)
            SQLiteStatementHelper.bindBoolean(stm, TableEntitlement.Column.VISIBILITY.positionOneBased, i.visibility)
            // The price string is the value followed directly by its unit, and a missing unit adds
            // nothing. For example, value 4.99 with unit EUR is stored as 4.99EUR, and with no
            // unit as 4.99.
            SQLiteStatementHelper.bindString(stm, TableEntitlement.Column.PRICE.positionOneBased, "${i.value}${i.valueUnit.orEmpty()}")
            // Claims are joined with a comma separator through ListUtils.listToString, so a list
            // of a and b is stored as one comma-joined string.
            SQLiteStatementHelper.bindString(stm, TableEntitlement.Column.CLAIMS.positionOneBased, ListUtils.listToString(claims, ",", null, null))

            // Clears the bindings after the insert instead of before it, as the table importers
            // do, so the next entitlement still starts with no values bound.
            stm.executeInsert()
            stm.clearBindings()
        }

        // SUCCESS is reached once every entitlement has been inserted; an exception from the
        // statement leaves the loop before this point.
        return ImportResult.SUCCESS
    }

    /* ############################################################################################################################
     *                                                    Sqlite Queries
     * ############################################################################################################################ */

    private fun getQuerySelectAllIssueAdditionalProperties(): String {
        // Each query selects every column, so the importers can find the server columns by name
        // through getColumnIndex whatever their order in the table.
        return "SELECT * FROM issue_additional_properties"
    }

    /**
     * Reads the whole source issue table; no filtering happens during import, and pruning is left
     * to purgeCatalogDB.
     */
    private fun getQuerySelectAllIssues(): String {
        return "SELECT * FROM issue"
    }

    private fun getQuerySelectAllMagazineAlias(): String {
        return "SELECT * FROM magazine_alias"
    }

    private fun getQuerySelectAllMagazineEditions(): String {
        return "SELECT * FROM magazine_edition"
    }

    private fun getQuerySelectAllMagazineSupplements(): String {
        return "SELECT * FROM magazine_supplement"
    }

    private fun getQuerySelectAllMagazines(): String {
        return "SELECT * FROM magazine"
    }

    private fun getQuerySelectAllPublishers(): String {
        return "SELECT * FROM publisher"
    }

    private fun getQuerySelectAllStoreProductContents(): String {
        return "SELECT * FROM store_product_content"
    }

    private fun getQuerySelectAllStoreProducts(): String {
        return "SELECT * FROM store_product"
    }

}
