/*
 * Lists issues in a NewsstandIssueGridAdapter filled from onGetIssueList and keeps that list
 * current by listening for test-catalog activation events on the CatalogDataManager singleton
 * between onCreate and onDestroy. Enabling the test catalog, disabling it, or an issue reaching
 * the NOT_DOWNLOADED state all drop the cached issue list and pass a freshly fetched one to
 * updateDataSet.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueGridAdapter
import com.pelmefen.abiviewersdk.catalog.adapters.NewsstandIssueMainAdapter
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState

class MyLibraryIssueFragment: NewsstandIssueMainFragment(), OnTestCatalogActivationListener {
    companion object {
        fun newInstance() = MyLibraryIssueFragment()
        fun newInstance(fragmentTag: String?) = MyLibraryIssueFragment().apply {
            arguments = Bundle().apply {
                // The tag is stored in the arguments Bundle, so it survives when the system
                // re-creates the fragment.
                putString("BaseFragment_tag", fragmentTag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here and removed in onDestroy, so the singleton stops calling back once this
        // fragment is gone.
        CatalogDataManager.getInstance().addOnTestCatalogActivationListener(this)
    }

    override fun onDestroy() {
        CatalogDataManager.getInstance().removeOnTestCatalogActivationListener(this)
        super.onDestroy()
    }

    override fun onCreateAdapter(): NewsstandIssueMainAdapter {
        return NewsstandIssueGridAdapter(
            requireActivity(), onGetIssueList()
        )
    }

    /**
     * Turning the test catalog on or off both change which issues are listed, so both drop the
     * cached list and reload it the same way.
     */
    override fun onEnabled() {
        invalidateIssueListCache()
        updateDataSet(onGetIssueList())
    }

    override fun onDisabled() {
        invalidateIssueListCache()
        updateDataSet(onGetIssueList())
    }

    /**
     * Any other state leaves the list as it is, and so does a null state, because the safe call
     * yields null, which never equals NOT_DOWNLOADED.
     */
    override fun onStateChange(issueLocalState: IIssueLocalState?) {
        // An issue removed from the device must disappear from the library
        if (issueLocalState?.state == IIssueLocalState.State.NOT_DOWNLOADED) {
            invalidateIssueListCache()
            updateDataSet(onGetIssueList())
        }
    }
}
