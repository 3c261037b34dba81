/*
 * Edits one note held by the activity-scoped NoteViewModel. The fragment loads the note's text
 * into the editor, sends create, update or delete requests to the view model, and reacts to the
 * result it posts back through noteOperationResult. The isEditing flag is the fragment's own
 * state. setEditing changes it and invalidates the options menu, whose onPrepareOptionsMenu then
 * shows Save, Edit and Delete from that flag and from whether a note exists. The hosting activity
 * can call requestClosing before leaving, so unsaved text is confirmed first.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.UscoFragmentNoteBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.NoteOperationResult.NoteActivityType
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.NoteViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.widget.ToastUtils

/**
 * Shows the view model's note, or an empty editor for a new note on its page. A saved note opens
 * read-only until Edit is tapped; Save creates or updates it and Delete removes it after asking.
 */
class NoteDetailFragment : BaseFragment<UscoFragmentNoteBinding>() {

    companion object {
        fun newInstance(): NoteDetailFragment {
            return NoteDetailFragment()
        }
    }

    /**
     * Scoped to the activity, so the note and its id are shared with the host rather than owned by
     * this fragment.
     */
    private val viewModel: NoteViewModel by activityViewModels()
    private var isEditing = false

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): UscoFragmentNoteBinding {
        return UscoFragmentNoteBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val note = viewModel.noteItem
        binding.editText.setText(note?.content)
        // setEditing also refreshes the menu, so its buttons match this first state.
        setEditing(note == null)
    }

    override fun setupObservers() {
        // The event is unwrapped with getContentIfNotHandled; a null content ends the handler, so
        // a result already taken is not handled twice.
        viewModel.noteOperationResult.observe(viewLifecycleOwner) { event ->
            val operation = event.getContentIfNotHandled() ?: return@observe
            if (!operation.result) {
                // Any failed operation, delete included, shows the saving error and leaves the
                // mode unchanged.
                ToastUtils.showToast(requireContext(), R.string.vpm_usercontent_note_saving_error_msg)
                return@observe
            }
            when (operation.operationType) {
                NoteActivityType.CREATE -> {
                    viewModel.noteId = operation.note?.id
                    ToastUtils.showToast(requireContext(), R.string.vpm_usercontent_note_saved_msg)
                    setEditing(false)
                }
                NoteActivityType.UPDATE -> {
                    ToastUtils.showToast(requireContext(), R.string.vpm_usercontent_note_updated_msg)
                    setEditing(false)
                }
                NoteActivityType.DELETE -> {
                    ToastUtils.showToast(requireContext(), R.string.vpm_usercontent_note_deleted_msg)
                    // A deleted note ends the whole host activity, not only this fragment.
                    requireActivity().finish()
                }
            }
        }
    }

    private fun setEditing(editing: Boolean) {
        isEditing = editing
        binding.editText.isEnabled = editing
        // Makes the menu run onPrepareOptionsMenu again, so its items follow the new mode.
        requireActivity().invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.usco_note_fragment_action_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Visibility by state: a new note being edited shows only Save, a saved note read-only
        // shows Edit and Delete, and a saved note being edited shows Save and Delete.
        val hasNote = viewModel.noteItem != null
        menu.findItem(R.id.note_fragment_save)?.isVisible = isEditing
        menu.findItem(R.id.note_fragment_edit)?.isVisible = hasNote && !isEditing
        menu.findItem(R.id.note_fragment_delete)?.isVisible = hasNote
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.note_fragment_save -> save()
            R.id.note_fragment_edit -> setEditing(true)
            R.id.note_fragment_delete -> AlertDialog.Builder(requireContext())
                .setMessage(R.string.vpm_usercontent_note_delete_alert_text)
                .setPositiveButton(R.string.vpm_usercontent_note_delete) { _, _ -> viewModel.onNoteDelete(viewModel.noteItem) }
                .setNegativeButton(R.string.vpm_usercontent_note_cancel, null)
                .show()
            else -> return super.onOptionsItemSelected(item)
        }
        // The three note items are reported as handled; any other item goes to the base class
        // above.
        return true
    }

    /**
     * A new note with no text is passed on as null, which the view model reports as a failed save.
     */
    private fun save() {
        val text = binding.editText.text.toString()
        val note = viewModel.noteItem
        if (note == null) {
            viewModel.onNoteCreate(text.ifEmpty { null })
        } else {
            // An update keeps the note's title and replaces only its content, empty text included.
            viewModel.onNoteUpdate(note, note.title, text)
        }
    }

    /**
     * Calls onClosed at once, or after the user agrees to discard text that differs from the saved
     * note.
     */
    fun requestClosing(onClosed: () -> Unit) {
        val savedText = viewModel.noteItem?.content ?: ""
        // Example: saved content "abc" with the editor still at "abc" closes at once, while "abcd"
        // asks first. A new note compares against an empty string, so an untouched empty editor
        // closes without asking.
        if (!isEditing || binding.editText.text.toString() == savedText) {
            onClosed()
            return
        }
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.vpm_usercontent_note_discard_changes_alert_text)
            .setPositiveButton(R.string.vpui_yes) { _, _ -> onClosed() }
            .setNegativeButton(R.string.vpui_no, null)
            .show()
    }
}
