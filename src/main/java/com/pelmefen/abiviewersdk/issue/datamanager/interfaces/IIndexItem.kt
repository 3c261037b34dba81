/*
 * Describes an entry in an issue's index, which can sit below another entry through parentId.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface IIndexItem {
    val id: String?
    val issueId: String?
    val parentId: String?

    val type: String?
    fun hasSummary(): Boolean

    val heading: String?
    val subheading: String?
    val position: Int
}
