/*
 * Loads the local catalog tables (issues, publishers, magazines, editions, aliases, supplements,
 * store products and their contents, entitlements and issue properties) into in-memory maps, and
 * also holds private helpers that write and delete entitlement rows. Every select method passes a
 * SQL string and its own empty result map to SQLiteHelper.select, together with an anonymous
 * callback object. That object's onCursorReady resolves column positions once into a Table*.Index
 * holder, and onCursorMovedAt uses the holder to turn each row into a model, through a
 * fromCursorTo* mapper or inline reads, and stores it under a key. Null text columns mostly become
 * empty strings, so rows with no key all land on the "" entry. The class keeps no state between
 * calls, and each callback object owns its own index holder.
 */
package com.pelmefen.abiviewersdk.catalog.handlers

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.catalog.interfaces.IEntitlement
import com.pelmefen.abiviewersdk.catalog.interfaces.IIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineAlias
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.catalog.interfaces.IPublisher
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProduct
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent
import com.pelmefen.abiviewersdk.catalog.models.CatalogContext
import com.pelmefen.abiviewersdk.catalog.models.EntitlementLocal
import com.pelmefen.abiviewersdk.catalog.models.Issue
import com.pelmefen.abiviewersdk.catalog.models.IssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.models.Magazine
import com.pelmefen.abiviewersdk.catalog.models.MagazineAlias
import com.pelmefen.abiviewersdk.catalog.models.MagazineEdition
import com.pelmefen.abiviewersdk.catalog.models.Publisher
import com.pelmefen.abiviewersdk.catalog.models.StoreProduct
import com.pelmefen.abiviewersdk.catalog.models.StoreProductContent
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
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.utils.collections.ListUtils
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

import java.util.Collections

/**
 * Has no fields of its own, so one instance can serve any database passed in, and the query
 * getters at the end rebuild their SQL strings on every access.
 */
class CatalogDataSource {

    /*
	 * Data access
	 */

