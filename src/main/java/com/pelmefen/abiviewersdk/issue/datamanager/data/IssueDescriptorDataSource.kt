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
 * Reads one issue's descriptor tables into in-memory maps and relation lists. Every select method
 * returns the collection it created, never null, and an empty one when no row could be turned into
 * an object.
 */
class IssueDescriptorDataSource {

    /**
     * Returns pages keyed by id, in ascending position order. The query sorts by position and the
     * LinkedHashMap keeps insertion order, so iterating the map walks the pages in reading order.
     * If issueContext is null, no page is built and the map stays empty.
     */
    fun selectAllPages(database: SQLiteDatabase?, issueContext: IssueContext?): LinkedHashMap<String, IPage> {
        val allPages = LinkedHashMap<String, IPage>()

        // The ORDER BY in this query is what gives the returned map its order. Dropping it leaves
        // the page order up to SQLite.
        val query = getQuerySelectAllPages()
        SQLiteHelper.select(database, query, null, allPages, object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IPage>> {
            var pageIndex: STablePage.Index? = null
            var pageTmp: Page? = null

            override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IPage>?) {
                // Column positions are looked up by name once per query and reused for every row.
                // SELECT * therefore works whatever order the table declares its columns in.
                pageIndex = STablePage.Index()

                pageIndex?.setId(cursor.getColumnIndex(STablePage.Column.ID.getColumnName()))
                pageIndex?.setIssueId(cursor.getColumnIndex(STablePage.Column.ISSUE_ID.getColumnName()))
                pageIndex?.setLabel(cursor.getColumnIndex(STablePage.Column.LABEL.getColumnName()))
                pageIndex?.setPosition(cursor.getColumnIndex(STablePage.Column.POSITION.getColumnName()))
                pageIndex?.setWidth(cursor.getColumnIndex(STablePage.Column.WIDTH.getColumnName()))
                pageIndex?.setHeight(cursor.getColumnIndex(STablePage.Column.HEIGHT.getColumnName()))
                pageIndex?.setRaster(cursor.getColumnIndex(STablePage.Column.RASTER.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: LinkedHashMap<String, IPage>?) {
                // A Page cannot be built without a context, so every row is skipped when
                // issueContext is null.
                if (issueContext != null) {
                    pageIndex?.let {
                        pageTmp = Page(issueContext,
                                SQLiteCursorHelper.getString(cursor, it.getId()).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.getIssueId()).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.getLabel()).orEmpty(),
                                SQLiteCursorHelper.getInt(cursor, it.getPosition()),
                                SQLiteCursorHelper.getFloat(cursor, it.getWidth()),
                                SQLiteCursorHelper.getFloat(cursor, it.getHeight()),
                                SQLiteCursorHelper.getBoolean(cursor, it.getRaster()))

                        // Rows with the same id overwrite each other, so only the last one read is
                        // kept. In a LinkedHashMap, overwriting does not move the key, so the page
                        // keeps the position of its first occurrence.
                        pageTmp?.let { _pageTmp ->
                            data?.let { _allPages ->
                                _allPages.put(_pageTmp.getId(), _pageTmp)
                            }
                        }
                    }
                }
            }

            override fun onCursorEmpty(data: LinkedHashMap<String, IPage>?) {}
            // The value returned by select is ignored. Whatever rows were put into the map before
            // an error stay in the result.
            override fun onCursorError(data: LinkedHashMap<String, IPage>?): LinkedHashMap<String, IPage>? { return null }
        })

