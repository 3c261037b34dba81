/*
 * Holds the stories and pages a search found; isEmpty is computed once from both lists at
 * construction.
 */
package com.pelmefen.abiviewersdk.reader.search.models

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

class SearchResult(val storyList: List<IStory>, val pageList: List<IPage>) {
    val isEmpty: Boolean = storyList.isEmpty() && pageList.isEmpty()
}
