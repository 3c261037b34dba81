/*
 * Keeps in-memory indexes of bookmarks and notes: one map keyed by item id and one nested map
 * keyed by issue id and then item id. The add methods write to both maps and create a per-issue
 * map on first use. The remove methods clear both maps using the item's current ids.
 */
package com.pelmefen.abiviewersdk.userContent.models

import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote

class UserContentContext{
    //Bookmarks
    var bookmarkMap: MutableMap<String, IBookmark> = hashMapOf()
    var issueBookmarkMap: MutableMap<String, MutableMap<String, IBookmark>> = hashMapOf()
    fun addBookmark(bookmark: IBookmark){
        bookmarkMap[bookmark.id] = bookmark
        var issueMap = issueBookmarkMap[bookmark.issueId]
        if(issueMap == null){
            issueMap = hashMapOf()
            issueBookmarkMap[bookmark.issueId] = issueMap
        }
        // Adding an existing id again replaces its entry in both maps.
        issueMap[bookmark.id] = bookmark
    }

    fun removeBookmark(bookmark: IBookmark){
        bookmarkMap.remove(bookmark.id)
        // An emptied per-issue map is left in place after its last bookmark is removed.
        issueBookmarkMap[bookmark.issueId]?.remove(bookmark.id)
    }

    //Notes
    var noteMap: MutableMap<String, INote> = hashMapOf()
    var issueNoteMap: MutableMap<String, MutableMap<String, INote>> = hashMapOf()

    fun addNote(note: INote){
        noteMap[note.id] = note
        var issueMap = issueNoteMap[note.issueId]
        if(issueMap == null){
            issueMap = hashMapOf()
            issueNoteMap[note.issueId] = issueMap
        }
        issueMap[note.id] = note

    }

    fun removeNote(note: INote){
        noteMap.remove(note.id)
        // An emptied per-issue map is left in place after its last note is removed.
        issueNoteMap[note.issueId]?.remove(note.id)
    }
}
