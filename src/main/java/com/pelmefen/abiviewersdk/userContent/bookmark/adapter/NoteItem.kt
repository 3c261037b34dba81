package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

/**
 * A note row of NoteListAdapter: the note id and its text.
 */
data class NoteItem(val id: String, val text: String)
