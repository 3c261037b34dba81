/*
 * Gives callers file-based page rendering, page sizes and coordinate mapping by reloading the
 * named file into a single PDFRenderCore before each call. Every public method is synchronized, so
 * the close, load and work steps of one call never interleave with another call's. If the file
 * cannot be read, or destroy has already run, the methods fall back to an empty RectF, a zero Size
 * or no drawing.
 */
package com.pelmefen.abiviewer.core.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.shockwave.pdfium.util.Size
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

open class PDFRenderer(ctx: Context) {

    companion object {
        private val TAG = "PDFRenderer"
        private fun logD() {
        }
        private fun logE() {
        }
    }

    private var mCore: PDFRenderCore? = null

    init {
        logD()

        mCore = PDFRenderCore(ctx)
    }

    @Synchronized
    fun destroy() {
        if (mCore != null) {
            mCore?.destroy()
            mCore = null
        }
    }

    @Synchronized
    fun renderPageBitmap(file: File, bitmap: Bitmap?, pageIndex: Int,
                         startX: Int, startY: Int, drawSizeX: Int, drawSizeY: Int) {
        if (!load(file)) return

        mCore?.renderPageBitmap(pageIndex, bitmap, startX, startY, drawSizeX, drawSizeY)
    }

    @Synchronized
    fun mapRectToDevice(file: File, pageIndex: Int, startX: Int, startY: Int, sizeX: Int, sizeY: Int, rotate: Int, coords: RectF?) : RectF {
        if (!load(file)) return RectF()

        mCore?.let {
            return it.mapRectToDevice(pageIndex, startX, startY, sizeX, sizeY, rotate, coords)
        } ?: return RectF()
    }

    @Synchronized
    fun getPageSize(file: File, pagePosition: Int): Size {
        if (!load(file)) return Size(0, 0)

        mCore?.let {
            return it.getPageSize(pagePosition)
        } ?: return Size(0, 0)
    }

    /**
     * Reads the whole file into memory, and subclasses may override it to supply the bytes another
     * way. A missing file gives null, which load treats as a failure.
     */
    @Synchronized
    @Throws(IOException::class)
    protected open fun onOpenPDFFile(pdfPage: File): ByteArray? {
        try {
            val stream = FileInputStream(pdfPage)
            val fileBuffer: ByteArray? = stream.readBytes()
            stream.close()

            return fileBuffer
        } catch(e: FileNotFoundException) {
            logE()
        }

        return null
    }

    // Closes the current document and loads the given file into the core
    private fun load(file: File) : Boolean {
        mCore?.closeDocument()

        try {
            // A null buffer means nothing was read, so load returns false and the caller returns
            // its empty default.
            val fileBuffer = onOpenPDFFile(file) ?: return false
            mCore?.load(fileBuffer)

            return true
        } catch (e: Exception) {
            logE()
            e.printStackTrace()
        }
        
        return false
    }
}
