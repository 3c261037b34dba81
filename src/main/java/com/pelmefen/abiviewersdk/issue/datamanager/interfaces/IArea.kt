/*
 * Describes a rectangular region on an issue page, with its position, size, stacking order and
 * optional extra content.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface IArea {
    val id: String?
    val issueId: String?
    val pageId: String?
    val page: IPage?
    val type: String?
    val extraContentId: String?
    val extraContent: IExtraContent?
    val xNorm: Float
    val yNorm: Float
    val x: Float
    val y: Float
    val width: Float
    val height: Float
    val zIndex: Float

    /**
     * Known values for the type property.
     */
    companion object {
        const val TYPE_ZOOM = "zoom"
        const val TYPE_EXTRA = "extra"
    }
}
