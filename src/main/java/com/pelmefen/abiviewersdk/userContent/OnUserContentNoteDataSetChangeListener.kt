package com.pelmefen.abiviewersdk.userContent

import com.pelmefen.abiviewersdk.userContent.interfaces.OnUserContentDataSetChangeListener

/**
 * OnUserContentDataSetChangeListener abstract implementation for listening only to [INote] events
 */
abstract class OnUserContentNoteDataSetChangeListener : OnUserContentDataSetChangeListener {
    /**
     * Empty overrides leave only the note callback for subclasses to implement.
     */
    override fun onChange() {}
    override fun onBookmarksChange() {}
}
