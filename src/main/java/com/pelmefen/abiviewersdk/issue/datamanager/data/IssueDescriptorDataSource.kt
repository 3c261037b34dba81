/*
 * Loads the full content description of one issue from an SQLite database into in-memory maps and
 * lists. It covers pages, areas, extra contents, stories and index items, plus the story-page,
 * index item-page and index item-story link rows. Each select method builds a query, passes it and
 * a new empty collection to SQLiteHelper.select, and fills that collection from an anonymous
 * OnSingleCursorEvent: onCursorReady resolves column positions by name into an STable*.Index, and
 * onCursorMovedAt turns the current row into an object or an id pair. The fromCursorTo* methods do
 * the per-row mapping for areas, extra contents, stories and index items, and give the
 * IssueContext passed in to each object they create. Entity results are keyed by id; link tables
 * come back as plain lists of pairs.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableArea
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableIndexItemPage
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableIndexItemStory
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STablePage
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableStory
import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.table.STableStoryPage
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteCursorHelper
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

/**
 * Has no fields; each method works only on its arguments and on the state kept inside the callback
 * object it creates, so nothing carries over from one call to the next.
 */
class IssueDescriptorDataSource {

    /**
     * Returns every page keyed by page id, in ascending position order, because the query sorts by
     * position and LinkedHashMap keeps insertion order. When issueContext is null no Page is
     * built, so the map comes back empty. The value returned by SQLiteHelper.select is ignored, so
     * this method always returns the map created here, holding whatever rows were added before the
     * helper stopped.
     */
    fun selectAllPages(database: SQLiteDatabase?, issueContext: IssueContext?): LinkedHashMap<String, IPage> {
        val allPages = LinkedHashMap<String, IPage>()

        val query = getQuerySelectAllPages()
        SQLiteHelper.select(database, query, null, allPages, object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IPage>?> {
            // Stays null until onCursorReady runs; while it is null, onCursorMovedAt adds nothing.
            // Rows are therefore only mapped once column positions are known.
            var pageIndex: STablePage.Index? = null
            // Overwritten on every row, so it only ever holds the most recently built page.
            var pageTmp: Page? = null

            override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IPage>?) {
                // Positions are resolved once per cursor by column name rather than once per row.
                // Resolving by name means the SELECT * column order of the table does not matter.
                // Android's getColumnIndex yields -1 for a name the result does not contain.
                pageIndex = STablePage.Index()

                pageIndex?.id = cursor.getColumnIndex(STablePage.Column.ID.columnName)
                pageIndex?.issueId = cursor.getColumnIndex(STablePage.Column.ISSUE_ID.columnName)
                pageIndex?.label = cursor.getColumnIndex(STablePage.Column.LABEL.columnName)
                pageIndex?.position = cursor.getColumnIndex(STablePage.Column.POSITION.columnName)
                pageIndex?.width = cursor.getColumnIndex(STablePage.Column.WIDTH.columnName)
                pageIndex?.height = cursor.getColumnIndex(STablePage.Column.HEIGHT.columnName)
                pageIndex?.raster = cursor.getColumnIndex(STablePage.Column.RASTER.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: LinkedHashMap<String, IPage>?) {
                // With a null issueContext every row is skipped here, which is how the method ends
                // up with an empty map in that case.
                if (issueContext != null) {
                    pageIndex?.let {
                        // Text columns pass through orEmpty, so a null id becomes an empty string;
                        // several pages without an id would then share a single map entry.
                        pageTmp = Page(issueContext,
                                SQLiteCursorHelper.getString(cursor, it.id).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.issueId).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.label).orEmpty(),
                                SQLiteCursorHelper.getInt(cursor, it.position),
                                SQLiteCursorHelper.getFloat(cursor, it.width),
                                SQLiteCursorHelper.getFloat(cursor, it.height),
                                SQLiteCursorHelper.getBoolean(cursor, it.raster))

                        // put replaces any entry with the same id, so the later row wins, while
                        // LinkedHashMap keeps the key where it was first inserted. For example,
                        // rows at positions 1 (id a), 2 (id b) and 3 (id a) give the order a, b,
                        // with a holding the position-3 page.
                        pageTmp?.let { _pageTmp ->
                            data?.let { _allPages ->
                                _allPages.put(_pageTmp.id, _pageTmp)
                            }
                        }
                    }
                }
            }

            // An empty result needs no handling because the map was created empty.
            override fun onCursorEmpty(data: LinkedHashMap<String, IPage>?) {}
            // The null returned here reaches SQLiteHelper.select, but this method discards that
            // result and still returns allPages.
            override fun onCursorError(data: LinkedHashMap<String, IPage>?): LinkedHashMap<String, IPage>? { return null }
        })

        return allPages
    }

    /**
     * Returns every area keyed by area id. The query has no ORDER BY and HashMap keeps no order,
     * so callers must not rely on row order. A null issueContext makes fromCursorToArea return
     * null for each row, giving an empty map.
     */
    fun selectAllAreas(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IArea> {
        val allAreas = HashMap<String, IArea>()

        val query = getQuerySelectAllAreas()
        SQLiteHelper.select(database, query, null, allAreas, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IArea>?> {
            var index: STableArea.Index? = null
            var areaTmp: IArea? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IArea>?) {
                // Resolves every column the Area constructor reads, so that fromCursorToArea can
                // read each row by position.
                index = STableArea.Index()

                index?.id = cursor.getColumnIndex(STableArea.Column.ID.columnName)
                index?.issueId = cursor.getColumnIndex(STableArea.Column.ISSUE_ID.columnName)
                index?.pageId = cursor.getColumnIndex(STableArea.Column.PAGE_ID.columnName)
                index?.type = cursor.getColumnIndex(STableArea.Column.TYPE.columnName)
                index?.extraContentId = cursor.getColumnIndex(STableArea.Column.EXTRA_CONTENT_ID.columnName)
                index?.x = cursor.getColumnIndex(STableArea.Column.X.columnName)
                index?.y = cursor.getColumnIndex(STableArea.Column.Y.columnName)
                index?.zIndex = cursor.getColumnIndex(STableArea.Column.Z_INDEX.columnName)
                index?.width = cursor.getColumnIndex(STableArea.Column.WIDTH.columnName)
                index?.height = cursor.getColumnIndex(STableArea.Column.HEIGHT.columnName)
                index?.xNorm = cursor.getColumnIndex(STableArea.Column.X_NORM.columnName)
                index?.yNorm = cursor.getColumnIndex(STableArea.Column.Y_NORM.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IArea>?) {
                // Delegates the mapping. If index is still null or issueContext is null, the
                // helper returns null and the row is dropped.
                areaTmp = fromCursorToArea(issueContext, cursor, index)
                // A later row with the same id replaces the earlier one. An area whose id is null
                // is stored under the empty-string key produced by orEmpty.
                areaTmp?.let { _areaStub ->
                    data?.let { _allAreas -> _allAreas.put(_areaStub.id.orEmpty(), _areaStub) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IArea>?) {}
            override fun onCursorError(data: HashMap<String, IArea>?): HashMap<String, IArea>? { return null }
        })

        return allAreas
    }

    /**
     * Returns every extra content keyed by its id, in no particular order. Duplicate ids, null ids
     * and a null issueContext behave as in selectAllAreas.
     */
    fun selectAllExtraContents(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IExtraContent> {
        val allExtraContents = HashMap<String, IExtraContent>()

        val query = getQuerySelectAllExtraContents()
        SQLiteHelper.select(database, query, null, allExtraContents, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IExtraContent>?> {
            var index: STableExtraContent.Index? = null
            var extraContentTmp: IExtraContent? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IExtraContent>?) {
                // Covers every column fromCursorToExtraContent passes to the ExtraContent
                // constructor, including the type column it converts through
                // IExtraContent.Type.getEnum.
                index = STableExtraContent.Index()

                index?.id = cursor.getColumnIndex(STableExtraContent.Column.ID.columnName)
                index?.issueId = cursor.getColumnIndex(STableExtraContent.Column.ISSUE_ID.columnName)
                index?.pageId = cursor.getColumnIndex(STableExtraContent.Column.PAGE_ID.columnName)
                index?.title = cursor.getColumnIndex(STableExtraContent.Column.TITLE.columnName)
                index?.caption = cursor.getColumnIndex(STableExtraContent.Column.CAPTION.columnName)
                index?.type = cursor.getColumnIndex(STableExtraContent.Column.TYPE.columnName)
                index?.embedded = cursor.getColumnIndex(STableExtraContent.Column.EMBEDDED.columnName)
                index?.restricted = cursor.getColumnIndex(STableExtraContent.Column.RESTRICTED.columnName)
                index?.localContent = cursor.getColumnIndex(STableExtraContent.Column.LOCAL_CONTENT.columnName)
                index?.viewMode = cursor.getColumnIndex(STableExtraContent.Column.VIEW_MODE.columnName)
                index?.icon = cursor.getColumnIndex(STableExtraContent.Column.ICON.columnName)
                index?.groupId = cursor.getColumnIndex(STableExtraContent.Column.GROUP_ID.columnName)
                index?.definition = cursor.getColumnIndex(STableExtraContent.Column.DEFINITION.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IExtraContent>?) {
                // Rows that map to null, because index or issueContext is missing, are skipped
                // rather than stored.
                extraContentTmp = fromCursorToExtraContent(issueContext, cursor, index)
                extraContentTmp?.let { _extraContentTmp ->
                    data?.let { _allExtraContents -> _allExtraContents.put(_extraContentTmp.id.orEmpty(), _extraContentTmp) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IExtraContent>?) {}
            override fun onCursorError(data: HashMap<String, IExtraContent>?): HashMap<String, IExtraContent>? { return null }
        })

        return allExtraContents
    }

    /**
     * Returns every story keyed by id in ascending position order; the LinkedHashMap preserves the
     * ORDER BY of getQuerySelectAllStories. A repeated id keeps its first slot but holds the last
     * row's story.
     */
    fun selectAllStory(database: SQLiteDatabase?, issueContext: IssueContext?): LinkedHashMap<String, IStory> {
        val allStories = LinkedHashMap<String, IStory>()

        val query = getQuerySelectAllStories()
        SQLiteHelper.select(database, query, null, allStories, object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IStory>?> {
            var index: STableStory.Index? = null
            var storyTmp: IStory? = null

            override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IStory>?) {
                // Position is read here so each Story carries the same value that the query sorted
                // on.
                index = STableStory.Index()

                index?.id = cursor.getColumnIndex(STableStory.Column.ID.columnName)
                index?.issueId = cursor.getColumnIndex(STableStory.Column.ISSUE_ID.columnName)
                index?.heading = cursor.getColumnIndex(STableStory.Column.HEADING.columnName)
                index?.subheading = cursor.getColumnIndex(STableStory.Column.SUBHEADING.columnName)
                index?.byline = cursor.getColumnIndex(STableStory.Column.BYLINE.columnName)
                index?.position = cursor.getColumnIndex(STableStory.Column.POSITION.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: LinkedHashMap<String, IStory>?) {
                // fromCursorToStory returns null when issueContext or index is null, and such rows
                // are simply not added.
                storyTmp = fromCursorToStory(issueContext, cursor, index)
                storyTmp?.let { _storyTmp ->
                    data?.let { _allStories -> _allStories.put(_storyTmp.id.orEmpty(), _storyTmp) }
                }
            }

            override fun onCursorEmpty(data: LinkedHashMap<String, IStory>?) {}
            override fun onCursorError(data: LinkedHashMap<String, IStory>?): LinkedHashMap<String, IStory>? { return null }
        })

        return allStories
    }

    /**
     * Returns one (storyId, pageId) pair per story_page row. It needs no IssueContext because it
     * builds no domain objects. A list does not merge equal pairs, so duplicate rows stay
     * duplicated. Order is whatever SQLite returns, since the query has no ORDER BY.
     */
    fun selectAllStoryPageRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allStoryPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllStoryPage(), null, allStoryPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>?> {
            var index: STableStoryPage.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableStoryPage.Index()

                index?.storyId = cursor.getColumnIndex(STableStoryPage.Column.STORY_ID.columnName)
                index?.pageId = cursor.getColumnIndex(STableStoryPage.Column.PAGE_ID.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                // Pairs are built inline instead of through a fromCursorTo* helper. A null id on
                // either side becomes an empty string, so a row with a missing side still yields a
                // pair.
                index?.let {
                    data?.let { _allStoryPageRelations ->
                        _allStoryPageRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.storyId).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.pageId).orEmpty())
                        )
                    }
                }
            }

            override fun onCursorEmpty(data: MutableList<Pair<String, String>>?) {}
            // On error the list keeps whatever pairs were added before the failure, and this
            // method still returns it.
            override fun onCursorError(data: MutableList<Pair<String, String>>?): MutableList<Pair<String, String>>? { return null }
        })

        return allStoryPageRelations
    }

    /**
     * Returns every index item keyed by id, unordered. Parent links are only carried as the
     * parentId value on each item; no tree is built here.
     */
    fun selectAllIndexItem(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IIndexItem> {
        val allIndexItems = HashMap<String, IIndexItem>()

        val query = getQuerySelectAllIndexItems()
        SQLiteHelper.select(database, query, null, allIndexItems, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IIndexItem>?> {
            var index: STableIndexItem.Index? = null
            var indexItemTmp: IIndexItem? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IIndexItem>?) {
                // Resolves the columns fromCursorToIndexItem reads, including parentId and
                // summary.
                index = STableIndexItem.Index()

                index?.id = cursor.getColumnIndex(STableIndexItem.Column.ID.columnName)
                index?.issueId = cursor.getColumnIndex(STableIndexItem.Column.ISSUE_ID.columnName)
                index?.parentId = cursor.getColumnIndex(STableIndexItem.Column.PARENT_ID.columnName)
                index?.type = cursor.getColumnIndex(STableIndexItem.Column.TYPE.columnName)
                index?.position = cursor.getColumnIndex(STableIndexItem.Column.POSITION.columnName)
                index?.heading = cursor.getColumnIndex(STableIndexItem.Column.HEADING.columnName)
                index?.subheading = cursor.getColumnIndex(STableIndexItem.Column.SUBHEADING.columnName)
                index?.summary = cursor.getColumnIndex(STableIndexItem.Column.SUMMARY.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IIndexItem>?) {
                // As with the other entity loaders, a null result from the mapper means the row is
                // dropped.
                indexItemTmp = fromCursorToIndexItem(issueContext, cursor, index)
                indexItemTmp?.let { _indexItemTmp ->
                    data?.let { _allIndexItems -> _allIndexItems.put(_indexItemTmp.id.orEmpty(), _indexItemTmp) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IIndexItem>?) {}
            override fun onCursorError(data: HashMap<String, IIndexItem>?): HashMap<String, IIndexItem>? { return null }
        })

        return allIndexItems
    }

    /**
     * Returns one (indexItemId, pageId) pair per index_item_page row, keeping duplicates and
     * SQLite's row order.
     */
    fun selectAllIndexItemPageRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allIndexItemPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllIndexItemPage(), null, allIndexItemPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>?> {
            var index: STableIndexItemPage.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableIndexItemPage.Index()

                index?.indexItemId = cursor.getColumnIndex(STableIndexItemPage.Column.INDEX_ITEM_ID.columnName)
                index?.pageId = cursor.getColumnIndex(STableIndexItemPage.Column.PAGE_ID.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                // Nothing is added before onCursorReady has set index; null ids become empty
                // strings.
                index?.let {
                    data?.let { _allRelations ->
                        _allRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.indexItemId).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.pageId).orEmpty())
                        )
                    }
                }
            }

            override fun onCursorEmpty(data: MutableList<Pair<String, String>>?) {}
            override fun onCursorError(data: MutableList<Pair<String, String>>?): MutableList<Pair<String, String>>? { return null }
        })

        return allIndexItemPageRelations
    }

    /**
     * Returns one (indexItemId, storyId) pair per index_item_story row, keeping duplicates and
     * SQLite's row order.
     */
    fun selectAllIndexItemStoryRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allIndexItemPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllIndexItemStory(), null, allIndexItemPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>?> {
            var index: STableIndexItemStory.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableIndexItemStory.Index()

                index?.indexItemId = cursor.getColumnIndex(STableIndexItemStory.Column.INDEX_ITEM_ID.columnName)
                index?.storyId = cursor.getColumnIndex(STableIndexItemStory.Column.STORY_ID.columnName)
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                // Same inline pair building as the other link loaders; the first element is always
                // the index item id.
                index?.let {
                    data?.let { _allRelations ->
                        _allRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.indexItemId).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.storyId).orEmpty())
                        )
                    }
                }
            }

            override fun onCursorEmpty(data: MutableList<Pair<String, String>>?) {}
            override fun onCursorError(data: MutableList<Pair<String, String>>?): MutableList<Pair<String, String>>? { return null }
        })

        return allIndexItemPageRelations
    }

    /**
     * Maps the row the cursor currently points at to an Area, or returns null when cursor, index
     * or issueContext is null. The cursor is only read, never moved, so the caller controls which
     * row is mapped. Text fields go through orEmpty and all seven numeric fields, zIndex included,
     * are read as floats.
     */
    fun fromCursorToArea(issueContext: IssueContext?, cursor: Cursor?, index: STableArea.Index?): IArea? {
        var areaStub: IArea? = null
        if (cursor != null && index != null && issueContext != null) {
            areaStub = Area(
                    issueContext,
                    SQLiteCursorHelper.getString(cursor, index.id).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.issueId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.pageId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.extraContentId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.type).orEmpty(),
                    SQLiteCursorHelper.getFloat(cursor, index.x),
                    SQLiteCursorHelper.getFloat(cursor, index.y),
                    SQLiteCursorHelper.getFloat(cursor, index.zIndex),
                    SQLiteCursorHelper.getFloat(cursor, index.width),
                    SQLiteCursorHelper.getFloat(cursor, index.height),
                    SQLiteCursorHelper.getFloat(cursor, index.xNorm),
                    SQLiteCursorHelper.getFloat(cursor, index.yNorm))
        }
        return areaStub
    }

    /**
     * Maps the current row to an ExtraContent, or returns null if any argument is null. The type
     * column is passed to IExtraContent.Type.getEnum without orEmpty, so a null column value
     * reaches getEnum as null. embedded, restricted and localContent are read as booleans.
     */
    fun fromCursorToExtraContent(issueContext: IssueContext?, cursor: Cursor?, index: STableExtraContent.Index?): IExtraContent? {
        var extraContent: IExtraContent? = null
        if (cursor != null && index != null && issueContext != null) {
            extraContent = ExtraContent(
                    issueContext,
                    SQLiteCursorHelper.getString(cursor, index.id).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.issueId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.pageId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.title).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.caption).orEmpty(),
                    IExtraContent.Type.getEnum(SQLiteCursorHelper.getString(cursor, index.type)),
                    SQLiteCursorHelper.getBoolean(cursor, index.embedded),
                    SQLiteCursorHelper.getBoolean(cursor, index.restricted),
                    SQLiteCursorHelper.getBoolean(cursor, index.localContent),
                    SQLiteCursorHelper.getString(cursor, index.viewMode).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.icon).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.groupId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.definition).orEmpty())
        }
        return extraContent
    }

    /**
     * Maps the current row to a Story, or returns null if any argument is null. Position is read
     * as an int, the same column the story query sorts on.
     */
    fun fromCursorToStory(issueContext: IssueContext?, cursor: Cursor?, index: STableStory.Index?): IStory? {
        var story: IStory? = null
        if (cursor != null && index != null && issueContext != null) {
            story = Story(issueContext,
                    SQLiteCursorHelper.getString(cursor, index.id).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.issueId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.heading).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.subheading).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.byline).orEmpty(),
                    SQLiteCursorHelper.getInt(cursor, index.position))
        }
        return story
    }

    /**
     * Maps the current row to an IndexItem, or returns null if any argument is null. parentId is
     * the only text field passed through without orEmpty, so a null column value stays null rather
     * than becoming an empty string. summary is read as a boolean.
     */
    fun fromCursorToIndexItem(issueContext: IssueContext?, cursor: Cursor?, index: STableIndexItem.Index?): IIndexItem? {
        var indexItem: IIndexItem? = null
        if (cursor != null && index != null && issueContext != null) {
            indexItem = IndexItem(issueContext,
                    SQLiteCursorHelper.getString(cursor, index.id).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.issueId).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.parentId),
                    SQLiteCursorHelper.getString(cursor, index.type).orEmpty(),
                    SQLiteCursorHelper.getInt(cursor, index.position),
                    SQLiteCursorHelper.getString(cursor, index.heading).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.subheading).orEmpty(),
                    SQLiteCursorHelper.getBoolean(cursor, index.summary))
        }
        return indexItem
    }

    /**
     * Orders by the position column, which is what gives selectAllPages its ordering. Rows with
     * equal positions come back in an order SQLite leaves unspecified.
     */
    private fun getQuerySelectAllPages(): String {
        return "SELECT *" +
                " FROM page" +
                " ORDER BY " + STablePage.Column.POSITION.columnName
    }

    /**
     * Sorts by story position; selectAllStory relies on this for its LinkedHashMap order.
     */
    private fun getQuerySelectAllStories(): String {
        return "SELECT *" +
                " FROM story" +
                " ORDER BY " + STableStory.Column.POSITION.columnName
    }

    /**
     * No ORDER BY is needed because the rows go into a HashMap, which would not keep any order.
     */
    private fun getQuerySelectAllAreas(): String {
        return "SELECT *" +
                " FROM area"
    }

    /**
     * Unordered for the same reason; the results are keyed by id in a HashMap.
     */
    private fun getQuerySelectAllExtraContents(): String {
        return "SELECT *" +
                " FROM extra_content"
    }

    /**
     * Unordered; the caller receives the pairs in whatever order SQLite returns them.
     */
    private fun getQuerySelectAllStoryPage(): String {
        return "SELECT *" +
                " FROM story_page"
    }

    /**
     * Unordered, since index items are stored in a HashMap.
     */
    private fun getQuerySelectAllIndexItems(): String {
        return "SELECT *" +
                " FROM index_item"
    }

    /**
     * Unordered; selectAllIndexItemPageRelations returns the rows as they come.
     */
    private fun getQuerySelectAllIndexItemPage(): String {
        return "SELECT *" +
                " FROM index_item_page"
    }

    /**
     * Unordered; selectAllIndexItemStoryRelations returns the rows as they come.
     */
    private fun getQuerySelectAllIndexItemStory(): String {
        return "SELECT *" +
                " FROM index_item_story"
    }
}
