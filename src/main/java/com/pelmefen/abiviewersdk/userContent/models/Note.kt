/*
 * Mutable INote model that may hold a back reference to the UserContentContext that indexes it.
 */
package com.pelmefen.abiviewersdk.userContent.models

import com.pelmefen.abiviewersdk.userContent.enums.NoteType
import com.pelmefen.abiviewersdk.userContent.interfaces.INote

/**
 * Changing id or issueId after UserContentContext.addNote leaves the old keys in its maps.
 */
class Note(var userContentContext: UserContentContext?,
               override var id: String,
               override var objectListType: NoteType,
               override var issueId: String,
               override var position: Int,
               override var title: String,
               override var description: String,
               override var data: String,
               override var timestamp: Long): INote {
    /**
     * Overrides the read-only List with a MutableList that starts empty.
     */
    override var objectIdList: MutableList<String> = arrayListOf()
}
