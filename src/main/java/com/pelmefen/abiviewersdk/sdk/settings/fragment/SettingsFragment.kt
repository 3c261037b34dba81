/*
 * Displays the settings list and carries out the action for each tapped entry. Items come from the
 * activity-scoped SettingsViewModel and are fed into a SettingsAdapter. A tap is looked up through
 * the adapter's getItem and passed to viewModel.onClickItem, which calls back one of the
 * ItemClickHandler methods here. Those methods start activities, show dialogs, or reflectively
 * create a fragment from the item's destinationClass and launch it into settings_frame_layout of a
 * BaseActivity host.
 */
package com.pelmefen.abiviewersdk.sdk.settings.fragment

import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkFragmentSettingsBinding
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.sdk.config.NavigationType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem
import com.pelmefen.abiviewersdk.sdk.settings.activity.SubscriptionsActivity
import com.pelmefen.abiviewersdk.sdk.settings.adapter.SettingsAdapter
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SettingsViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewSimpleDividerDecoration

import timber.log.Timber

class SettingsFragment : BaseFragment<VdkFragmentSettingsBinding>(), AdapterView.OnItemClickListener,
    SettingsViewModel.ItemClickHandler {
    // region static members
    companion object {

        /**
         * Fallback web view screen, used when no class is given or a ClassNotFoundException is
         * caught.
         */
        private val DEFAULT_WEB_VIEW_CLASS: Class<*> = BaseWebViewFragment::class.java
        private val SETTINGS_WEB_VIEW_CLASS: Class<*> = SettingsWebViewFragment::class.java

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
    // endregion

    // region variables and init
    private val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Lazy, so it is built once per fragment instance and kept across view recreation; its rows
     * report taps to onItemClick.
     */
    private val adapter: SettingsAdapter by lazy {
        SettingsAdapter(onItemClickListener = this)
    }
    // endregion

    // region binding
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): VdkFragmentSettingsBinding {
        return VdkFragmentSettingsBinding.inflate(inflater, parent, false)
    }
    // endregion

    // region override Fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            binding.recyclerviewSettings.addItemDecoration(RecyclerViewSimpleDividerDecoration(it))
            binding.recyclerviewSettings.layoutManager = LinearLayoutManager(it)
        }

        binding.recyclerviewSettings.adapter = adapter

        activity?.let {
            // Items are built from the activity; if the activity is null, the adapter keeps its
            // current list but is still refreshed below.
            adapter.setItemList(viewModel.createItems(it))
        }

        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        // The title is set before super.onResume and again on every resume, so it is correct
        // whenever this screen returns to the front.
        setupActionBar()
        super.onResume()
    }
    // endregion

    // region setup ActionBar
    private fun setupActionBar() {
        actionBar?.let {
            it.title = resources.getString(R.string.vpm_settings_settings_title)
        }
    }
    // endregion

    // region override item click listener
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, l: Long) {
        // position indexes the adapter's list; a null item is still passed on to the view model.
        val item: UIConfigItem? = adapter.getItem(position)
        activity?.let {
            viewModel.onClickItem(it, item, this)
        }
    }
    // endregion

    // region custom methods

    fun onRefreshSettings() {
        Timber.d("refreshing settings items")

        activity?.let {
            adapter.setItemList(viewModel.createItems(it))
        }

        adapter.notifyDataSetChanged()
    }

    override fun actionTestCatalog() {
        context?.let {
            // The view model decides whether to run this lambda; the dialog uses the context
            // captured here.
            viewModel.actionTestCatalog {
                Utils.createCatalogTestDialog(it)
            }
        }
    }

    override fun actionResetAppData() {
        context?.let {
            ActivityUtils.startAppDetailsSettingsActivity(it)
        }
    }

    override fun actionSubscriptions(clickedItem: UIConfigItem) {
        context?.let {
            // clickedItem is not used here; the subscriptions screen always opens the same way.
            startActivity(Intent(it, SubscriptionsActivity::class.java))
        }
    }
    override fun actionContactUs(link: String) {
        context?.let {
            Utils.actionContactUs(it, link)
        }
    }

    override fun actionRateApp() {
        // Read before the context check; a null package name is passed on unchanged.
        val packageName = activity?.applicationContext?.packageName
        context?.let {
            ActivityUtils.actionStoreLink(it, packageName, 0)
        }
    }

    override fun actionPushFragment(clickedItem: UIConfigItem) {
        val className: Class<*>? = clickedItem.destinationClass
        // Only NAVIGATION_TYPE_PUSH counts as push; any other type passes false to launchFragment.
        val isPushNavigation = clickedItem.navigationType == NavigationType.NAVIGATION_TYPE_PUSH

        //do webview stuff
        if (className == SETTINGS_WEB_VIEW_CLASS) {
            actionWebView(className, isPushNavigation)
        } else {
            try {
                // Needs a public no-argument constructor; a class that is not a Fragment gives
                // null, which is still handed to launchFragment.
                val fragment: Fragment? = className?.newInstance() as? Fragment
                val activity = activity as? BaseActivity<*, *>
                // The class name doubles as the fragment tag; nothing is launched when the host is
                // not a BaseActivity.
                activity?.launchFragment(R.id.settings_frame_layout, fragment, fragment?.javaClass?.name, isPushNavigation)

            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun actionWebView(className: Class<*>?, isPushNavigation: Boolean) {
        try {

            // A null class falls back to BaseWebViewFragment.
            val classToUse: Class<*> = className?: DEFAULT_WEB_VIEW_CLASS

            // Hard cast: a class that is not a Fragment throws ClassCastException, which none of
            // the catch blocks below handle.
            val webViewFragment = classToUse.newInstance() as Fragment
            val activity = activity as? BaseActivity<*, *>
            activity?.launchFragment(R.id.settings_frame_layout, webViewFragment, webViewFragment.javaClass.name, isPushNavigation)
        } catch(e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()

            // On ClassNotFoundException the base web view is launched instead, with the same
            // navigation type.
            val webViewFragment: Fragment = BaseWebViewFragment.newInstance()
            val activity = activity as? BaseActivity<*, *>

            activity?.launchFragment(R.id.settings_frame_layout, webViewFragment, webViewFragment.javaClass.name, isPushNavigation)
        }
    }

    override fun actionLogin() {
        activity?.let {
            ActivityLauncher.getInstance().launchLoginActivity(it)
        }
    }

    override fun actionLogout() {
        activity?.let {
            LoginManager.getInstance().logout(it)
        }
    }

    override fun actionRestorePurchases() {
        activity?.let {
            viewModel.restorePurchases(it)
        }
    }

    override fun actionSignUp() {
    }
    // endregion
}
