/*
 * Exposes the pages and stories that a search in an issue matched.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface ISearchResult {
    val pageList: List<IPage>
    val storyList: List<IStory>
}
