/*
 * Shows the catalog home screen as a tabbed pager of catalog panels, with an optional banner ad
 * container above it. onCreateFragmentPagerAdapter builds each page set: one all-issues page in
 * test catalog mode, otherwise one page per configured panel. Every rebuild is followed by
 * setupTabLayout, so the tab titles match the new adapter. The activity-scoped view model keeps
 * the current and previous magazine ids, and onResume rebuilds the pager when they differ. Each
 * resume also fetches the catalog, and the result comes back through a LiveData event that is
 * shown as a green or red Snackbar.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.TimedRefreshCatalog
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.databinding.CtlFragmentHomeBinding
import com.pelmefen.abiviewersdk.sdk.adv.AdvUtils
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.sdk.config.UIConfigurationManager
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.adapter.AbiFragmentPagerAdapter
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

class HomeFragment : BaseFragment<CtlFragmentHomeBinding>(), OnTestCatalogActivationListener {

    /**
     * Scoped to the activity, so the magazine ids and fetch results outlive this fragment's view
     * and are shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<CatalogViewModel>()

    /**
     * Created only when ads are enabled; it stays null otherwise, which is why the lifecycle calls
     * below use safe calls.
     */
    private var mCatalogAdView: AdManagerAdView? = null
    /**
     * Kept so the next setupTabLayout can detach the previous mediator before pairing the tabs
     * with a new adapter.
     */
    private var mTabLayoutMediator: TabLayoutMediator? = null
    private var viewPagerAdapter: AbiFragmentPagerAdapter<*>? = null

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): CtlFragmentHomeBinding {
        // attachToRoot is ignored and false is always passed, because the fragment framework adds
        // the returned view itself.
        return CtlFragmentHomeBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Paired with the removal in onDestroy, so this fragment is not left registered after it
        // is destroyed.
        CatalogDataManager.getInstance().addOnTestCatalogActivationListener(this)
        if (MagazineDataManager.getInstance().isInit(requireContext())) {
            MagazineDataManager.getInstance().getMagazineId(requireContext()).let { magazineId ->
                viewModel.currentMagazineId = magazineId
                // Seeding both ids with the same value means the first onResume sees no change and
                // does not rebuild the pager.
                viewModel.oldMagazineId = magazineId
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdvContainer()
        // Init Catalog Panel(s)
        onCreateFragmentPagerAdapter(childFragmentManager).let { fragmentPagerAdapter ->
            viewPagerAdapter = fragmentPagerAdapter
            if (viewPagerAdapter != null) {
                binding.ctlNewsstandMagazineViewPager.adapter = viewPagerAdapter
                setupTabLayout()
            }
        }
        // setupAdvContainer has already hidden the container when ads are off, so the ad is
        // requested only in the enabled case.
        if (AdvUtils.advEnabled(requireActivity())) {
            mCatalogAdView = AdManagerAdView(requireContext())
            AdvUtils.requestStandardAdv(requireActivity(), binding.ctlNewsstandContainerAdview, mCatalogAdView!!)
        }
    }

    override fun setupObservers() {
        super.setupObservers()

        viewModel.fetchCatalogResultLiveData.observe(viewLifecycleOwner) { fetchCatalogResultEvent ->
            val fetchCatalogResult: ICatalogDataManager.FetchCatalogResultState? = fetchCatalogResultEvent?.getContentIfNotHandled()
            fetchCatalogResult?.let {
                // Only SUCCESS and FAIL produce a message; any other state is ignored.
                when (fetchCatalogResult) {
                    ICatalogDataManager.FetchCatalogResultState.SUCCESS -> {
                        Snackbar.make(binding.root, getString(R.string.vpm_catalog_catalog_reload_message_success), Snackbar.LENGTH_LONG).apply {
                            view.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.holo_green_dark))
                        }.show()
                    }

                    ICatalogDataManager.FetchCatalogResultState.FAIL -> {
                        Snackbar.make(binding.root, getString(R.string.vpm_catalog_catalog_reload_message_fail), Snackbar.LENGTH_LONG).apply {
                            view.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark))
                        }.show()
                    }

                    else -> { /* Do nothing */ }
                }
            }
        }
    }

    private fun setupTabLayout() {
        mTabLayoutMediator?.let {
            // Detaching the old mediator stops it from filling the tabs from the adapter that is
            // being replaced.
            if (it.isAttached) {
                it.detach()
            }
        }
        // Titles come from the adapter's page titles; a panel without a label resource gets an
        // empty tab title.
        mTabLayoutMediator = TabLayoutMediator(binding.ctlNewsstandMagazineTabs, binding.ctlNewsstandMagazineViewPager) { tab, position ->
            tab.text = viewPagerAdapter?.getPageTitle(position)
        }.apply { attach() }
    }

    private fun setupAdvContainer() {
        binding.ctlNewsstandContainerAdview.apply {
            // The container is GONE rather than INVISIBLE, so it takes no layout space when ads
            // are off.
            visibility = if (AdvUtils.advEnabled(requireActivity())) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the catalog is fetched on every resume, returning to the screen always refreshes
        // it, and the refresh time is recorded right after.
        onReloadCatalog()
        TimedRefreshCatalog.saveLastCatalogRefreshTimestamp(requireActivity())
        mCatalogAdView?.resume()
        if (MagazineDataManager.getInstance().isInit(requireContext())) {
            MagazineDataManager.getInstance().getMagazineId(requireContext()).let { magazineId ->
                viewModel.currentMagazineId = magazineId
                // The pager is rebuilt only when a previous id of at least length 1 differs from
                // the current one, ignoring case. For example, old "Mag1" and new "mag1" does not
                // rebuild, but old "Mag1" and new "Mag2" does.
                if (StringUtils.isValidString(viewModel.oldMagazineId, 1) && !viewModel.oldMagazineId.equals(magazineId, ignoreCase = true)) {
                    binding.ctlNewsstandMagazineViewPager.invalidate()
                    // The old adapter is cleared before the new one is created, so the pager lets
                    // go of the previous panel pages first.
                    binding.ctlNewsstandMagazineViewPager.adapter = null
                    onCreateFragmentPagerAdapter(childFragmentManager).let { fragmentPagerAdapter ->
                        viewPagerAdapter = fragmentPagerAdapter
                        binding.ctlNewsstandMagazineViewPager.adapter = fragmentPagerAdapter
                    }
                    setupTabLayout()
                    // Recording the new id means the next resume compares against it and does not
                    // rebuild again.
                    viewModel.oldMagazineId = magazineId
                }
            }
        }
    }

    override fun onPause() {
        // The ad is paused before super.onPause, the reverse of the order used in onResume.
        mCatalogAdView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        CatalogDataManager.getInstance().removeOnTestCatalogActivationListener(this)
        mCatalogAdView?.destroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ctl_catalog_fragment_action_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The reload item only starts a fetch; the result is still delegated to super.
        if (item.itemId == R.id.catalog_fragment_reload) {
            onReloadCatalog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onEnabled() {
        // Re-Init Catalog Panel(s)
        onCreateFragmentPagerAdapter(childFragmentManager).let { fragmentPagerAdapter ->
            viewPagerAdapter = fragmentPagerAdapter
            if (viewPagerAdapter != null) {
                binding.ctlNewsstandMagazineViewPager.adapter = viewPagerAdapter
                setupTabLayout()
            }
        }
    }

    override fun onDisabled() {
        // Re-Init Catalog Panel(s)
        onCreateFragmentPagerAdapter(childFragmentManager).let { fragmentPagerAdapter ->
            viewPagerAdapter = fragmentPagerAdapter
            if (viewPagerAdapter != null) {
                binding.ctlNewsstandMagazineViewPager.adapter = viewPagerAdapter
                setupTabLayout()
            }
        }
    }

    /**
     * A new adapter is built on every call, bound to this fragment's lifecycle and the given child
     * fragment manager.
     */
    private fun onCreateFragmentPagerAdapter(childFragmentManager: FragmentManager): AbiFragmentPagerAdapter<*>? {
        // Init
        val fragmentPagerAdapter = AbiFragmentPagerAdapter<Fragment>(childFragmentManager, lifecycle)
        // If Test Catalog Mode Enabled
        if (CatalogDataManager.getInstance().isTestCatalogModeEnabled) {
            // If All Issues Fragment
            NewsstandIssueMainFragment.newInstance().let { fragment ->
                // Set Title
                val catalogPanelTitle = getString(R.string.vpm_catalog_tab_all_issues_title)
                // Add Fragment and Title
                fragmentPagerAdapter.addFragment(fragment, catalogPanelTitle)
            }
        } else { // If Standard Catalog Mode Enabled
            // For Every Panel
            UIConfigurationManager.getInstance().catalogPanelsConfig?.panels?.forEachIndexed { index, catalogPanel ->
                // Create Fragment for Panel
                val fragment = CatalogActivity.createFragmentFromCatalogPanelPojo(catalogPanel, index)
                // If created
                fragment?.let {
                    // Set Title
                    val catalogPanelTitle = if (catalogPanel.labelRes != null) getString(catalogPanel.labelRes!!) else ""
                    // Add Fragment and Title
                    fragmentPagerAdapter.addFragment(fragment, catalogPanelTitle)
                }
            }
        }
        return fragmentPagerAdapter
    }

    private fun onReloadCatalog() {
        // Results arrive asynchronously through fetchCatalogResultLiveData, which setupObservers
        // turns into a Snackbar.
        viewModel.fetchCatalog(requireContext())
    }


    // Static Factory
    companion object {
        fun newInstance() = HomeFragment()
    }
}
