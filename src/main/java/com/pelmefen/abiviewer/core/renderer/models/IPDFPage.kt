/*
 * Describes a file-backed page by its file, integer size and in-file position, which defaults to
 * zero.
 */
package com.pelmefen.abiviewer.core.renderer.models

import com.shockwave.pdfium.util.Size
import java.io.File

interface IPDFPage {
    val file: File
    val size: Size
    val positionInFile: Int
        get() = 0
}
