/*
 * Hosts the settings screen. On creation it puts a SettingsFragment in the settings frame, sets up
 * the toolbar, and, when in-app purchase is enabled, registers for purchase callbacks, which are
 * unregistered in onDestroy. While resumed, a login receiver refreshes the current
 * SettingsFragment after a successful login or logout and shows a max-devices alert when that
 * limit is hit. A price change makes it repopulate every SubscriptionFragment found through the
 * back stack. It also supplies web-view fragments with data built by the view model.
 */
package com.pelmefen.abiviewersdk.sdk.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.databinding.VdkActivitySettingsBinding
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SettingsFragment
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SubscriptionFragment
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SettingsViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment
import timber.log.Timber

class SettingsActivity : BaseActivity<SettingsViewModel, VdkActivitySettingsBinding>(), BaseWebViewFragment.DataProvider, IPurchaseManagerCallbacks {
    companion object {
        fun launchActivity(context: Context) {
            val activity_intent = Intent(context,
                SettingsActivity::class.java)
            context.startActivity(activity_intent)
        }
    }

    override val viewModel by viewModels<SettingsViewModel>()

    override fun bindingInflater(inflater: LayoutInflater): VdkActivitySettingsBinding {
        return VdkActivitySettingsBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, including recreation, because no savedInstanceState check
        // guards it.
        loadInitialFragment()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            setupActionBar(this)
        }

        // This is guarded by the same flag as the unregister call in onDestroy, so registration
        // and unregistration happen in matching pairs.
        if (PurchasesManager.getInstance().isInAppPurchaseEnable)
            PurchasesManager.getInstance().registerCallbacks(this)
    }

    /**
     * Created with the activity but registered only between onResume and onPause, so login
     * broadcasts that arrive while the activity is paused are not seen.
     */
    private var mLoginReceiver: LoginReceiver = object: LoginReceiver(){
        override fun onLoginResult(result: LoginResult?) {

            when(result)
            {
                // Both success variants refresh the settings, including the case where the claims
                // status update failed; any other result, including null, is ignored.
                LoginResult.OK, LoginResult.OK_UPDATE_CLAIMS_STATUS_FAIL -> {
                    // A null result, meaning the current fragment is not a SettingsFragment, skips
                    // the refresh.
                    val fragment = getCurrentFragment<SettingsFragment>()
                    if (fragment != null) {
                        fragment.onRefreshSettings()
                    }
                }
                LoginResult.MAX_DEVICES_REACHED -> {
                    showAlertMaxDevicesReached(this@SettingsActivity)
                }
                else -> {

                }
            }
        }

        override fun onLogoutResult(result: LogoutResult?) {
            when (result)
            {
                LogoutResult.OK,LogoutResult.OK_INCONSISTENT_CLAIM_STATUSES-> {
                    val fragment = getCurrentFragment<SettingsFragment>()
                    if (fragment != null) {
                        fragment.onRefreshSettings()
                    }
                }
                else -> {
                }
            }
        }
    }

    fun showAlertMaxDevicesReached(context: Context?) {
        // The alert appears only while the activity is in the foreground and a context is given;
        // otherwise the call does nothing.
        if (isForeground && context != null) {
            LoginManager.showAlertMaxDevicesReached(context)
        }
    }

    private fun loadInitialFragment(){
        val fragment = SettingsFragment.newInstance()
        launchFragment(
            R.id.settings_frame_layout, fragment, fragment.javaClass.name, false)
    }

    override fun onResume() {
        super.onResume()
        // This registration is paired with the unregister call in onPause, so the receiver is
        // registered exactly once per resume.
        mLoginReceiver.registerReceiver(this)
    }
    override fun onPause() {
        super.onPause()
        mLoginReceiver.unregisterReceiver(this)
    }

    override fun onDestroy() {

        // This checks the same flag that guarded registration in onCreate, so unregistration
        // happens only when registration did.
        if (PurchasesManager.getInstance().isInAppPurchaseEnable)
            PurchasesManager.getInstance().unregisterCallbacks(this)

        super.onDestroy()
    }

    private fun setupActionBar(actionBar: ActionBar) {
        // Set the Home/Back button
        actionBar.setDisplayHomeAsUpEnabled(true)

        // Set the title on the ActionBar
        actionBar.title = this.resources.getString(R.string.vpm_settings_settings_title)
    }

    /**
     * The requesting fragment is not used; every web-view fragment gets the data the view model
     * builds from this activity.
     */
    override fun getData(fragment: BaseWebViewFragment): BaseWebViewFragment.Data? {
        return viewModel.getData(this)
    }

    override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {
        Timber.d("onItemPriceChanged")
        // Each back-stack entry's name is used as a fragment tag, so only fragments added with a
        // tag equal to their entry name are found; with three entries, indices 0 to 2 are each
        // looked up.
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            val entry = supportFragmentManager.getBackStackEntryAt(i)
            val fragment = supportFragmentManager.findFragmentByTag(entry.name)
            if (fragment is SubscriptionFragment) {
                fragment.populateLayout()
            }
        }
    }

    /**
     * This callback and the other purchase-result callbacks below take no action in this activity;
     * only price changes are acted on.
     */
    override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: Purchases.ItemType) {

    }

    override fun onItemPurchasedSuccess(purchasedSku: String, type: Purchases.ItemType, verifiedClaim: Claim?) {

    }

    override fun onItemPurchaseCanceled(canceledSku: String?, type: Purchases.ItemType) {

    }

    override fun onItemPurchaseFailed(failedSku: String?, type: Purchases.ItemType) {

    }

    override fun onItemPurchasedSuccessAndReceiptVerificationFail(purchasedSku: String?, itemType: Purchases.ItemType?, notVerifiedClaim: Claim?) {

    }

    override fun onRestoreTransactionsFails() {

    }

    override fun onRestoreTransactionComplete(restored: List<String?>?, restoreFailed: List<String?>?) {

    }
}
