/*
 * Shows a purchase screen for one issue, whose id arrives as an intent extra and is kept on the
 * view model, and opens the reader once that issue becomes readable. onCreate registers the
 * activity for issue local state changes and, when in-app purchase is enabled, for billing
 * callbacks, and onDestroy drops both under the same check. A successful purchase asks the view
 * model to download the issue, and the later readable state change launches the reader and
 * finishes this screen. A login receiver refetches the catalog after login and rebuilds the menu,
 * whose login item is hidden for a logged-in user.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.fragments.PurchaseLimboFragment
import com.pelmefen.abiviewersdk.databinding.VdkActivityPurchaseLimboBinding
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.PurchaseLimboViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils

class PurchaseLimboActivity : BaseActivity<PurchaseLimboViewModel, VdkActivityPurchaseLimboBinding>(), OnIssueLocalStateChangeListener, IPurchaseManagerCallbacks {

    override val viewModel: PurchaseLimboViewModel by viewModels()

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityPurchaseLimboBinding =
        VdkActivityPurchaseLimboBinding.inflate(inflater)

    companion object {

        // Key shared by launchActivity, which writes the extra, and onCreate, which reads it back.
        const val EXTRA_ISSUE_ID = "issue_id"

        // A null issueId is stored as is, so onStateChange, which needs a non-null id equal to the
        // state's id, never matches and the reader is never opened from here.
        fun launchActivity(context: Context, issueId: String?) {
            val intent = Intent(context, PurchaseLimboActivity::class.java).apply {
                putExtra(EXTRA_ISSUE_ID, issueId)
            }
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before the fragment loads and before any state change arrives, since both
        // rely on viewModel.issueId; with no extras it stays null.
        viewModel.issueId = intent?.extras?.getString(EXTRA_ISSUE_ID, null)

        setActivityTransition()
        setupActionBar()

        IssueDataManager.getInstance().registerForIssueLocalStateChange(this)
        // onDestroy repeats this check, so callbacks are unregistered only when they were
        // registered here.
        if (PurchasesManager.getInstance().isInAppPurchaseEnable) {
            PurchasesManager.getInstance().registerCallbacks(this)
        }
        // The nullable cast lets a missing fragment skip loadIssue, but a fragment of another type
        // would throw.
        val fragment = getCurrentFragment(R.id.fragment_purchase) as PurchaseLimboFragment?
        fragment?.loadIssue()
    }

    /*
     * Login receiver
     */
    private var mLoginReceiver: LoginReceiver = object : LoginReceiver() {
        // MAX_DEVICES_REACHED only shows the alert; any other result, null included, refetches the
        // catalog and rebuilds the menu so the login item's visibility follows the new state.
        override fun onLoginResult(loginResult: LoginResult?) {
            if (loginResult == LoginResult.MAX_DEVICES_REACHED) {
                showAlertMaxDevicesReached(this@PurchaseLimboActivity)
            } else {
                startFetchCatalog()
                invalidateOptionsMenu()
            }
        }

        // Logout changes nothing but the menu, so only the menu is rebuilt.
        override fun onLogoutResult(logoutResult: LogoutResult?) {
            invalidateOptionsMenu()
        }
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered here but unregistered only in onDestroy.
        mLoginReceiver.registerReceiver(this)
    }

    override fun onDestroy() {

        IssueDataManager.getInstance().unregisterForIssueLocalStateChange(this)
        if (PurchasesManager.getInstance().isInAppPurchaseEnable) {
            PurchasesManager.getInstance().unregisterCallbacks(this)
        }

        // unregister login receiver
        mLoginReceiver.unregisterReceiver(this)

        // super.onDestroy runs last, after every listener and receiver tied to this activity is
        // removed.
        super.onDestroy()
    }

    public override fun onBackPressed() {
        super.onBackPressed()

        // Applied after super.onBackPressed so the closing animation uses the zoom pair instead of
        // the default.
        setActivityTransition()
    }

    /*
     * Layout
     */
    private fun setupActionBar() {
        // Translucent navigation plus a transparent action bar let the content show beneath both
        // bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    /**
     * A null context shows nothing.
     */
    internal fun showAlertMaxDevicesReached(context: Context?) {
        context?.let { context ->
            LoginManager.showAlertMaxDevicesReached(context)
        }
    }

    /*
     * Events
     */
    private fun onClickLoginButton() {
        ActivityLauncher.getInstance().launchLoginActivity(this)
    }

    override fun onDownloadProgressChange(localState: IIssueLocalState?) {}
    override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {}
    override fun onRasterDownloaded(issueId: String?) {}
    override fun onStoryDownloaded(issueId: String?, story: IStory?) {}
    override fun onPageDownloaded(issueId: String?, page: IPage?) {}

    /*
     * Issue local state change listener
     */
    override fun onStateChange(localState: IIssueLocalState?) {
        // Events arriving while the activity is in the background are ignored.
        if (isForeground) {
            val issueId: String? = localState?.issueId
            // Example: with viewModel.issueId "A", a readable state for "A" opens the reader,
            // while a state for "B" or a state for "A" that is not yet readable does nothing.
            if (localState != null && issueId != null && issueId == viewModel.issueId) {
                if (localState.isReadable) {
                    // read downloaded issue
                    val issueLabel: String? = viewModel.getIssueLabel(this)
                    ActivityLauncher.getInstance().launchReaderActivity(this, viewModel.issueId, issueLabel)
                    // Finishing removes this screen from the back stack, so leaving the reader
                    // does not return to the purchase screen.
                    finish()
                }
            }
        }
    }

    private fun setActivityTransition() {
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out)
    }

    /*
     * Billing interface
     */

    override fun onItemAlreadyOwned(positiveSkuResult: String?, skuType: Purchases.ItemType) {
        // An item already owned is not bought again; restoring purchases is asked of the view
        // model instead.
        viewModel.restorePurchases(this)
    }

    override fun onItemPurchasedSuccess(
        purchasedSku: String,
        skuType: Purchases.ItemType,
        verifiedClaim: Claim?,
    ) {

        // Downloads the issue held by the view model, not one derived from purchasedSku; the
        // reader opens later through onStateChange.
        viewModel.downloadIssue(viewModel.issueId, this)
    }


    override fun onItemPurchasedSuccessAndReceiptVerificationFail(
        purchasedSku: String?,
        itemType: Purchases.ItemType?,
        notVerifiedClaim: Claim?,
    ) {

    }

    override fun onItemPurchaseFailed(
        inAppOrSubscriptionFailureSkuList: String?,
        skuType: Purchases.ItemType,
    ) {

    }

    override fun onItemPurchaseCanceled(canceledSku: String?, skuType: Purchases.ItemType) {}
    override fun onItemsPriceChanged(changedPriceItemList: ArrayList<String>?) {}
    override fun onRestoreTransactionComplete(
        restoredItemList: List<String?>?,
        notVerifiedRestoredItemList: List<String?>?,
    ) {

    }

    override fun onRestoreTransactionsFails() {
        // Only a failed restore tells the user; other billing outcomes here leave the screen
        // unchanged.
        Toast.makeText(this, getString(R.string.abi_purchase_fail), Toast.LENGTH_LONG).show()
    }

    /*
     * Menu handling
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.

        menuInflater.inflate(R.menu.ctl_purchase_fragment_action_menu, menu)

        // Rebuilt on each invalidateOptionsMenu, so the login item hides as soon as a user is
        // logged in.
        val loginBtn = menu.findItem(R.id.purchase_fragment_login)
        if (LoginManager.getInstance().isUserLoggedIn(this)) {
            loginBtn.isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.purchase_fragment_login -> onClickLoginButton()
        }

        // Every selection, the login item included, still reaches super, which keeps handling of
        // items such as the home button.
        return super.onOptionsItemSelected(item)
    }

    private fun startFetchCatalog() {
        val buttonClick = DialogInterface.OnClickListener { _, _ -> /*nothing to do here*/ }
        // The catalog is fetched only when checkConnection reports a connection; the dialog button
        // listener does nothing.
        if (NetworkUtils.checkConnection(this, onClickListener = buttonClick)) {
            viewModel.fetchCatalog(this)
        }
    }
}
