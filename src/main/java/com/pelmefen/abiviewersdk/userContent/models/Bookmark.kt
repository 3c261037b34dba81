/*
 * Mutable IBookmark model that may hold a back reference to the UserContentContext that indexes
 * it.
 */
package com.pelmefen.abiviewersdk.userContent.models

import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark

/**
 * Changing id or issueId after UserContentContext.addBookmark leaves the old keys in its maps.
 */
class Bookmark(var userContentContext: UserContentContext?,
               override var id: String,
               override var objectListType: BookmarkType,
               override var issueId: String,
               override var position: Int,
               override var title: String,
               override var description: String,
               override var data: String,
               override var timestamp: Long): IBookmark {
    /**
     * Overrides the read-only List with a MutableList that starts empty.
     */
    override var objectIdList: MutableList<String> = arrayListOf()
}
