/*
 * Grid variant of NewsstandIssueMainAdapter that reports every position, including the first, as a
 * regular item, so no main-item layout is ever inflated.
 */
package com.pelmefen.abiviewersdk.catalog.adapters

import android.app.Activity

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

class NewsstandIssueGridAdapter(context: Activity, issueList: List<IIssue>) : NewsstandIssueMainAdapter(context, issueList) {

    override fun getItemViewType(position: Int): Int {
        return AbsNewsstandIssueAdapter.VIEW_TYPE_ITEM
    }
}
