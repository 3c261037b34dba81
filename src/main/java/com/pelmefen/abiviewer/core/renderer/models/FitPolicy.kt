/*
 * Names the three fit choices that PDFPage passes to PageSizeCalculator when scaling a page to the
 * view.
 */
package com.pelmefen.abiviewer.core.renderer.models

enum class FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}
