/*
 * Runs the tile loading for every page of a PageViewLandscape, using each page's own size and
 * offsets at the current zoom; nothing loads before pdfPages exists.
 */
package com.pelmefen.abiviewer.core.renderer.loaders

import com.pelmefen.abiviewer.reader.views.PageViewLandscape

/** Loads the visible parts of each page of a spread. */
class PagesLoader(private val pageView: PageViewLandscape) : PartsLoader(pageView) {
    fun loadPages() {
        val pdfPages = pageView.pdfPages ?: return
        for (page in 0 until pdfPages.pagesCount) {
            loadParts(page, pdfPages.getPageSize(page), pdfPages.getPageOffset(page, pageView.zoom),
                pdfPages.getSecondaryPageOffset(page, pageView.zoom))
        }
    }
}
