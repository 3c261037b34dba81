/*
 * Holds the pages and stories that matched a search, as a plain mutable implementation of
 * ISearchResult.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.ISearchResult
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

class SearchResult(override var pageList: List<IPage>, override var storyList: List<IStory>) : ISearchResult {

}
