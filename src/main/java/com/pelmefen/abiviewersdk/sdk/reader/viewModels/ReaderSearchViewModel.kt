/*
 * Runs a search within one issue and keeps the result for the search screen, with its pages and
 * stories sorted ascending by position.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.ISearchResult
import com.pelmefen.abiviewersdk.reader.search.models.SearchResult
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class ReaderSearchViewModel : BaseViewModel() {
    var searchResult: SearchResult? = null
    var queryToRestore: String? = null
    var issueId: String? = null

    fun onPerformSearch(query: String?) {
        // The query is stored before searching, so it can be restored even when no result is
        // produced.
        queryToRestore = query
        val issueId = this.issueId
        val result: ISearchResult? =
            if (issueId != null) IssueDataManager.instance.performSearchTerm(
                issueId,
                query
            ) else null

        searchResult = if (result != null) {
            val pages = result.pageList?.toMutableList()
            pages?.sortWith { iPage, t1 -> iPage.position.compareTo(t1.position) }
            val storyList = result.storyList?.toMutableList()
            storyList?.sortWith { iStory, t1 -> iStory.position.compareTo(t1.position) }

            // Both lists must be present. If either is null, or there is no issueId, or the search
            // returns no result, searchResult is reset to null.
            if (storyList != null && pages != null) {
                SearchResult(storyList, pages)
            } else null

        } else null
    }
}
