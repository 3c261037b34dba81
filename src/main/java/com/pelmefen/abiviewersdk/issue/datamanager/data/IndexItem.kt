/*
 * Represents one entry of an issue's index, with heading, subheading, an integer position and an
 * optional parentId naming another entry. The summary flag is a plain field exposed through
 * hasSummary, and toString gives a comma-separated debug line.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIndexItem
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext

internal class IndexItem(
    var issueContext: IIssueContext,
    override var id: String,
    override var issueId: String,
    override var parentId: String?,
    override var type: String,
    override var position: Int,
    override var heading: String,
    override var subheading: String,
    var summary: Boolean
) : IIndexItem {
    /**
     * Returns the stored flag as is. It is set at construction and may be changed later, since
     * summary is a var.
     */
    override fun hasSummary(): Boolean {
        return summary
    }

    override fun toString(): String {
        return "ID: " + this.id + ", parentId: " + this.parentId +
                ", position: " + this.position + ", heading: " + this.heading + ", subheading: " + this.subheading
    }
}
