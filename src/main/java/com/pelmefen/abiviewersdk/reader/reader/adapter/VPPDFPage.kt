/*
 * Adapts an IPage to IPDFPage. The file is chosen by the ciphered flag, and the page's width and
 * height become the integer Size the renderer uses.
 */
package com.pelmefen.abiviewersdk.reader.reader.adapter

import com.pelmefen.abiviewer.core.renderer.models.IPDFPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.shockwave.pdfium.util.Size
import java.io.File

/** An issue page as the PDF reader sees it: ciphered issues keep their pages as VPP files, others as PDF. */
class VPPDFPage(val wrappedPage: IPage, private val isCiphered: Boolean) : IPDFPage {
    /**
     * checkNotNull throws IllegalStateException when the file for the chosen kind is null.
     */
    override val file: File
        get() = checkNotNull(if (isCiphered) wrappedPage.VPPFile else wrappedPage.PDFFile)

    /**
     * toInt truncates, so a width of 595.8 becomes 595.
     */
    override val size: Size
        get() = Size(wrappedPage.width.toInt(), wrappedPage.height.toInt())
}
