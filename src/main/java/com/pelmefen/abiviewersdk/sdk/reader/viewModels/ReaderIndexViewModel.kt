/*
 * Builds the index for one issue. It looks up the issue and its context by id, then turns the
 * context's flat list of index items into one ordered list in which each section is followed by
 * its articles. loadData must run before the list properties hold anything, and each call replaces
 * all of them. sectionList keeps every section, while sectionMap and articleList keep only
 * sections that have at least one article.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.content.Context
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class ReaderIndexViewModel : BaseViewModel() {

    var issue: IIssue? = null
        private set

    private var issueContext: IIssueContext? = null
    fun getIssueContext(): IIssueContext? {
        return issueContext
    }

    var articleList: MutableList<IIndexItem>? = null
        private set

    var sectionList: MutableList<IIndexItem>? = null
        private set

    var sectionMap: LinkedHashMap<String, IIndexItem>? = null
        private set

    var isNewspaperMode = false

    var currentPage = 0

    private fun loadIssue(issueIdIn: String?, context: Context) {
        issue = issueIdIn?.let { CatalogDataManager.getInstance().getIssueById(context, it) }
    }

    private fun loadIssueContext(issueId: String?) {
        issueContext = issueId?.let { IssueDataManager.instance.getIssueContext(it) }
    }

    fun loadData(issueId: String?, context: Context) {
        loadIssue(issueId, context)
        loadIssueContext(issueId)

        // The copy is sorted ascending by position, so the later passes see items in position
        // order and each section's articles keep that order.
        articleList = issueContext?.indexItemList?.toMutableList()
        articleList?.sortWith { indexItemLeft, indexItemRight ->
            indexItemLeft.position - indexItemRight.position
        }

        val articleListTemp = articleList
        articleList = ArrayList()
        sectionList = ArrayList()

        val sectionArticleMap = HashMap<String?, MutableList<IIndexItem>>()
        sectionMap = LinkedHashMap()

        // Groups child articles by parent id. Articles with no parent, or with a parent of "none",
        // never reach the rebuilt articleList.
        articleListTemp?.forEach {
            if (it.type.equals("article", ignoreCase = true) &&
                it.parentId != null &&
                !it.parentId.equals("none", ignoreCase = true)
            ) {
                if (!sectionArticleMap.containsKey(it.parentId)) {
                    sectionArticleMap[it.parentId] = ArrayList()
                }

                sectionArticleMap[it.parentId]?.add(it)
            }
        }

        articleListTemp?.forEach {
            if (it.type.equals("section", ignoreCase = true)) {
                sectionList?.add(it)
                val sectionArticleList = sectionArticleMap[it.id]
                // A section enters sectionMap only if it has at least one grouped article, and it
                // is inserted in position order. Example: sorted items S1, A (parent S1), S2, B
                // (parent none) give sectionList [S1, S2], sectionMap {S1} and articleList [S1,
                // A].
                if (sectionArticleList != null && sectionArticleList.size > 0) {
                    sectionMap?.put(it.id as String, it)
                }
            }
        }

        // Let's combine the sections and articles in the right order
        sectionMap?.forEach {
            val section = sectionMap?.get(it.key)
            if (section != null) {
                articleList?.add(section);
            }
            val articles: List<IIndexItem>? = sectionArticleMap[it.key]
            articles?.forEach { article ->
                articleList?.add(article)
            }
        }
    }
}
