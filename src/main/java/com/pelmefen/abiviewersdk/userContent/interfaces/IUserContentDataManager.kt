/*
 * Declares how bookmarks and notes attached to issue content are read, created, updated and
 * deleted, and how change listeners are registered. Bookmarks and notes can each be read grouped
 * across issues or for one issue id. They are created through one overload per object kind: story,
 * extra content, issue or page.
 */
package com.pelmefen.abiviewersdk.userContent.interfaces

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

interface IUserContentDataManager{

    fun addOnDataSetChangeListener(listener: OnUserContentDataSetChangeListener): Boolean
    fun removeOnDataSetChangeListener(listener: OnUserContentDataSetChangeListener): Boolean

    /**
     * Unlike getBookmarksForIssue, this can return null, so callers must handle that case; the
     * inner maps have the same String-keyed shape as the per-issue result.
     */
    fun getBookmarksByIssue(): Map<String, Map<String, IBookmark>>?

    fun getBookmarksForIssue(issueId: String): Map<String, IBookmark>

    /**
     * Each overload takes one kind of object; vararg also accepts zero arguments, which gives null.
     */
    fun addBookmarkFor(vararg stories: IStory): IBookmark?

    fun addBookmarkFor(vararg extraContents: IExtraContent): IBookmark?

    fun addBookmarkFor(vararg issues: IIssue): IBookmark?

    fun addBookmarkFor(vararg pages: IPage): IBookmark?
    fun deleteBookmark(bookmark: IBookmark): Boolean

    fun getNotesByIssue(): Map<String, Map<String, INote>>?

    fun getNotesForIssue(issueId: String): Map<String, INote>

    /**
     * Only the page overload takes a separate title; the others take just a message.
     */
    fun createNoteFor(message: String, vararg stories: IStory): INote?

    fun createNoteFor(title: String, message: String, vararg pages: IPage): INote?

    fun createNoteFor(message: String, vararg extraContents: IExtraContent): INote?

    fun createNoteFor(message: String, vararg issues: IIssue): INote?

    fun getNoteById(noteId: String): INote?

    fun updateNote(note: INote, title: String, message: String): Boolean

    fun deleteNote(note: INote): Boolean
    /**
     * Takes an issue id rather than an object, unlike the other delete methods.
     */
    fun deleteUserContentsForIssue(issueId: String): Boolean
}
