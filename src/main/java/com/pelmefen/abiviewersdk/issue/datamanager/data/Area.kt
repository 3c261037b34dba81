/*
 * Models a rectangular area on an issue page, with its position, size, z-order and normalized
 * coordinates, plus string ids for its page and extra content. page and extraContent look those
 * ids up in the shared IIssueContext maps on every access rather than holding references. They
 * return null when the map is absent or has no entry for the id.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage

internal class Area(
    var issueContext: IIssueContext,
    override var id: String,
    override var issueId: String,
    override var pageId: String,
    override var extraContentId: String,
    override var type: String,
    override var x: Float,
    override var y: Float,
    override var zIndex: Float,
    override var width: Float,
    override var height: Float,
    override var xNorm: Float,
    override var yNorm: Float
) : IArea {
    // getters
    override val page: IPage?
        get() = issueContext.pageMap?.get(pageId)

    /**
     * The lookup is repeated on each read, so later changes to the context map or to
     * extraContentId show up at once.
     */
    override val extraContent: IExtraContent?
        get() = issueContext.extraContentMap?.get(extraContentId)

    override fun toString(): String {
        return "ID: " + this.id + " | pageId: " + this.pageId +
                " | type: " + this.type + " | x: " + this.x + " | y: " + this.y +
                " | width: " + this.width + " | height: " + this.height +
                " | zIndex: " + this.zIndex
    }
}
