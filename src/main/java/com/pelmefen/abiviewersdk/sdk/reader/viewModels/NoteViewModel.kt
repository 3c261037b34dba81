/*
 * Backs note screens by creating, updating and deleting notes through UserContentDataManager. Each
 * operation posts exactly one NoteOperationResult, wrapped in an Event, to noteOperationResult.
 * Callers set issueId, pageId and noteId before calling, because creation and noteItem read them
 * at call time. noteItem fetches the note by noteId again on every access and adapts it to the
 * grid item interface.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteItem
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.utils.livedata.Event

import java.io.File

import timber.log.Timber

class NoteViewModel : BaseViewModel() {

    internal var noteId: String? = null
    internal var pageId: String? = null
    internal var issueId: String? = null

    private val noteList: List<INote> = listOf()

    /**
     * A new list is built on every access, pairing each note's id with its data.
     */
    internal val noteItemList: List<NoteItem>
        get() {
            val returnList = mutableListOf<NoteItem>()
            noteList.forEach {
                returnList.add(NoteItem(it.id, it.data))
            }
            return returnList
        }

    internal val noteItem: NoteArchiveGridAdapter.IItem?
        get() {
            return convertNote(this.noteById)
        }

    private val noteById: INote?
        get() {
            return noteId?.let {
                UserContentDataManager.getInstance().getNoteById(it)
            }
        }

    /**
     * Every path through create, update and delete posts here, failures included, so an observer
     * can always close or refresh its screen.
     */
    internal val noteOperationResult: MutableLiveData<Event<NoteOperationResult>> = MutableLiveData()

    /**
     * Title, id and content are read through from the note on each access; type is fixed at 1, and
     * the thumbnails, label and position start null for the caller to fill in.
     */
    private fun convertNote (note: INote?): NoteArchiveGridAdapter.IItem? {
        if (note == null) return null

        return object : NoteArchiveGridAdapter.IItem {
            override var fileThumb: File? = null
            override var bitmapThumb: Bitmap? = null

            override val title: String
                get() {
                    return note.title
                }

            override val id: String
                get() {
                    return note.id
                }

            override val content: String?
                get() {
                    return note.data
                }

            override val type: Int = 1
            override var label: String? = null
            override var position: Int? = null
        }
    }

    /**
     * Checks run in order: issueId, then pageId, then that the page exists; the first failure
     * logs, posts a CREATE result of false and stops.
     */
    internal fun onNoteCreate (content: String?) {
        if (issueId == null) {
            Timber.e("Cannot create new note. issueId cannot be null!")
            noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.CREATE, false)))
            return
        }

        if (pageId == null) {
            Timber.e("Cannot create new note. pageId cannot be null!")
            noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.CREATE, false)))
            return
        }

        // The double-bang is safe only because issueId was checked just above and is read again
        // here.
        val page = IssueDataManager.getInstance().getIssueContext(issueId!!)?.getPageById(pageId)

        if (page == null) {
            Timber.e("Cannot create new note. page cannot be null!")
            noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.CREATE, false)))
            return
        }

        // The title uses the page position, so position 3 gives "Nota pagina 3"; null content
        // creates nothing and reports false.
        val note: INote? = if (content != null) UserContentDataManager.getInstance().createNoteFor("Nota pagina ${page.position}", content, page) else null
        noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.CREATE,note != null, convertNote(note))))
    }

    /**
     * The note is looked up again by id, so the result is true only when it is found and
     * updateNote returns true.
     */
    internal fun onNoteUpdate (note: NoteArchiveGridAdapter.IItem?, newTitle: String?, newContent: String?) {
        val dbNote = UserContentDataManager.getInstance().getNoteById(note?.id.toString())
        val result = dbNote?.let { UserContentDataManager.getInstance().updateNote (it, newTitle.toString(), newContent.toString()) }
        noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.UPDATE, result == true)))
    }

    /**
     * As with update, a note that is not found reports false without attempting a delete.
     */
    internal fun onNoteDelete (note: NoteArchiveGridAdapter.IItem?) {
        val dbNote = UserContentDataManager.getInstance().getNoteById(note?.id.toString())
        val result = dbNote?.let { UserContentDataManager.getInstance().deleteNote(it) }
        noteOperationResult.postValue(Event(NoteOperationResult(NoteOperationResult.NoteActivityType.DELETE, result == true)))
    }
}
