package com.pelmefen.abiviewer.reader.models

/**
 * Lifecycle state of a page managed by the reader.
 */
enum class State {
    /**
     * Reordering these entries changes their ordinal values.
     */
    DEFAULT, LOADED, SHOWN, ERROR
}
