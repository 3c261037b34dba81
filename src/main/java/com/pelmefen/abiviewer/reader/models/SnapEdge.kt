package com.pelmefen.abiviewer.reader.models

/**
 * Edge used when snapping the viewport to a page.
 */
enum class SnapEdge {
    /**
     * NONE is what the default findSnapEdge returns to callers.
     */
    START, CENTER, END, NONE
}
