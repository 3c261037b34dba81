/*
 * Holds the issue chosen by id and derives its page list on demand, so loadIssue must be called
 * before pageList returns any pages.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.content.Context
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class ReaderMosaicViewModel : BaseViewModel() {

    var issue: IIssue? = null
    var currentPage = 0

    fun loadIssue(issueIdIn: String?, context: Context) {
        issue = issueIdIn?.let { CatalogDataManager.getInstance().getIssueById(context, it) }
    }

    /**
     * Recomputed from the issue context on every read. It is empty when there is no issue, no
     * issue id or no context.
     */
    val pageList: List<IPage>
        get() = if (issue != null)
            issue?.id?.let { IssueDataManager.instance.getIssueContext(it)?.pageList }
                ?: emptyList()
        else
            emptyList()
}
