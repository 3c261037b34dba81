package com.pelmefen.abiviewersdk.userContent

import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote

import java.util.HashMap

/**
 * In-memory data structure for user content (Bookmarks and Notes), indexed by id and by issue id
 *
 * @see com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
 * @see com.pelmefen.abiviewersdk.userContent.interfaces.INote
 */
class UserContentContext {

    /**
     * Each item is keyed by id here and, in the issue maps, by issueId and then id. Add and remove
     * keep both indexes in step.
     */
    val bookmarkMap: MutableMap<String, IBookmark> = HashMap()
    val issueBookmarkMap: MutableMap<String, MutableMap<String, IBookmark>> = HashMap()
    val noteMap: MutableMap<String, INote> = HashMap()
    val issueNoteMap: MutableMap<String, MutableMap<String, INote>> = HashMap()

    /**
     * Adds the [IBookmark] to the [bookmarkMap] and [issueBookmarkMap] using the bookmark key as the id
     */
    fun addBookmark(bookmark: IBookmark) {
        // An existing id is replaced in both maps.
        bookmarkMap[bookmark.id] = bookmark
        (issueBookmarkMap[bookmark.issueId] ?: HashMap<String, IBookmark>().apply {
            // The per-issue map is created the first time an issueId is seen.
            issueBookmarkMap[bookmark.issueId] = this
        }).also { map ->
            map[bookmark.id] = bookmark
        }
    }

    /**
     * Removes the [IBookmark] from the [bookmarkMap] and [issueBookmarkMap] using the bookmark key as the id
     */
    fun removeBookmark(bookmark: IBookmark) {
        bookmarkMap.remove(bookmark.id)
        // An unknown issueId is a no-op. Per-issue maps stay in place even when emptied.
        issueBookmarkMap[bookmark.issueId]?.remove(bookmark.id)
    }

    /**
     * Adds the [INote] to the [noteMap] and [issueNoteMap] using the note key as the id
     */
    fun addNote(note: INote) {
        noteMap[note.id] = note
        (issueNoteMap[note.issueId] ?: HashMap<String, INote>().apply {
            issueNoteMap[note.issueId] = this
        }).also { map ->
            map[note.id] = note
        }
    }

    /**
     * Removes the [INote] from the [noteMap] and [issueNoteMap] using the note key as the id
     */
    fun removeNote(note: INote) {
        // Removal looks up the passed note's id and issueId, not the stored instance.
        noteMap.remove(note.id)
        issueNoteMap[note.issueId]?.remove(note.id)
    }
}
