/*
 * Story record whose page list is not stored, but is looked up from the shared IssueContext by the
 * story's id.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

class Story(private val issueContext: IssueContext, override var id: String, override var issueId: String, override var heading: String?, override var subheading: String, override var byLine: String, override var position: Int) : IStory {
    /**
     * Recomputed on every read, so reassigning id changes which pages come back.
     */
    override val pageList: List<IPage>
        get() = issueContext.getPageListForStoryId(id)

    override fun toString(): String {
        return "ID: $id | position: $position | heading: $heading | subheading: $subheading"
    }
}
