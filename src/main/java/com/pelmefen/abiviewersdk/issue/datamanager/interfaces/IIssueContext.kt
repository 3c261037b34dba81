/*
 * Gives read access to one issue's parsed content, meaning its pages, stories, index items, areas
 * and extra content, both as lists and as maps keyed by id. Lookups by id link these together, for
 * example from a page to its stories, areas and extras, or from an index item to its pages and
 * stories.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

/**
 * List lookups never return null (an unknown id gives an empty list); the collections are nullable.
 */
interface IIssueContext {
    val issueId: String?
    fun getPageById(pageId: String?): IPage?
    val pageList: List<IPage>?
    val pageMap: Map<String, IPage>?
    fun getPageListForIndexItemId(indexItemId: String?): List<IPage>
    fun getPageListForStoryId(storyId: String?): List<IPage>
    fun getStoryById(storyId: String?): IStory?
    fun getStoryListForPage(pageId: String?): List<IStory>
    fun getAreaListForPage(pageId: String?): List<IArea>
    fun getExtraListForPage(pageId: String?): List<IExtraContent>
    fun getExtraContent(extraContentId: String?): IExtraContent?
    val indexItemList: List<IIndexItem>?
    fun getStoryListForIndexItemId(indexItemId: String?): List<IStory>

    val storyList: List<IStory>?
    val storyMap: Map<String, IStory>?
    val indexItemMap: Map<String, IIndexItem>?
    val extraContentMap: Map<String, IExtraContent>?
    val areaMap: Map<String, IArea>?
    val isCiphered: Boolean
}
