/*
 * Shows the user's bookmarks as a grid and keeps it current. The host context must implement
 * OnBookmarkFragmentDataProvider, which supplies the item list and receives taps. A data-set
 * listener created in onCreate, and this fragment as a test-catalog activation listener, are
 * registered in onViewCreated and removed in onDestroyView. Each of their callbacks reloads the
 * whole list from the provider, pushes it into the adapter and then toggles the empty label.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.databinding.UscoFragmentBookmarkArchiveBinding
import com.pelmefen.abiviewersdk.userContent.OnUserContentBookmarkDataSetChangeListener
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.AbsBookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter.IItem
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter.Item
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewSimpleItemClickListener

class BookmarkArchiveFragment : AbsBookmarkArchiveFragment(), OnTestCatalogActivationListener {

    companion object {
        fun newInstance(): BookmarkArchiveFragment {
            return BookmarkArchiveFragment()
        }
    }

    /**
     * getBookmarkItemList may return null, which is read as an empty list; onBookmarkItemClicked
     * receives the bookmark behind a tapped grid cell.
     */
    interface OnBookmarkFragmentDataProvider {
        fun getBookmarkItemList(): List<IItem>?
        fun onBookmarkItemClicked(bookmark: IBookmark?)
    }

    private var mOnUserContentBookmarkDataSetChangeListener: OnUserContentBookmarkDataSetChangeListener? =
        null

    private var mOnBookmarkFragmentDataProvider: OnBookmarkFragmentDataProvider? = null
    private var mAdapter: BookmarkArchiveGridAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachInternal(context)
    }

    /**
     * Runs at attach time, before onCreate, so the provider is set before any list is read. A host
     * that does not implement the interface fails here with a ClassCastException that names the
     * interface.
     */
    private fun onAttachInternal(context: Context) {
        mOnBookmarkFragmentDataProvider = try {
            context as OnBookmarkFragmentDataProvider
        } catch (ex: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement " + OnBookmarkFragmentDataProvider::class.java.name
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Kept in a field so that onDestroyView removes the very instance that was registered. It
        // is registered once the view exists, as its callback updates the view.
        mOnUserContentBookmarkDataSetChangeListener = object : OnUserContentBookmarkDataSetChangeListener() {
            override fun onBookmarksChange() {
                updateDataSet(bookmarkItemList)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.uscoArchiveBookmarkRecyclerView.addOnItemTouchListener(
            object : RecyclerViewSimpleItemClickListener() {
                override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                    // Only an Item whose wrapped data is an IBookmark reaches the host; any other
                    // item is ignored, and the tap counts as handled either way.
                    val item = (getAdapter() as BookmarkArchiveGridAdapter).getItemInPosition(position)
                    if (item is Item<*>) {
                        val data = item.wrappedData
                        if (data is IBookmark) {
                            mOnBookmarkFragmentDataProvider?.onBookmarkItemClicked(data)
                        }
                    }
                    return true
                }
            }
        )

        // Sets the empty label for whatever the adapter holds now, before any change callback has
        // arrived.
        noContentCheck()
        // The !! holds because onCreate, which creates the listener, always runs before
        // onViewCreated.
        UserContentDataManager.getInstance().addOnDataSetChangeListener(mOnUserContentBookmarkDataSetChangeListener!!)
        CatalogDataManager.getInstance().addOnTestCatalogActivationListener(this)
    }

    override fun onDestroyView() {
        // Unregistered while the view still exists, pairing with the registrations made in
        // onViewCreated.
        mOnUserContentBookmarkDataSetChangeListener?.also {
            UserContentDataManager.getInstance().removeOnDataSetChangeListener(it)
        }
        CatalogDataManager.getInstance().removeOnTestCatalogActivationListener(this)
        super.onDestroyView()
    }

    override fun onCreateGridViewAdapter(): AbsBookmarkArchiveGridAdapter {
        // The adapter is remembered so that later data-set changes can be pushed into it directly.
        return BookmarkArchiveGridAdapter(bookmarkItemList).also {
            mAdapter = it
        }
    }

    private fun updateDataSet(list: List<IItem>) {
        mAdapter?.updateDataSet(list)
        noContentCheck()
    }

    /**
     * The label shows only when an adapter exists and its data set is empty; with no adapter yet,
     * or a null data set, it stays hidden.
     */
    private fun noContentCheck() {
        if (mAdapter?.dataSet?.isEmpty() == true) {
            binding.uscoArchiveBookmarkNoBookmarkLabel.visibility = View.VISIBLE
        } else {
            binding.uscoArchiveBookmarkNoBookmarkLabel.visibility = View.GONE
        }
    }

    /**
     * The provider is asked again on every read, so each refresh sees current data; no provider or
     * a null list gives an empty list.
     */
    private val bookmarkItemList: List<IItem>
        get() {
            return mOnBookmarkFragmentDataProvider?.getBookmarkItemList() ?: emptyList()
        }

    /**
     * Activation and deactivation of the test catalog trigger the same full reload from the
     * provider.
     */
    override fun onEnabled() {
        updateDataSet(bookmarkItemList)
    }

    override fun onDisabled() {
        updateDataSet(bookmarkItemList)
    }

}