    fun selectAllIssues(database: SQLiteDatabase?, catalogContext: CatalogContext): LinkedHashMap<String, IIssue> {
        // A LinkedHashMap keeps the cursor's row order, which the query sets to descending
        // publication date. A repeated id replaces the earlier value but keeps the earlier
        // position in the iteration order.
        val map: LinkedHashMap<String, IIssue> = LinkedHashMap()
        // In a test catalog context every issue row is read, published or not. Otherwise only rows
        // whose published column equals 1 are read.
        SQLiteHelper.select(
            database,
            if (catalogContext.isTest) querySelectAllIssuesTest else querySelectAllIssues,
            null,
            map,
            object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IIssue>?> {
                // Column positions are looked up by name once, in onCursorReady, and reused for
                // every row. A column missing from the result set gets position -1 from
                // Cursor.getColumnIndex.
                var indexes: TableIssue.Index? = null
                // Holds only the issue mapped from the current row; its value from a previous row
                // is overwritten before it is read again.
                var issueTmp: IIssue? = null
                override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IIssue>?) {
                    indexes = TableIssue.Index()
                    indexes?.id =
                        cursor.getColumnIndex(TableIssue.Column.ID.columnName)
                    indexes?.magazineId =
                        cursor.getColumnIndex(TableIssue.Column.MAGAZINE_ID.columnName)
                    indexes?.magazineEditionId =
                        cursor.getColumnIndex(TableIssue.Column.MAGAZINE_EDITION_ID.columnName)
                    indexes?.label =
                        cursor.getColumnIndex(TableIssue.Column.LABEL.columnName)
                    indexes?.free =
                        cursor.getColumnIndex(TableIssue.Column.FREE.columnName)
                    indexes?.language =
                        cursor.getColumnIndex(TableIssue.Column.LANGUAGE.columnName)
                    indexes?.latestExport =
                        cursor.getColumnIndex(TableIssue.Column.LATEST_EXPORT.columnName)
                    indexes?.number =
                        cursor.getColumnIndex(TableIssue.Column.NUMBER.columnName)
                    indexes?.preview =
                        cursor.getColumnIndex(TableIssue.Column.PREVIEW.columnName)
                    indexes?.publicationDate =
                        cursor.getColumnIndex(TableIssue.Column.PUBLICATION_DATE.columnName)
                    indexes?.publicationTimespan =
                        cursor.getColumnIndex(TableIssue.Column.PUBLICATION_TIMESPAN.columnName)
                    indexes?.summary =
                        cursor.getColumnIndex(TableIssue.Column.SUMMARY.columnName)
                    indexes?.year =
                        cursor.getColumnIndex(TableIssue.Column.YEAR.columnName)
                    indexes?.teaser =
                        cursor.getColumnIndex(TableIssue.Column.TEASER.columnName)
                    indexes?.published =
                        cursor.getColumnIndex(TableIssue.Column.PUBLISHED.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: LinkedHashMap<String, IIssue>?,
                ) {
                    // Rows reached before onCursorReady has filled the index holder are skipped
                    // instead of failing on a null holder.
                    if (indexes != null) {
                        issueTmp = fromCursorToIssue(catalogContext, cursor, indexes!!)
                        if (issueTmp != null && data != null) {
                            // fromCursorToIssue already passes "" for a null id column, so every
                            // issue row without an id shares the "" key and only the last one read
                            // remains.
                            data[issueTmp!!.id ?: ""] = issueTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: LinkedHashMap<String, IIssue>?) {}
                // Hands back the map unchanged, so any issues added before a failure stay in it;
                // the method returns its own map whatever select does with this value.
                override fun onCursorError(data: LinkedHashMap<String, IIssue>?): LinkedHashMap<String, IIssue>? {
                    return data
                }
            })
        // The same map is returned whether rows were found, none were, or the query failed, so an
        // empty map stands for both an empty table and a failed read.
        return map
    }

    fun selectAllPublishers(database: SQLiteDatabase?): LinkedHashMap<String, IPublisher> {
        // The query has no ORDER BY, so the map follows whatever order SQLite returns the rows in.
        val map = LinkedHashMap<String, IPublisher>()
        SQLiteHelper.select(
            database,
            querySelectAllPublishers,
            null,
            map,
            object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IPublisher>?> {
                // Filled once per query by onCursorReady and read for every following row.
                var publisherIndex: TablePublisher.Index? = null
                var publisherTmp: IPublisher? = null
                override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IPublisher>?) {
                    publisherIndex = TablePublisher.Index()
                    publisherIndex?.id =
                        cursor.getColumnIndex(TablePublisher.Column.ID.columnName)
                    publisherIndex?.name =
                        cursor.getColumnIndex(TablePublisher.Column.NAME.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: LinkedHashMap<String, IPublisher>?,
                ) {
                    // Same guard as for issues: without resolved column positions the row is
                    // ignored.
                    if (publisherIndex != null) {
                        publisherTmp = fromCursorToPublisher(cursor, publisherIndex!!)
                        if (publisherTmp != null && data != null) {
                            // Publishers are keyed by id. A null id falls back to "", and a
                            // duplicate id keeps only the last row read.
                            data[publisherTmp!!.id ?: ""] = publisherTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: LinkedHashMap<String, IPublisher>?) {}
                override fun onCursorError(data: LinkedHashMap<String, IPublisher>?): LinkedHashMap<String, IPublisher>? {
                    return data
                }
            })
        return map
    }

    /**
     * catalogContext may be null here, unlike in selectAllIssues, and is handed as is to every
     * Magazine built.
     */
    fun selectAllMagazines(database: SQLiteDatabase?, catalogContext: CatalogContext?): LinkedHashMap<String, IMagazine> {
        val map: LinkedHashMap<String, IMagazine> = LinkedHashMap()
        SQLiteHelper.select(
            database,
            querySelectAllMagazines,
            null,
            map,
            object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IMagazine>?> {
                // Column positions for id, publisher id, name and default language, resolved once
                // when the cursor is ready.
                var magazineIndex: TableMagazine.Index? = null
                var magazineTmp: IMagazine? = null
                override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IMagazine>?) {
                    magazineIndex = TableMagazine.Index()
                    magazineIndex?.id =
                        cursor.getColumnIndex(TableMagazine.Column.ID.columnName)
                    magazineIndex?.publisherId =
                        cursor.getColumnIndex(TableMagazine.Column.PUBLISHER_ID.columnName)
                    magazineIndex?.name =
                        cursor.getColumnIndex(TableMagazine.Column.NAME.columnName)
                    magazineIndex?.defaultLanguage =
                        cursor.getColumnIndex(TableMagazine.Column.DEFAULT_LANGUAGE.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: LinkedHashMap<String, IMagazine>?,
                ) {
                    if (magazineIndex != null) {
                        // Each magazine gets the same catalogContext reference passed into this
                        // method.
                        magazineTmp = fromCursorToMagazine(catalogContext, cursor, magazineIndex!!)
                        if (magazineTmp != null && data != null) {
                            // Keyed by magazine id, with later duplicates replacing earlier ones
                            // in place.
                            data[magazineTmp!!.id ?: ""] = magazineTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: LinkedHashMap<String, IMagazine>?) {}
                override fun onCursorError(data: LinkedHashMap<String, IMagazine>?): LinkedHashMap<String, IMagazine>? {
                    return data
                }
            })
        return map
    }

    fun selectAllMagazineEditions(database: SQLiteDatabase?, catalogContext: CatalogContext?): LinkedHashMap<String, IMagazineEdition> {
        // Keyed by edition id. Insertion order follows ascending position because the query sorts
        // on that column.
        val map: LinkedHashMap<String, IMagazineEdition> = LinkedHashMap()
        SQLiteHelper.select(
            database,
            querySelectAllMagazineEditions,
            null,
            map,
            object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IMagazineEdition>?> {
                var magazineEditionIndex: TableMagazineEdition.Index? = null
                var magazineEditionTmp: IMagazineEdition? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: LinkedHashMap<String, IMagazineEdition>?,
                ) {
                    magazineEditionIndex = TableMagazineEdition.Index()
                    magazineEditionIndex?.id =
                        cursor.getColumnIndex(TableMagazineEdition.Column.ID.columnName)
                    magazineEditionIndex?.magazineId =
                        cursor.getColumnIndex(TableMagazineEdition.Column.MAGAZINE_ID.columnName)
                    magazineEditionIndex?.name =
                        cursor.getColumnIndex(TableMagazineEdition.Column.NAME.columnName)
                    magazineEditionIndex?.defaultLanguage =
                        cursor.getColumnIndex(TableMagazineEdition.Column.DEFAULT_LANGUAGE.columnName)
                    magazineEditionIndex?.position =
                        cursor.getColumnIndex(TableMagazineEdition.Column.POSITION.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: LinkedHashMap<String, IMagazineEdition>?,
                ) {
                    // Rows are mapped only once onCursorReady has set the holder, the same rule as
                    // in the other callbacks.
                    if (magazineEditionIndex != null) {
                        magazineEditionTmp =
                            fromCursorToMagazineEdition(catalogContext, cursor, magazineEditionIndex!!)
                        if (magazineEditionTmp != null && data != null) {
                            // A null edition id becomes the "" key, so all such editions overwrite
                            // one another.
                            data[magazineEditionTmp!!.id ?: ""] = magazineEditionTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: LinkedHashMap<String, IMagazineEdition>?) {}
                override fun onCursorError(data: LinkedHashMap<String, IMagazineEdition>?): LinkedHashMap<String, IMagazineEdition>? {
                    return data
                }
            })
        return map
    }

    fun selectAllIssueAdditionalProperties(database: SQLiteDatabase?): Map<String, IIssueAdditionalProperties> {
        // A plain HashMap is used because the rows are grouped by issue id rather than kept in
        // read order.
        val issueAdditionalPropertiesMap: MutableMap<String, IIssueAdditionalProperties> = HashMap()
        SQLiteHelper.select(
            database, querySelectAllIssueAdditionalProperties, null,
            issueAdditionalPropertiesMap,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, IIssueAdditionalProperties>?> {
                // Unlike the other callbacks, the holder here covers a key/value table: issue id,
                // property name and property value.
                var issueAdditionalPropertiesIndex: TableIssueAdditionalProperties.Index? = null
                var issueAddPropTmp: IIssueAdditionalProperties? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: MutableMap<String, IIssueAdditionalProperties>?,
                ) {
                    issueAdditionalPropertiesIndex = TableIssueAdditionalProperties.Index()
                    issueAdditionalPropertiesIndex?.issueId =
                        cursor.getColumnIndex(TableIssueAdditionalProperties.Column.ISSUE_ID.columnName)
                    issueAdditionalPropertiesIndex?.name =
                        cursor.getColumnIndex(TableIssueAdditionalProperties.Column.NAME.columnName)
                    issueAdditionalPropertiesIndex?.value =
                        cursor.getColumnIndex(TableIssueAdditionalProperties.Column.VALUE.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: MutableMap<String, IIssueAdditionalProperties>?,
                ) {
                    // Each row carries one name/value pair, and all pairs of one issue gather on a
                    // single IssueAdditionalProperties. Example: rows (i1, color, red), (i1, size,
                    // A4) and (i2, color, blue) give two entries, i1 holding two properties and i2
                    // holding one.
                    if (issueAdditionalPropertiesIndex != null) {
                        val issueId =
                            SQLiteCursorHelper.getString(cursor, issueAdditionalPropertiesIndex!!.issueId)
                        // The lookup uses the raw id, which may be null, while the insert below
                        // uses "" for null. A null id therefore never finds an entry, so each such
                        // row creates a fresh object that replaces the previous one under "".
                        issueAddPropTmp = data?.get(issueId)
                        if (issueAddPropTmp == null) {
                            issueAddPropTmp = IssueAdditionalProperties(issueId ?: "")
                            data?.put(issueId ?: "", issueAddPropTmp!!)
                        }
                        if (issueAddPropTmp != null) {
                            val name =
                                SQLiteCursorHelper.getString(cursor, issueAdditionalPropertiesIndex!!.name)
                            val value =
                                SQLiteCursorHelper.getString(cursor, issueAdditionalPropertiesIndex!!.value)
                            // Null names or values are stored as empty strings; what a repeated
                            // name on the same issue does is left to setProperty.
                            issueAddPropTmp!!.setProperty(name ?: "", value ?: "")
                        }
                    }
                }

                override fun onCursorEmpty(data: MutableMap<String, IIssueAdditionalProperties>?) {}
                override fun onCursorError(data: MutableMap<String, IIssueAdditionalProperties>?): MutableMap<String, IIssueAdditionalProperties>? {
                    return data
                }
            })
        return issueAdditionalPropertiesMap
    }

    fun selectAllMagazineAlias(database: SQLiteDatabase?): Map<String, ArrayList<IMagazineAlias>> {
        // Each magazine id maps to a list holding every alias row for it, in the order the rows
        // are read.
        val magazineAliasDataMap = HashMap<String, ArrayList<IMagazineAlias>>()
        SQLiteHelper.select(
            database,
            querySelectAllMagazineAliases,
            null,
            magazineAliasDataMap,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, ArrayList<IMagazineAlias>>?> {
                // Positions for magazine id, alias text and context, set when the cursor becomes
                // ready.
                var magazineAliasIndex: TableMagazineAlias.Index? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: MutableMap<String, ArrayList<IMagazineAlias>>?,
                ) {
                    magazineAliasIndex = TableMagazineAlias.Index()
                    magazineAliasIndex?.magazineId = cursor.getColumnIndex(
                        TableMagazineAlias.Column.MAGAZINE_ID.columnName
                    )
                    magazineAliasIndex?.alias = cursor.getColumnIndex(
                        TableMagazineAlias.Column.ALIAS.columnName
                    )
                    magazineAliasIndex?.context = cursor.getColumnIndex(
                        TableMagazineAlias.Column.CONTEXT.columnName
                    )
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: MutableMap<String, ArrayList<IMagazineAlias>>?,
                ) {
                    if (magazineAliasIndex != null) {
                        val magazineId = SQLiteCursorHelper.getString(
                            cursor, magazineAliasIndex!!.magazineId
                        )
                        // As with issue properties, a null magazine id misses the "" entry on
                        // lookup, so each such row starts a new list that replaces the previous
                        // one under "".
                        var alias = data?.get(magazineId)
                        if (alias == null) {
                            alias = ArrayList()
                            data?.put(magazineId ?: "", alias)
                        }
                        // Appending after the put works because the map holds this same list
                        // object, not a copy of it.
                        alias.add(fromCursorToMagazineAlias(cursor, magazineAliasIndex!!))
                    }
                }

                override fun onCursorEmpty(data: MutableMap<String, ArrayList<IMagazineAlias>>?) {}
                override fun onCursorError(data: MutableMap<String, ArrayList<IMagazineAlias>>?): MutableMap<String, ArrayList<IMagazineAlias>>? {
                    return data
                }
            })
        return magazineAliasDataMap
    }

    fun selectAllMagazineSupplementRelation(database: SQLiteDatabase?): Map<String, String> {
        // Maps each supplement magazine id to its parent magazine id. If a supplement appears in
        // several rows, the last row read sets its parent.
        val magazineSupplementRelationMap = HashMap<String, String>()
        SQLiteHelper.select(
            database,
            querySelectAllMagazineSupplements,
            null,
            magazineSupplementRelationMap,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, String>?> {
                var indexes: TableMagazineSupplement.Index? = null
                override fun onCursorReady(cursor: Cursor, data: MutableMap<String, String>?) {
                    indexes = TableMagazineSupplement.Index()
                    indexes?.supplementMagazineId = cursor.getColumnIndex(
                        TableMagazineSupplement.Column.SUPPLEMENT_MAGAZINE_ID.columnName
                    )
                    indexes?.parentMagazineId = cursor.getColumnIndex(
                        TableMagazineSupplement.Column.PARENT_MAGAZINE_ID.columnName
                    )
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: MutableMap<String, String>?,
                ) {
                    // Returns early instead of nesting the checks, with the same effect: no index
                    // holder or no map means the row is dropped.
                    if (indexes == null || data == null) return
                    // Null ids on either side are stored as "", so a supplement without an id
                    // still yields one "" entry pointing at the last parent read.
                    data[SQLiteCursorHelper.getString(cursor, indexes!!.supplementMagazineId) ?: ""] =
                        SQLiteCursorHelper.getString(cursor, indexes!!.parentMagazineId) ?: ""
                }

                override fun onCursorEmpty(data: MutableMap<String, String>?) {}
                override fun onCursorError(data: MutableMap<String, String>?): MutableMap<String, String>? {
                    return data
                }
            })
        return magazineSupplementRelationMap
    }

    fun selectAllStoreProduct(database: SQLiteDatabase?, store: String): Map<String, IStoreProduct> {
        // Product rows are keyed by SKU; see the query builder for which stores and active flags
        // are read.
        val productMap = HashMap<String, IStoreProduct>()
        SQLiteHelper.select(database,
            getQuerySelectAllStoreProduct(store),
            null,
            productMap,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, IStoreProduct>?> {
                // Positions for SKU, store, type, description, special offer and active flag.
                var indexes: TableStoreProduct.Index? = null
                var storeProductTmp: IStoreProduct? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: MutableMap<String, IStoreProduct>?,
                ) {
                    indexes = TableStoreProduct.Index()
                    indexes?.sku = cursor.getColumnIndex(TableStoreProduct.Column.SKU.columnName)
                    indexes?.store =
                        cursor.getColumnIndex(TableStoreProduct.Column.STORE.columnName)
                    indexes?.type =
                        cursor.getColumnIndex(TableStoreProduct.Column.TYPE.columnName)
                    indexes?.description =
                        cursor.getColumnIndex(TableStoreProduct.Column.DESCRIPTION.columnName)
                    indexes?.specialOffer =
                        cursor.getColumnIndex(TableStoreProduct.Column.SPECIAL_OFFER.columnName)
                    indexes?.active =
                        cursor.getColumnIndex(TableStoreProduct.Column.ACTIVE.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: MutableMap<String, IStoreProduct>?,
                ) {
                    if (indexes != null) {
                        storeProductTmp = fromCursorToStoreProduct(cursor, indexes!!)
                        if (storeProductTmp != null && data != null) {
                            // A SKU listed both under 'all' and under the requested store gives
                            // one entry, and the row read later wins.
                            data[storeProductTmp!!.sku ?: ""] =
                                storeProductTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: MutableMap<String, IStoreProduct>?) {}
                override fun onCursorError(data: MutableMap<String, IStoreProduct>?): MutableMap<String, IStoreProduct>? {
                    return data
                }
            })
        return productMap
    }

    fun selectAllStoreProductContent(database: SQLiteDatabase?, store: String): Map<String, IStoreProductContent> {
        // Content rows are keyed by SKU plus content id, because one product can cover several
        // contents.
        val storeProductContentsMap = HashMap<String, IStoreProductContent>()
        SQLiteHelper.select(
            database,
            getQuerySelectAllStoreProductContent(store),
            null,
            storeProductContentsMap,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, IStoreProductContent>?> {
                var indexes: TableStoreProductContent.Index? = null
                var keyTmp: String? = null
                var storeProductContentTmp: IStoreProductContent? = null
                override fun onCursorReady(
                    cursor: Cursor,
                    data: MutableMap<String, IStoreProductContent>?,
                ) {
                    indexes = TableStoreProductContent.Index()
                    indexes?.storeProductSku = cursor.getColumnIndex(
                        TableStoreProductContent.Column.STORE_PRODUCT_SKU.columnName
                    )
                    indexes?.store = cursor.getColumnIndex(
                        TableStoreProductContent.Column.STORE.columnName
                    )
                    indexes?.platform = cursor.getColumnIndex(
                        TableStoreProductContent.Column.PLATFORM.columnName
                    )
                    indexes?.contentId = cursor.getColumnIndex(
                        TableStoreProductContent.Column.CONTENT_ID.columnName
                    )
                    indexes?.contentType = cursor.getColumnIndex(
                        TableStoreProductContent.Column.CONTENT_TYPE.columnName
                    )
                    indexes?.supplement = cursor.getColumnIndex(
                        TableStoreProductContent.Column.SUPPLEMENT.columnName
                    )
                }

                override fun onCursorMovedAt(
                    position: Int, cursor: Cursor,
                    data: MutableMap<String, IStoreProductContent>?,
                ) {
                    if (indexes != null) {
                        storeProductContentTmp =
                            fromCursorToStoreProductContent(cursor, indexes!!)
                        if (storeProductContentTmp != null) {
                            // Example: SKU "premium" and content id "123" give the key
                            // "premium_123". The same pair listed both for 'all' and for the
                            // requested store collapses to whichever row comes last.
                            keyTmp =
                                storeProductContentTmp!!.storeProductSku + "_" + storeProductContentTmp!!.contentId
                            data?.put(keyTmp ?: "", storeProductContentTmp!!)
                        }
                    }
                }

                override fun onCursorEmpty(data: MutableMap<String, IStoreProductContent>?) {}
                override fun onCursorError(data: MutableMap<String, IStoreProductContent>?): MutableMap<String, IStoreProductContent>? {
                    return data
                }
            })
        // Returned as a read-only view, unlike the other select methods, which return their
        // mutable maps directly.
        return Collections.unmodifiableMap(storeProductContentsMap)
    }

    /**
     * Writes one entitlement row to the table that querySelectAllEntitlements reads, and returns
     * the value SQLiteHelper.insertWithOnConflict gives back.
     */
    private fun insertOrUpdateEntitlement(database: SQLiteDatabase?, entitlement: IEntitlement): Long {
        val contentValues = ContentValues()
        contentValues.put(
            TableEntitlement.Column.CONTENT_ID.columnName,
            entitlement.contentId
        )
        contentValues.put(
            TableEntitlement.Column.CONTENT_TYPE.columnName,
            entitlement.contentType
        )
        contentValues.put(
            TableEntitlement.Column.AUTHORIZATION.columnName,
            entitlement.authorization
        )
        contentValues.put(
            TableEntitlement.Column.VISIBILITY.columnName,
            entitlement.visibility
        )
        contentValues.put(TableEntitlement.Column.PRICE.columnName, entitlement.price)
        // Claims are stored as one comma-joined string. fromCursorToEntitlement splits on commas
        // with optional spaces around them, so a claim that itself contains a comma comes back as
        // two claims.
        contentValues.put(
            TableEntitlement.Column.CLAIMS.columnName,
            ListUtils.listToString(
                entitlement.claims, ",", null, null
            )
        )
        // CONFLICT_REPLACE makes SQLite delete any existing row that clashes on a unique or
        // primary key and then insert this one. Writing the same entitlement again therefore
        // replaces it instead of adding a second row; which columns form that key is set by the
        // table definition.
        return SQLiteHelper.insertWithOnConflict(
            database, "entitlement",
            contentValues, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * A null list does nothing. Entries are written one by one and their results are ignored, and
     * this method opens no transaction, so a failure midway leaves earlier entries written unless
     * the caller wraps the call in one.
     */
    private fun insertOrUpdateEntitlement(database: SQLiteDatabase?, entitlementList: List<IEntitlement>?) {
        if (entitlementList == null) {
            return
        }
        for (entitlement in entitlementList) {
            insertOrUpdateEntitlement(database, entitlement)
        }
    }

    private fun deleteEntitlement(database: SQLiteDatabase?, entitlement: IEntitlement) {
        // A row is matched on the pair of content id and content type, both passed as bound
        // arguments instead of being spliced into the SQL.
        val whereClause = (TableEntitlement.Column.CONTENT_ID.columnName
                + "=? AND "
                + TableEntitlement.Column.CONTENT_TYPE.columnName
                + "=?")
        val whereArgs = arrayOf(entitlement.contentId, entitlement.contentType)
        SQLiteHelper.delete(database, "entitlement", whereClause, whereArgs)
    }

    /**
     * A null list does nothing. Each entitlement is deleted with its own statement, in list order.
     */
    private fun deleteEntitlement(database: SQLiteDatabase?, entitlementList: List<IEntitlement>?) {
        if (entitlementList == null) {
            return
        }
        for (entitlement in entitlementList) {
            deleteEntitlement(database, entitlement)
        }
    }

    /**
     * The constructor arguments are positional and mostly strings, so reordering them would assign
     * fields wrongly without any compile error. Null text becomes "", and int and boolean columns
     * go through SQLiteCursorHelper.
     */
    private fun fromCursorToIssue(catalogContext: CatalogContext, cursor: Cursor, index: TableIssue.Index): IIssue? {
        return Issue(
            catalogContext,
            SQLiteCursorHelper.getString(cursor, index.id) ?: "",
            SQLiteCursorHelper.getString(cursor, index.magazineId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.magazineEditionId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.year) ?: "",
            SQLiteCursorHelper.getString(cursor, index.number) ?: "",
            SQLiteCursorHelper.getString(cursor, index.label) ?: "",
            SQLiteCursorHelper.getString(cursor, index.teaser) ?: "",
            SQLiteCursorHelper.getString(cursor, index.language) ?: "",
            SQLiteCursorHelper.getString(cursor, index.publicationDate) ?: "",
            SQLiteCursorHelper.getInt(cursor, index.publicationTimespan),
            SQLiteCursorHelper.getBoolean(cursor, index.summary),
            SQLiteCursorHelper.getBoolean(cursor, index.preview),
            SQLiteCursorHelper.getBoolean(cursor, index.free),
            SQLiteCursorHelper.getBoolean(cursor, index.published),
            SQLiteCursorHelper.getInt(cursor, index.latestExport)
        )
    }

    /**
     * Builds a Magazine from the current row, passing "" for null text columns and the given,
     * possibly null, context.
     */
    private fun fromCursorToMagazine(catalogContext: CatalogContext?, cursor: Cursor, index: TableMagazine.Index): IMagazine {
        return Magazine(
            catalogContext,
            SQLiteCursorHelper.getString(cursor, index.id) ?: "",
            SQLiteCursorHelper.getString(cursor, index.publisherId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.name) ?: "",
            SQLiteCursorHelper.getString(cursor, index.defaultLanguage) ?: ""
        )
    }

    /**
     * Like fromCursorToMagazine, with the edition's position read as an int for display order.
     */
    private fun fromCursorToMagazineEdition(
        catalogContext: CatalogContext?,
        cursor: Cursor,
        index: TableMagazineEdition.Index
    ): IMagazineEdition {
        return MagazineEdition(
            catalogContext,
            SQLiteCursorHelper.getString(cursor, index.id) ?: "",
            SQLiteCursorHelper.getString(cursor, index.magazineId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.name) ?: "",
            SQLiteCursorHelper.getString(cursor, index.defaultLanguage) ?: "",
            SQLiteCursorHelper.getInt(cursor, index.position)
        )
    }

    /**
     * Builds an alias from the current row, with no catalog context, passing "" for null columns.
     */
    private fun fromCursorToMagazineAlias(cursor: Cursor, index: TableMagazineAlias.Index): IMagazineAlias {
        return MagazineAlias(
            SQLiteCursorHelper.getString(cursor, index.magazineId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.alias) ?: "",
            SQLiteCursorHelper.getString(cursor, index.context) ?: ""
        )
    }

    /**
     * Builds a publisher from its id and name, passing "" for nulls.
     */
    private fun fromCursorToPublisher(cursor: Cursor, index: TablePublisher.Index): IPublisher {
        return Publisher(
            SQLiteCursorHelper.getString(cursor, index.id) ?: "",
            SQLiteCursorHelper.getString(cursor, index.name) ?: ""
        )
    }

    /**
     * Reads the special offer and active columns as booleans through SQLiteCursorHelper, and the
     * text fields with "" for null.
     */
    private fun fromCursorToStoreProduct(cursor: Cursor, index: TableStoreProduct.Index): IStoreProduct {
        return StoreProduct(
            SQLiteCursorHelper.getString(cursor, index.sku) ?: "",
            SQLiteCursorHelper.getString(cursor, index.store) ?: "",
            SQLiteCursorHelper.getString(cursor, index.type) ?: "",
            SQLiteCursorHelper.getString(cursor, index.description) ?: "",
            SQLiteCursorHelper.getBoolean(cursor, index.specialOffer),
            SQLiteCursorHelper.getBoolean(cursor, index.active)
        )
    }

    /**
     * Mirrors the store_product_content columns one to one, with the supplement flag read as a
     * boolean.
     */
    private fun fromCursorToStoreProductContent(
        cursor: Cursor,
        index: TableStoreProductContent.Index
    ): IStoreProductContent {
        return StoreProductContent(
            SQLiteCursorHelper.getString(cursor, index.storeProductSku) ?: "",
            SQLiteCursorHelper.getString(cursor, index.store) ?: "",
            SQLiteCursorHelper.getString(cursor, index.platform) ?: "",
            SQLiteCursorHelper.getString(cursor, index.contentId) ?: "",
            SQLiteCursorHelper.getString(cursor, index.contentType) ?: "",
            SQLiteCursorHelper.getBoolean(cursor, index.supplement)
        )
    }

    /**
     * Entitlements are keyed by content id followed directly by content type, with no separator:
     * content id "42" and type "issue" give the key "42issue".
     */
    fun selectAllEntitlements(database: SQLiteDatabase?, catalogContext: CatalogContext?): Map<String, IEntitlement> {
        // A LinkedHashMap keeps the read order, although the query sets no ORDER BY.
        val map: LinkedHashMap<String, IEntitlement> = LinkedHashMap()
        SQLiteHelper.select(
            database,
            querySelectAllEntitlements,
            null,
            map,
            object : SQLiteHelper.OnSingleCursorEvent<MutableMap<String, IEntitlement>?> {
                // Positions for the six entitlement columns, including the comma-joined claims.
                var indexes: TableEntitlement.Index? = null
                var entitlementTmp: IEntitlement? = null
                override fun onCursorReady(cursor: Cursor, data: MutableMap<String, IEntitlement>?) {
                    indexes = TableEntitlement.Index()
                    indexes?.contentId =
                        cursor.getColumnIndex(TableEntitlement.Column.CONTENT_ID.columnName)
                    indexes?.contentType =
                        cursor.getColumnIndex(TableEntitlement.Column.CONTENT_TYPE.columnName)
                    indexes?.authorization =
                        cursor.getColumnIndex(TableEntitlement.Column.AUTHORIZATION.columnName)
                    indexes?.visibility =
                        cursor.getColumnIndex(TableEntitlement.Column.VISIBILITY.columnName)
                    indexes?.price =
                        cursor.getColumnIndex(TableEntitlement.Column.PRICE.columnName)
                    indexes?.claims =
                        cursor.getColumnIndex(TableEntitlement.Column.CLAIMS.columnName)
                }

                override fun onCursorMovedAt(
                    position: Int,
                    cursor: Cursor,
                    data: MutableMap<String, IEntitlement>?
                ) {
                    if (indexes != null) {
                        entitlementTmp = fromCursorToEntitlement(catalogContext, cursor, indexes!!)
                        if (entitlementTmp != null && data != null) {
                            // A later row with the same combined key replaces the earlier one but
                            // keeps its position in the map.
                            data[entitlementTmp!!.contentId + entitlementTmp!!.contentType] =
                                entitlementTmp!!
                        }
                    }
                }

                override fun onCursorEmpty(data: MutableMap<String, IEntitlement>?) {}
                override fun onCursorError(data: MutableMap<String, IEntitlement>?): MutableMap<String, IEntitlement>? {
                    return data
                }
            })
        return map
    }

    private fun fromCursorToEntitlement(
        catalogContext: CatalogContext?,
        cursor: Cursor, index: TableEntitlement.Index
    ): IEntitlement {
        // Null text becomes "", while authorization and visibility are read as booleans.
        val contentId = SQLiteCursorHelper.getString(cursor, index.contentId) ?: ""
        val contentType = SQLiteCursorHelper.getString(cursor, index.contentType) ?: ""
        val authorization = SQLiteCursorHelper.getBoolean(cursor, index.authorization)
        val visibility = SQLiteCursorHelper.getBoolean(cursor, index.visibility)
        val price = SQLiteCursorHelper.getString(cursor, index.price) ?: ""
        val claimsString = SQLiteCursorHelper.getString(cursor, index.claims)
        // Claims are stored comma separated
        val claims: List<String> =
            claimsString?.split("\\s*,\\s*".toRegex()) ?: emptyList()
        return EntitlementLocal(
            catalogContext, contentId, contentType, authorization, visibility, price,
            claims
        )
    }

    /**
     * Keeps only rows whose published column equals 1, newest publication date first by the
     * column's own sort order.
     */
    private val querySelectAllIssues: String
        get() = ("SELECT * FROM issue"
                + " WHERE "
                + TableIssue.Column.PUBLISHED.columnName
                + "=1"
                + " ORDER BY "
                + TableIssue.Column.PUBLICATION_DATE.columnName
                + " DESC")
    /**
     * Same ordering as querySelectAllIssues but without the published filter, for test catalogs.
     */
    private val querySelectAllIssuesTest: String
        get() = ("SELECT * FROM issue"
                + " ORDER BY "
                + TableIssue.Column.PUBLICATION_DATE.columnName
                + " DESC")

    /**
     * Sorts editions by position in ascending order, the SQL default.
     */
    private val querySelectAllMagazineEditions: String
        get() = ("SELECT * FROM magazine_edition"
                + " ORDER BY "
                + TableMagazineEdition.Column.POSITION.columnName)

    /**
     * AND binds tighter than OR, so the WHERE reads store='all' OR (store=X AND active=1). Rows
     * for 'all' are returned whatever their active flag, while rows for the given store need
     * active=1. sqlEscapeString wraps the name in single quotes and doubles any quote inside it,
     * so "play" becomes 'play'.
     */
    private fun getQuerySelectAllStoreProduct(store: String): String {
        return (("SELECT * FROM store_product"
                + " WHERE "
                + TableStoreProduct.Column.STORE.columnName
                + "='all'")
                + " OR "
                + (TableStoreProduct.Column.STORE.columnName
                + "="
                + DatabaseUtils.sqlEscapeString(store)
                + " AND "
                + TableStoreProduct.Column.ACTIVE.columnName
                + "=1"))
    }

    /**
     * Same store rule as for products, but with no active filter, so every content row for 'all'
     * or for the escaped store name is read.
     */
    private fun getQuerySelectAllStoreProductContent(store: String): String {
        return (("SELECT * FROM store_product_content"
                + " WHERE "
                + TableStoreProductContent.Column.STORE.columnName
                + "='all'")
                + " OR "
                + (TableStoreProductContent.Column.STORE.columnName
                + "="
                + DatabaseUtils.sqlEscapeString(store)))
    }

    /**
     * This and the following getters read whole tables with no filter or ORDER BY, so row order is
     * whatever SQLite returns.
     */
    private val querySelectAllEntitlements: String
        get() = "SELECT * FROM entitlement"

    private val querySelectAllIssueAdditionalProperties: String
        get() = "SELECT * FROM issue_additional_properties"

    private val querySelectAllMagazineAliases: String
        get() = "SELECT * FROM magazine_alias"

    private val querySelectAllMagazineSupplements: String
        get() = "SELECT * FROM magazine_supplement"

    private val querySelectAllMagazines: String
        get() = "SELECT * FROM magazine"

    private val querySelectAllPublishers: String
        get() = "SELECT * FROM publisher"
}