        return allPages
    }

    /**
     * Returns areas keyed by id. The map is a plain HashMap and the query has no ORDER BY, so
     * iteration order carries no meaning.
     */
    fun selectAllAreas(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IArea> {
        val allAreas = HashMap<String, IArea>()

        val query = getQuerySelectAllAreas()
        SQLiteHelper.select(database, query, null, allAreas, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IArea>> {
            var index: STableArea.Index? = null
            var areaTmp: IArea? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IArea>?) {
                index = STableArea.Index()

                index?.setId(cursor.getColumnIndex(STableArea.Column.ID.getColumnName()))
                index?.setIssueId(cursor.getColumnIndex(STableArea.Column.ISSUE_ID.getColumnName()))
                index?.setPageId(cursor.getColumnIndex(STableArea.Column.PAGE_ID.getColumnName()))
                index?.setType(cursor.getColumnIndex(STableArea.Column.TYPE.getColumnName()))
                index?.setExtraContentId(cursor.getColumnIndex(STableArea.Column.EXTRA_CONTENT_ID.getColumnName()))
                index?.setX(cursor.getColumnIndex(STableArea.Column.X.getColumnName()))
                index?.setY(cursor.getColumnIndex(STableArea.Column.Y.getColumnName()))
                index?.setZIndex(cursor.getColumnIndex(STableArea.Column.Z_INDEX.getColumnName()))
                index?.setWidth(cursor.getColumnIndex(STableArea.Column.WIDTH.getColumnName()))
                index?.setHeight(cursor.getColumnIndex(STableArea.Column.HEIGHT.getColumnName()))
                index?.setXNorm(cursor.getColumnIndex(STableArea.Column.X_NORM.getColumnName()))
                index?.setYNorm(cursor.getColumnIndex(STableArea.Column.Y_NORM.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IArea>?) {
                // fromCursorToArea returns null when issueContext or the column index is null, and
                // then the row is skipped.
                areaTmp = fromCursorToArea(issueContext, cursor, index)
                areaTmp?.let { _areaStub ->
                    data?.let { _allAreas -> _allAreas.put(_areaStub.getId().orEmpty(), _areaStub) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IArea>?) {}
            override fun onCursorError(data: HashMap<String, IArea>?): HashMap<String, IArea>? { return null }
        })

        return allAreas
    }

    /**
     * Returns extra contents keyed by id, unordered. As with areas, a missing id maps to the empty
     * key, and duplicates keep the last row read.
     */
    fun selectAllExtraContents(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IExtraContent> {
        val allExtraContents = HashMap<String, IExtraContent>()

        val query = getQuerySelectAllExtraContents()
        SQLiteHelper.select(database, query, null, allExtraContents, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IExtraContent>> {
            var index: STableExtraContent.Index? = null
            var extraContentTmp: IExtraContent? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IExtraContent>?) {
                index = STableExtraContent.Index()

                index?.setId(cursor.getColumnIndex(STableExtraContent.Column.ID.getColumnName()))
                index?.setIssueId(cursor.getColumnIndex(STableExtraContent.Column.ISSUE_ID.getColumnName()))
                index?.setPageId(cursor.getColumnIndex(STableExtraContent.Column.PAGE_ID.getColumnName()))
                index?.setTitle(cursor.getColumnIndex(STableExtraContent.Column.TITLE.getColumnName()))
                index?.setCaption(cursor.getColumnIndex(STableExtraContent.Column.CAPTION.getColumnName()))
                index?.setType(cursor.getColumnIndex(STableExtraContent.Column.TYPE.getColumnName()))
                index?.setEmbedded(cursor.getColumnIndex(STableExtraContent.Column.EMBEDDED.getColumnName()))
                index?.setRestricted(cursor.getColumnIndex(STableExtraContent.Column.RESTRICTED.getColumnName()))
                index?.setLocalContent(cursor.getColumnIndex(STableExtraContent.Column.LOCAL_CONTENT.getColumnName()))
                index?.setViewMode(cursor.getColumnIndex(STableExtraContent.Column.VIEW_MODE.getColumnName()))
                index?.setIcon(cursor.getColumnIndex(STableExtraContent.Column.ICON.getColumnName()))
                index?.setGroupId(cursor.getColumnIndex(STableExtraContent.Column.GROUP_ID.getColumnName()))
                index?.setDefinition(cursor.getColumnIndex(STableExtraContent.Column.DEFINITION.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IExtraContent>?) {
                extraContentTmp = fromCursorToExtraContent(issueContext, cursor, index)
                extraContentTmp?.let { _extraContentTmp ->
                    data?.let { _allExtraContents -> _allExtraContents.put(_extraContentTmp.getId().orEmpty(), _extraContentTmp) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IExtraContent>?) {}
            override fun onCursorError(data: HashMap<String, IExtraContent>?): HashMap<String, IExtraContent>? { return null }
        })

        return allExtraContents
    }

    /**
     * Returns stories keyed by id, in ascending position order, for the same reason as
     * selectAllPages: the query sorts by position and the LinkedHashMap keeps that order.
     */
    fun selectAllStory(database: SQLiteDatabase?, issueContext: IssueContext?): LinkedHashMap<String, IStory> {
        val allStories = LinkedHashMap<String, IStory>()

        val query = getQuerySelectAllStories()
        SQLiteHelper.select(database, query, null, allStories, object : SQLiteHelper.OnSingleCursorEvent<LinkedHashMap<String, IStory>> {
            var index: STableStory.Index? = null
            var storyTmp: IStory? = null

            override fun onCursorReady(cursor: Cursor, data: LinkedHashMap<String, IStory>?) {
                index = STableStory.Index()

                index?.setId(cursor.getColumnIndex(STableStory.Column.ID.getColumnName()))
                index?.setIssueId(cursor.getColumnIndex(STableStory.Column.ISSUE_ID.getColumnName()))
                index?.setHeading(cursor.getColumnIndex(STableStory.Column.HEADING.getColumnName()))
                index?.setSubheading(cursor.getColumnIndex(STableStory.Column.SUBHEADING.getColumnName()))
                index?.setByline(cursor.getColumnIndex(STableStory.Column.BYLINE.getColumnName()))
                index?.setPosition(cursor.getColumnIndex(STableStory.Column.POSITION.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: LinkedHashMap<String, IStory>?) {
                // If issueContext is null, every story comes back null and the returned map is
                // empty.
                storyTmp = fromCursorToStory(issueContext, cursor, index)
                storyTmp?.let { _storyTmp ->
                    data?.let { _allStories -> _allStories.put(_storyTmp.getId().orEmpty(), _storyTmp) }
                }
            }

            override fun onCursorEmpty(data: LinkedHashMap<String, IStory>?) {}
            override fun onCursorError(data: LinkedHashMap<String, IStory>?): LinkedHashMap<String, IStory>? { return null }
        })

        return allStories
    }

    /**
     * Each pair is (storyId, pageId), one per story_page row. The list keeps duplicate pairs. With
     * no ORDER BY, row order is whatever SQLite returns.
     */
    fun selectAllStoryPageRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allStoryPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllStoryPage(), null, allStoryPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>> {
            var index: STableStoryPage.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableStoryPage.Index()

                index?.setStoryId(cursor.getColumnIndex(STableStoryPage.Column.STORY_ID.getColumnName()))
                index?.setPageId(cursor.getColumnIndex(STableStoryPage.Column.PAGE_ID.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                // If onCursorReady never ran, index is still null and no pair is added.
                index?.let {
                    data?.let { _allStoryPageRelations ->
                        _allStoryPageRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.getStoryId()).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.getPageId()).orEmpty())
                        )
                    }
                }
            }

            override fun onCursorEmpty(data: MutableList<Pair<String, String>>?) {}
            override fun onCursorError(data: MutableList<Pair<String, String>>?): MutableList<Pair<String, String>>? { return null }
        })

        return allStoryPageRelations
    }

    /**
     * Returns index items keyed by id, unordered. The tree shape comes only from each item's
     * parent id, not from the map order.
     */
    fun selectAllIndexItem(database: SQLiteDatabase?, issueContext: IssueContext?): HashMap<String, IIndexItem> {
        val allIndexItems = HashMap<String, IIndexItem>()

        val query = getQuerySelectAllIndexItems()
        SQLiteHelper.select(database, query, null, allIndexItems, object : SQLiteHelper.OnSingleCursorEvent<HashMap<String, IIndexItem>> {
            var index: STableIndexItem.Index? = null
            var indexItemTmp: IIndexItem? = null

            override fun onCursorReady(cursor: Cursor, data: HashMap<String, IIndexItem>?) {
                index = STableIndexItem.Index()

                index?.setId(cursor.getColumnIndex(STableIndexItem.Column.ID.getColumnName()))
                index?.setIssueId(cursor.getColumnIndex(STableIndexItem.Column.ISSUE_ID.getColumnName()))
                index?.setParentId(cursor.getColumnIndex(STableIndexItem.Column.PARENT_ID.getColumnName()))
                index?.setType(cursor.getColumnIndex(STableIndexItem.Column.TYPE.getColumnName()))
                index?.setPosition(cursor.getColumnIndex(STableIndexItem.Column.POSITION.getColumnName()))
                index?.setHeading(cursor.getColumnIndex(STableIndexItem.Column.HEADING.getColumnName()))
                index?.setSubheading(cursor.getColumnIndex(STableIndexItem.Column.SUBHEADING.getColumnName()))
                index?.setSummary(cursor.getColumnIndex(STableIndexItem.Column.SUMMARY.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: HashMap<String, IIndexItem>?) {
                indexItemTmp = fromCursorToIndexItem(issueContext, cursor, index)
                indexItemTmp?.let { _indexItemTmp ->
                    data?.let { _allIndexItems -> _allIndexItems.put(_indexItemTmp.getId().orEmpty(), _indexItemTmp) }
                }
            }

            override fun onCursorEmpty(data: HashMap<String, IIndexItem>?) {}
            override fun onCursorError(data: HashMap<String, IIndexItem>?): HashMap<String, IIndexItem>? { return null }
        })

        return allIndexItems
    }

    /**
     * Each pair is (indexItemId, pageId). Duplicates are kept, and the order is not defined.
     */
    fun selectAllIndexItemPageRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allIndexItemPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllIndexItemPage(), null, allIndexItemPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>> {
            var index: STableIndexItemPage.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableIndexItemPage.Index()

                index?.setIndexItemId(cursor.getColumnIndex(STableIndexItemPage.Column.INDEX_ITEM_ID.getColumnName()))
                index?.setPageId(cursor.getColumnIndex(STableIndexItemPage.Column.PAGE_ID.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index?.let {
                    data?.let { _allRelations ->
                        _allRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.getIndexItemId()).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.getPageId()).orEmpty())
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
     * Each pair is (indexItemId, storyId), first id first. The local name mentions pages, but the
     * rows come from index_item_story.
     */
    fun selectAllIndexItemStoryRelations(database: SQLiteDatabase?): List<Pair<String, String>> {
        val allIndexItemPageRelations = mutableListOf<Pair<String, String>>()

        SQLiteHelper.select(database, getQuerySelectAllIndexItemStory(), null, allIndexItemPageRelations, object : SQLiteHelper.OnSingleCursorEvent<MutableList<Pair<String, String>>> {
            var index: STableIndexItemStory.Index? = null

            override fun onCursorReady(cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index = STableIndexItemStory.Index()

                index?.setIndexItemId(cursor.getColumnIndex(STableIndexItemStory.Column.INDEX_ITEM_ID.getColumnName()))
                index?.setStoryId(cursor.getColumnIndex(STableIndexItemStory.Column.STORY_ID.getColumnName()))
            }

            override fun onCursorMovedAt(cursorPosition: Int, cursor: Cursor, data: MutableList<Pair<String, String>>?) {
                index?.let {
                    data?.let { _allRelations ->
                        _allRelations.add(Pair<String,String>(
                                SQLiteCursorHelper.getString(cursor, it.getIndexItemId()).orEmpty(),
                                SQLiteCursorHelper.getString(cursor, it.getStoryId()).orEmpty())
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
     * Builds one Area from the current cursor row. Returns null when the context, cursor or index
     * is null. The caller must have set index from this same cursor's column names.
     */
    fun fromCursorToArea(issueContext: IssueContext?, cursor: Cursor?, index: STableArea.Index?): IArea? {
        var areaStub: IArea? = null
        if (cursor != null && index != null && issueContext != null) {
            // Arguments are positional and several are Strings or Floats, so swapping two of them
            // still compiles. Here extraContentId comes before type, which is the reverse of the
            // order the index setters use.
            areaStub = Area(
                    issueContext,
                    SQLiteCursorHelper.getString(cursor, index.getId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getIssueId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getPageId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getExtraContentId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getType()).orEmpty(),
                    SQLiteCursorHelper.getFloat(cursor, index.getX()),
                    SQLiteCursorHelper.getFloat(cursor, index.getY()),
                    SQLiteCursorHelper.getFloat(cursor, index.getZIndex()),
                    SQLiteCursorHelper.getFloat(cursor, index.getWidth()),
                    SQLiteCursorHelper.getFloat(cursor, index.getHeight()),
                    SQLiteCursorHelper.getFloat(cursor, index.getXNorm()),
                    SQLiteCursorHelper.getFloat(cursor, index.getYNorm()))
        }
        return areaStub
    }

    /**
     * Builds one ExtraContent from the current row. Returns null when the context, cursor or index
     * is null.
     */
    fun fromCursorToExtraContent(issueContext: IssueContext?, cursor: Cursor?, index: STableExtraContent.Index?): IExtraContent? {
        var extraContent: IExtraContent? = null
        if (cursor != null && index != null && issueContext != null) {
            extraContent = ExtraContent(
                    issueContext,
                    SQLiteCursorHelper.getString(cursor, index.getId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getIssueId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getPageId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getTitle()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getCaption()).orEmpty(),
                    IExtraContent.Type.getEnum(SQLiteCursorHelper.getString(cursor, index.getType())),
                    SQLiteCursorHelper.getBoolean(cursor, index.getEmbedded()),
                    SQLiteCursorHelper.getBoolean(cursor, index.getRestricted()),
                    SQLiteCursorHelper.getBoolean(cursor, index.getLocalContent()),
                    SQLiteCursorHelper.getString(cursor, index.getViewMode()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getIcon()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getGroupId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getDefinition()).orEmpty())
        }
        return extraContent
    }

    /**
     * Builds one Story from the current row. Returns null when the context, cursor or index is
     * null. Missing text columns become empty strings.
     */
    fun fromCursorToStory(issueContext: IssueContext?, cursor: Cursor?, index: STableStory.Index?): IStory? {
        var story: IStory? = null
        if (cursor != null && index != null && issueContext != null) {
            story = Story(issueContext,
                    SQLiteCursorHelper.getString(cursor, index.getId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getIssueId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getHeading()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getSubheading()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getByline()).orEmpty(),
                    SQLiteCursorHelper.getInt(cursor, index.getPosition()))
        }
        return story
    }

    /**
     * Builds one IndexItem from the current row. Returns null when the context, cursor or index is
     * null.
     */
    fun fromCursorToIndexItem(issueContext: IssueContext?, cursor: Cursor?, index: STableIndexItem.Index?): IIndexItem? {
        var indexItem: IIndexItem? = null
        if (cursor != null && index != null && issueContext != null) {
            indexItem = IndexItem(issueContext,
                    SQLiteCursorHelper.getString(cursor, index.getId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getIssueId()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getParentId()),
                    SQLiteCursorHelper.getString(cursor, index.getType()).orEmpty(),
                    SQLiteCursorHelper.getInt(cursor, index.getPosition()),
                    SQLiteCursorHelper.getString(cursor, index.getHeading()).orEmpty(),
                    SQLiteCursorHelper.getString(cursor, index.getSubheading()).orEmpty(),
                    SQLiteCursorHelper.getBoolean(cursor, index.getSummary()))
        }
        return indexItem
    }

    /**
     * Only the ORDER BY column name comes from STablePage. The table name is written literally and
     * must match the schema by hand.
     */
    private fun getQuerySelectAllPages(): String {
        return "SELECT *" +
                " FROM page" +
                " ORDER BY " + STablePage.Column.POSITION.getColumnName()
    }

    private fun getQuerySelectAllStories(): String {
        return "SELECT *" +
                " FROM story" +
                " ORDER BY " + STableStory.Column.POSITION.getColumnName()
    }

    /**
     * No ORDER BY here or in the queries below. Callers store these rows in HashMaps or plain
     * lists, so they must not rely on row order.
     */
    private fun getQuerySelectAllAreas(): String {
        return "SELECT *" +
                " FROM area"
    }

    private fun getQuerySelectAllExtraContents(): String {
        return "SELECT *" +
                " FROM extra_content"
    }

    private fun getQuerySelectAllStoryPage(): String {
        return "SELECT *" +
                " FROM story_page"
    }

    private fun getQuerySelectAllIndexItems(): String {
        return "SELECT *" +
                " FROM index_item"
    }

    private fun getQuerySelectAllIndexItemPage(): String {
        return "SELECT *" +
                " FROM index_item_page"
    }

    private fun getQuerySelectAllIndexItemStory(): String {
        return "SELECT *" +
                " FROM index_item_story"
    }
}
