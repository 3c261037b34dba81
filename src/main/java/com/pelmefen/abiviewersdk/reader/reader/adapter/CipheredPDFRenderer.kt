/*
 * Overrides only the file-open step of the base PDFRenderer, so every ciphered page fails with an
 * IOException instead of returning bytes.
 */
package com.pelmefen.abiviewersdk.reader.reader.adapter

import android.content.Context
import com.pelmefen.abiviewer.core.renderer.PDFRenderer
import java.io.File
import java.io.IOException

/** Renderer for ciphered (VPP) pages. Nothing states their cipher, so they are refused and no page renders. */
class CipheredPDFRenderer(ctx: Context) : PDFRenderer(ctx) {
    override fun onOpenPDFFile(pdfPage: File): ByteArray? =
        throw IOException("Ciphered reading is not available")
}
