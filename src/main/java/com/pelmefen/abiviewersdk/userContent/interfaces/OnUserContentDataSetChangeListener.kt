/*
 * Callback for user content changes, split into general, note and bookmark events.
 */
package com.pelmefen.abiviewersdk.userContent.interfaces

interface OnUserContentDataSetChangeListener{
    fun onChange()
    fun onNotesChange()
    fun onBookmarksChange()
}
