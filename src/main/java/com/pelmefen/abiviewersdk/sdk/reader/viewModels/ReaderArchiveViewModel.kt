/*
 * Builds the archive grid lists of bookmarks and notes for the issue in issueId, each sorted by
 * page position. Every item gets a thumbnail file of size 250 for the first object id. A null
 * issueId gives empty lists.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.content.Context

import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote

class ReaderArchiveViewModel : BaseViewModel() {

    var issueId: String? = null

    /**
     * Returns null without a catalog lookup when issueId is unset.
     */
    fun getIssue(context: Context): IIssue? {
        return issueId?.let {
            CatalogDataManager.getInstance().getIssueById(context, it)
        }
    }

    fun getBookmarkItemList (): List<BookmarkArchiveGridAdapter.IItem> {

        val returnList = mutableListOf<BookmarkArchiveGridAdapter.Item<IBookmark>>()

        val bookmarkList: Collection<IBookmark>? = issueId?.let {
            UserContentDataManager.getInstance().getBookmarksForIssue(it).values
        }

        val fsManager = FileManager.getInstance()

        bookmarkList?.forEach {
            // objectIdList must hold at least one id, because index 0 is read for the thumbnail.
            returnList.add(BookmarkArchiveGridAdapter.Item(it.id,
                    it.title,
                    fsManager.getIssueFilesystemDescriptor(it.issueId).getThumbFile(it.objectIdList[0], 250, false),
                    it,
                    it.position
            ))
        }

        // Subtracting positions orders items ascending, so positions 2 and 5 give -3 and 2 comes
        // first; a null position throws.
        returnList.sortWith(Comparator {
            item1: BookmarkArchiveGridAdapter.Item<IBookmark>,
            item2: BookmarkArchiveGridAdapter.Item<IBookmark> ->
                        item1.position!! - item2.position!!
        })

        // Returns a read-only copy of the sorted list.
        return returnList.toList()
    }

    fun getNoteItemList (): List<NoteArchiveGridAdapter.IItem> {

        val returnList = mutableListOf<NoteArchiveGridAdapter.Item<INote>>()

        val notesList: Collection<INote>? = issueId?.let {
            UserContentDataManager.getInstance().getNotesForIssue(it).values
        }

        val fsManager = FileManager.getInstance()

        notesList?.forEach {
            // The last argument is a one-based label, so position 0 shows "1".
            returnList.add(NoteArchiveGridAdapter.Item(it.id,
                    it.title,
                    it.data,
                    fsManager.getIssueFilesystemDescriptor(it.issueId).getThumbFile(it.objectIdList[0], 250, false),
                    it,
                    it.position,
                    (it.position + 1).toString()
            ))
        }

        // Uses the same ascending-position ordering as the bookmark list.
        returnList.sortWith(Comparator {
            item1: NoteArchiveGridAdapter.Item<INote>,
            item2: NoteArchiveGridAdapter.Item<INote> ->
                        item1.position!! - item2.position!!
        })

        return returnList.toList()
    }

}
