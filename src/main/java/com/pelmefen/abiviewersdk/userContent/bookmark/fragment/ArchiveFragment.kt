/*
 * Hosts a two-tab archive screen: a ViewPager2 with a bookmark archive page and a note archive
 * page, kept in step with a TabLayout. Each time the view is created, a new pager adapter is built
 * against the view lifecycle and installed. Only after that is a TabLayoutMediator attached, which
 * reads the tab titles back from the adapter.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.UscoFragmentArchiveBinding
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.adapter.AbiFragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ArchiveFragment : BaseFragment<UscoFragmentArchiveBinding>() {

    companion object {
        fun newInstance(): ArchiveFragment {
            return ArchiveFragment()
        }
    }

    private var mTabLayoutMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): UscoFragmentArchiveBinding {
        // Always inflates unattached, whatever attachToRoot says; the parent only supplies layout
        // params, and the fragment manager adds the returned root view itself.
        return UscoFragmentArchiveBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is tied to viewLifecycleOwner, which exists only from onViewCreated on, so
        // this cannot move into onCreate.
        viewPagerAdapter = createViewPagerAdapter()
        binding.uscoArchiveViewPager.adapter = viewPagerAdapter

        // Must follow the adapter assignment, because attaching a TabLayoutMediator to a pager
        // with no adapter throws.
        setupTabLayout()
    }

    /**
     * Built once per view, so a recreated view gets a fresh adapter to restore its pager state into.
     * The order of addFragment calls fixes the tab positions: bookmarks at 0, notes at 1.
     */
    private lateinit var viewPagerAdapter: AbiFragmentPagerAdapter<Fragment>

    private fun createViewPagerAdapter(): AbiFragmentPagerAdapter<Fragment> {
        return AbiFragmentPagerAdapter<Fragment>(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
            addFragment(
                BookmarkArchiveFragment.newInstance(),
                getString(R.string.vpm_usercontent_bookmarks_title)
            )
            addFragment(
                NoteArchiveFragment.newInstance(),
                getString(R.string.vpm_usercontent_notes_title)
            )
        }
    }

    private fun setupTabLayout() {
        // A mediator from an earlier view may still be bound to the old tabs and pager; detaching
        // it first leaves only the new pair linked.
        mTabLayoutMediator?.let {
            if (it.isAttached) {
                it.detach()
            }
        }

        // Tab N takes the adapter's title for page N, so position 1 gets the notes title.
        mTabLayoutMediator = TabLayoutMediator(
            binding.uscoArchiveTabs,
            binding.uscoArchiveViewPager
        ) { tab: TabLayout.Tab, position: Int -> tab.text = viewPagerAdapter.getPageTitle(position) }
        mTabLayoutMediator?.attach()
    }

}
