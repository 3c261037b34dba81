/*
 * Wraps a PdfiumCore around one open document at a time: a load call opens it from a file path or
 * from bytes, the query and render methods read it, and closeDocument releases it. Each method
 * that needs the document returns an empty default (zero, a zero Size, an empty RectF or nothing)
 * when none is loaded. Rendering and mapping open the requested page first, because pdfium works
 * on the page it has open.
 */
package com.pelmefen.abiviewer.core.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.shockwave.pdfium.util.Size
import java.io.File
import java.io.IOException

class PDFRenderCore(ctx: Context) {
    private val pdfiumCore: PdfiumCore = PdfiumCore(ctx)
    private var currentDocument: PdfDocument? = null
    /**
     * Cached page count; -1 means not read yet, so countPages asks pdfium once for each document.
     */
    private var pageCount: Int = -1

    fun load(pdfFilePath: String) {
        try {
            currentDocument = pdfiumCore.newDocument(ParcelFileDescriptor.open(File(pdfFilePath), ParcelFileDescriptor.MODE_READ_ONLY))
        } catch (e: IOException) {
            // When opening fails, currentDocument keeps whatever document it held before.
            e.printStackTrace()
        }
    }

    fun load(fileBuffer: ByteArray) {
        try {
            currentDocument = pdfiumCore.newDocument(fileBuffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun countPages(): Int {
        val doc = currentDocument ?: return 0
        if (pageCount < 0) {
            pageCount = pdfiumCore.getPageCount(doc)
        }
        return pageCount
    }

    private fun openPage(pagePosition: Int) {
        val doc = currentDocument ?: return
        // Clamps the index into range: with 5 pages, 7 opens page 4 and -1 opens page 0.
        val pos = if (pagePosition > countPages() - 1) countPages() - 1 else if (pagePosition < 0) 0 else pagePosition
        pdfiumCore.openPage(doc, pos)
    }

    fun getPageSize(pagePosition: Int): Size {
        val doc = currentDocument ?: return Size(0, 0)
        return pdfiumCore.getPageSize(doc, pagePosition)
    }

    fun renderPageBitmap(
        pagePosition: Int,
        bitmap: Bitmap?,
        tileX: Int,
        tileY: Int,
        tileWidth: Int,
        tileHeight: Int
    ) {
        val doc = currentDocument ?: return
        openPage(pagePosition)
        pdfiumCore.renderPageBitmap(doc, bitmap, pagePosition, tileX, tileY, tileWidth, tileHeight)
    }

    fun mapRectToDevice(
        pageIndex: Int,
        startX: Int,
        startY: Int,
        sizeX: Int,
        sizeY: Int,
        rotate: Int,
        coords: RectF?
    ): RectF {
        val doc = currentDocument ?: return RectF()
        // Mapping, like rendering, reads the page that pdfium has open.
        openPage(pageIndex)
        return pdfiumCore.mapRectToDevice(
            doc,
            pageIndex,
            startX,
            startY,
            sizeX,
            sizeY,
            rotate,
            coords
        )
    }

    @Synchronized
    fun closeDocument() {
        // Reads the field once, so the null check and the close act on the same document.
        val doc = currentDocument
        if (doc != null) {
            pdfiumCore.closeDocument(doc)
            currentDocument = null
            // the cached page count belongs to the closed document
            pageCount = -1
        }
    }

    @Synchronized
    fun destroy() {
        closeDocument()
    }
}
