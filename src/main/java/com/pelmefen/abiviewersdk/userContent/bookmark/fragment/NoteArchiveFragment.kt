/*
 * Shows the user's notes in a grid and routes taps on parts of each note cell to the host. The
 * host context must implement DataProvider, which supplies the note list and takes content and
 * thumbnail taps. The adapter reports taps back through OnViewHolderClickListener, which is set on
 * it when it is created. The two "go to" label taps reuse the thumbnail and content handlers. A
 * note data-set listener and this fragment as a test-catalog listener are registered while the
 * view exists; each of their callbacks reloads the full list and refreshes the empty label.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.databinding.UscoFragmentNoteArchiveBinding
import com.pelmefen.abiviewersdk.userContent.OnUserContentNoteDataSetChangeListener
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.AbsNoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter.IItem
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter.Item
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewSimpleItemClickListener
import timber.log.Timber

class NoteArchiveFragment : AbsNoteArchiveFragment(), NoteArchiveGridAdapter.OnViewHolderClickListener, OnTestCatalogActivationListener {

    companion object {
        fun newInstance(): NoteArchiveFragment {
            return NoteArchiveFragment()
        }
    }

    /**
     * getNoteItemList may return null, which is read as an empty list; the two click methods
     * receive the note behind the tapped cell part.
     */
    interface DataProvider {
        fun getNoteItemList(): List<IItem>?
        fun onNoteContentItemClicked(note: INote?)
        fun onNoteThumbItemClicked(note: INote?)
    }

    private var mDataProvider: DataProvider? = null
    private var mAdapter: NoteArchiveGridAdapter? = null
    private var mOnUserContentNoteDataSetChangeListener: OnUserContentNoteDataSetChangeListener? =
        null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachInternal(context)
    }

    /**
     * Runs before onCreate, so the provider is in place before the list is first read. A host
     * lacking DataProvider fails here with a ClassCastException that names the interface.
     */
    private fun onAttachInternal(context: Context) {
        mDataProvider = try {
            context as DataProvider
        } catch (ex: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement " + DataProvider::class.java.name
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Held in a field so onDestroyView removes the same instance. It is registered once the
        // view exists, as its callback updates the view.
        mOnUserContentNoteDataSetChangeListener = object : OnUserContentNoteDataSetChangeListener() {
            override fun onNotesChange() {
                updateDataSet(noteItemList)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.uscoArchiveNotesRecyclerView.addOnItemTouchListener(
            object : RecyclerViewSimpleItemClickListener() {
                // Long presses are only logged; returning true marks them as handled.
                override fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                    Timber.d("onItemLongClick: %s", view)
                    return true
                }
            }
        )

        noContentCheck()
        // The !! holds because onCreate, which creates the listener, runs before onViewCreated.
        UserContentDataManager.getInstance().addOnDataSetChangeListener(mOnUserContentNoteDataSetChangeListener!!)
        CatalogDataManager.getInstance().addOnTestCatalogActivationListener(this)
    }

    override fun onDestroyView() {
        // Removed while the view still exists, pairing with the registrations made in
        // onViewCreated.
        mOnUserContentNoteDataSetChangeListener?.also {
            UserContentDataManager.getInstance().removeOnDataSetChangeListener(it)
        }
        CatalogDataManager.getInstance().removeOnTestCatalogActivationListener(this)
        super.onDestroyView()
    }

    override fun onCreateGridViewAdapter(): AbsNoteArchiveGridAdapter {
        // Besides being kept for later updates, the adapter gets this fragment as its click
        // listener, so the onNote...Click methods below receive cell taps.
        return NoteArchiveGridAdapter(requireContext(), noteItemList)
            .also {
                mAdapter = it
                mAdapter?.setOnViewHolderClickListener(this)
            }
    }

    /**
     * Only an Item wrapping an INote is forwarded. Any other item is logged and dropped.
     */
    override fun onNoteContentClick(recyclerView: RecyclerView?, item: IItem) {
        Timber.d("onNoteContentClick: %s", item.content)
        if (item is Item<*>) {
            val data = item.wrappedData
            if (data is INote) {
                mDataProvider?.onNoteContentItemClicked(data)
            }
        }
    }

    /**
     * As with content taps, only an Item wrapping an INote is forwarded, here to the thumbnail
     * handler.
     */
    override fun onNoteThumbClick(recyclerView: RecyclerView?, item: IItem) {
        Timber.d("onNoteThumbClick: %s", item.content)
        if (item is Item<*>) {
            val data = item.wrappedData
            if (data is INote) {
                mDataProvider?.onNoteThumbItemClicked(data)
            }
        }
    }

    /**
     * A tap on the go-to-page label is handled exactly like a thumbnail tap.
     */
    override fun onNoteGotoPageLabelClick(recyclerView: RecyclerView?, item: IItem) {
        Timber.d("onNoteGotoPageLabelClick: %s", item.content)
        onNoteThumbClick(recyclerView, item)
    }

    /**
     * A tap on the go-to-note label is handled exactly like a content tap.
     */
    override fun onNoteGotoNoteLabelClick(recyclerView: RecyclerView?, item: IItem) {
        Timber.d("onNoteGotoNoteLabelClick: %s", item.content)
        onNoteContentClick(recyclerView, item)
    }

    /**
     * Replaces the adapter's contents and then rechecks the label; with no adapter yet, only the
     * label check runs.
     */
    private fun updateDataSet(list: List<IItem>) {
        mAdapter?.updateDataSet(list)
        noContentCheck()
    }

    private fun noContentCheck() {
        // Unlike the bookmark grid, this counts the adapter's items. On a null adapter itemCount
        // is null, which is not 0, so the label stays hidden until an adapter exists.
        if (mAdapter?.itemCount == 0) {
            binding.uscoArchiveNotesNoNotesLabel.visibility = View.VISIBLE
        } else {
            binding.uscoArchiveNotesNoNotesLabel.visibility = View.GONE
        }
    }

    /**
     * Read again on every access; no provider or a null list yields an empty list.
     */
    private val noteItemList: List<IItem>
        get() {
            val list: List<IItem> =
                mDataProvider?.getNoteItemList() ?: emptyList()
            return list
        }

    /**
     * Activation and deactivation of the test catalog both trigger the same full reload.
     */
    override fun onEnabled() {
        updateDataSet(noteItemList)
    }

    override fun onDisabled() {
        updateDataSet(noteItemList)
    }

}
