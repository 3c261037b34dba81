/*
 * Holds one issue's parsed content as lookup tables: id-keyed maps for pages, areas, extra
 * content, stories and index items, plus per-id lists for areas, extras and stories of a page,
 * pages of a story, and pages and stories of an index item. The getters only read these tables.
 * The public mutable maps are filled from outside, so each per-id list must stay consistent with
 * the id maps it refers to. Single-item getters yield null when the id is unknown or when the map
 * property itself has been set to null.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.utils.collections.ListUtils

class IssueContext(override val issueId: String, isCiphered: Boolean) : IIssueContext {

    override var pageMap: Map<String, IPage>? = HashMap()

    override var areaMap: Map<String, IArea>? = HashMap()

    var areaListForPageIdMap: MutableMap<String, MutableList<IArea>> = HashMap()

    override var extraContentMap: Map<String, IExtraContent>? = HashMap()

    var extraContentListForPageIdMap: MutableMap<String, MutableList<IExtraContent>> = HashMap()

    override var storyMap: Map<String, IStory>? = HashMap()

    var pageListForStoryIdMap: MutableMap<String, MutableList<IPage>> = HashMap()

    override var storyList: List<IStory>? = ArrayList()

    var storyListForPageIdMap: MutableMap<String, MutableList<IStory>> = HashMap()

    override var indexItemList: MutableList<IIndexItem>? = ArrayList()

    override var indexItemMap: Map<String, IIndexItem>? = HashMap()

    /**
     * LinkedHashMap keeps index item ids in insertion order when iterated, unlike the
     * HashMap-backed tables above.
     */
    var pageListForIndexItemIdMap: MutableMap<String, MutableList<IPage>> = LinkedHashMap()

    var storyListForIndexItemIdMap: MutableMap<String, MutableList<IStory>> = LinkedHashMap()

    /**
     * Unlike the other collections this starts as null, so readers must handle a missing page
     * list.
     */
    override var pageList: List<IPage>? = null

    override var isCiphered: Boolean = isCiphered

    override fun getAreaListForPage(pageId: String?): List<IArea> {
        // An unknown or null page id gives a null lookup, which is handed to
        // ListUtils.checkNotNullImmutableList; the same pattern serves all six list getters below.
        return ListUtils.checkNotNullImmutableList(areaListForPageIdMap[pageId])
    }

    override fun getExtraListForPage(pageId: String?): List<IExtraContent> {
        return ListUtils.checkNotNullImmutableList(extraContentListForPageIdMap[pageId])
    }

    override fun getPageListForStoryId(storyId: String?): List<IPage> {
        return ListUtils.checkNotNullImmutableList(pageListForStoryIdMap[storyId])
    }

    override fun getStoryListForPage(pageId: String?): List<IStory> {
        return ListUtils.checkNotNullImmutableList(storyListForPageIdMap[pageId])
    }

    override fun getPageListForIndexItemId(indexItemId: String?): List<IPage> {
        return ListUtils.checkNotNullImmutableList(pageListForIndexItemIdMap[indexItemId])
    }

    override fun getStoryListForIndexItemId(indexItemId: String?): List<IStory> {
        return ListUtils.checkNotNullImmutableList(storyListForIndexItemIdMap[indexItemId])
    }

    override fun getExtraContent(extraContentId: String?): IExtraContent? {
        return extraContentMap?.get(extraContentId)
    }

    override fun getPageById(pageId: String?): IPage? {
        return pageMap?.get(pageId)
    }

    override fun getStoryById(storyId: String?): IStory? {
        return storyMap?.get(storyId)
    }
}
