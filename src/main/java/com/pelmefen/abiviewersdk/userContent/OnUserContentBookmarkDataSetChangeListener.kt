package com.pelmefen.abiviewersdk.userContent

import com.pelmefen.abiviewersdk.userContent.interfaces.OnUserContentDataSetChangeListener

/**
 * OnUserContentDataSetChangeListener abstract implementation for listening only to [IBookmark] events
 */
abstract class OnUserContentBookmarkDataSetChangeListener : OnUserContentDataSetChangeListener {
    /**
     * Empty overrides leave only the bookmark callback for subclasses to implement.
     */
    override fun onChange() {}
    override fun onNotesChange() {}
}
