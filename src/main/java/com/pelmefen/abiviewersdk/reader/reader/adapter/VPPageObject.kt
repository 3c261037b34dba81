/*
 * Wraps an IArea as an IPageObject for the reader's page view. The frame is worked out on every
 * read from the area's normalized origin and from its size divided by the page's size. Only areas
 * that have an icon can be drawn.
 */
package com.pelmefen.abiviewersdk.reader.reader.adapter

import android.graphics.Bitmap
import com.pelmefen.abiviewer.reader.models.FrameRect
import com.pelmefen.abiviewer.reader.views.IPageObject
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea

/** An area of an issue page (extra, link) placed on the page view, its frame as fractions of the page size. */
class VPPageObject(
    override val interactiveArea: IArea,
    override val icon: Bitmap?,
    override val iconBackgroundColor: Int,
    private val index: Int = 0
) : IPageObject<IArea> {
    override val interactiveAreaFrame: FrameRect
        get() {
            // With no page, or a size of zero, the width and height fractions become 0 instead of
            // a division by zero. For example, an area 100 wide on a page 400 wide gives 0.25.
            val pageWidth = interactiveArea.page?.width ?: 0f
            val pageHeight = interactiveArea.page?.height ?: 0f
            return FrameRect(interactiveArea.xNorm, interactiveArea.yNorm,
                if (pageWidth > 0) interactiveArea.width / pageWidth else 0f,
                if (pageHeight > 0) interactiveArea.height / pageHeight else 0f)
        }

    override val positionInCurrentPages: Int
        get() = index

    override fun canBeDrawn(): Boolean = icon != null
}
