/*
 * Magazine represents one magazine and finds its issues by scanning the shared CatalogContext's
 * issue list for entries whose magazineId equals this id.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

class Magazine(
    private val catalogContext: CatalogContext?,
    override var id: String,
    override var publisherId: String,
    override var name: String,
    override var defaultLanguage: String
): IMagazine {
    /**
     * A new list is built on each call in the context's order, and it is empty when there is no
     * context or no issue list.
     */
    override fun getIssueList(): List<IIssue> {
        val result = mutableListOf<IIssue>()

        catalogContext?.let { context ->
            context.issueList?.let {
                for (issue in it) {
                    if (this.id == issue.magazineId) {
                        result.add(issue)
                    }
                }
            }
        }

        return result
    }
}
