/*
 * Exercises login, purchases, restore and test-catalog access through the app's manager singletons
 * against the stub server, with a plain themed AppCompatActivity as context. Results arrive as
 * callbacks that append short strings to events. Each test registers the shared recorder or a
 * LoginReceiver, triggers an action, then waits for a given index of events, so the expected order
 * is asserted by position. The managers outlive a test, so each test unregisters its callbacks,
 * and forget clears the billing test purchase and the wallet's play token after every test.
 */
package com.pelmefen.abiviewersdk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases.ItemType
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager.FetchCatalogResultState
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.sdk.catalog.activity.PurchaseLimboActivity
import com.pelmefen.abiviewersdk.sdk.config.ActionType
import com.pelmefen.abiviewersdk.sdk.settings.activity.SettingsActivity
import com.pelmefen.abiviewersdk.sdk.settings.activity.SubscriptionsActivity
import com.pelmefen.abiviewersdk.sdk.settings.adapter.SettingsAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Login, purchases, restore and test access, through the managers the app calls, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class EntitlementsTest {
    /**
     * Rebuilt before each test and used as context for every manager call.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Ordered record of callback results: index 0 is a test's first event and index 1 its second,
     * so each test must cause events in a fixed order.
     */
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        StubServer.ensureRunning()
        // The theme is set before setup creates the activity, so the views inflated during
        // creation resolve AppTheme's attributes.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }
            .setup().get()
    }

    /** Auth0 stand-in sign-in, user claim redeemed, statuses fetched, LoginReceiver told; logout undoes it. */
    @Test
    fun loginThenLogout() {
        // Each result is recorded through its enum's string form, so a success reads "login OK" or
        // "logout OK".
        val receiver = object : LoginReceiver() {
            override fun onLoginResult(result: LoginResult?) { events += "login $result" }
            override fun onLogoutResult(result: LogoutResult?) { events += "logout $result" }
        }
        // Registered before startLogin so that the login result is not missed.
        receiver.registerReceiver(activity)
        LoginManager.instance.startLogin(activity)
        assertEquals("login OK", waitFor { events.firstOrNull() })
        assertTrue(LoginManager.instance.isUserLoggedIn(activity))
        // The expected "user-" prefix ties the check to the name the server returns for the
        // signed-in user.
        assertTrue(LoginManager.instance.userInfo!!.userName!!.startsWith("user-"))
        LoginManager.instance.logout(activity)
        // The logout result is the second event, after the login one.
        assertEquals("logout OK", waitFor { events.getOrNull(1) })
        assertFalse(LoginManager.instance.isUserLoggedIn(activity))
        receiver.unregisterReceiver(activity)
    }

    /** The stand-in store ends a flow unpaid: the issue stays locked; a purchase the test sets is redeemed and opens it. */
    @Test
    fun purchaseUnpaidThenPaid() {
        // The catalog must be loaded first: issueAuthorised looks up sr-2024-01 with !!, which
        // throws when the issue is unknown.
        fetchCatalog()
        PurchasesManager.instance.registerCallbacks(recorder)
        // With no test purchase set, the flow ends canceled, so the first event is "canceled
        // sr_issue_2024_01".
        BillingClient.setTestPurchase(null)
        // runBlocking waits for the call itself; the outcome still comes through the recorder,
        // hence the waitFor below.
        runBlocking { PurchasesManager.instance.launchPurchase(activity, SKU, ItemType.ENTITLED) }
        assertEquals("canceled $SKU", waitFor { events.firstOrNull() })
        assertFalse(issueAuthorised())
        // With a purchase set, the same launch now succeeds and adds the second event.
        BillingClient.setTestPurchase(storePurchase(SKU))
        runBlocking { PurchasesManager.instance.launchPurchase(activity, SKU, ItemType.ENTITLED) }
        assertEquals("purchased $SKU", waitFor { events.getOrNull(1) })
        // Authorization changes only once the purchase is redeemed; takeIf turns false into null
        // so that waitFor keeps polling for up to 10 s.
        waitFor(10) { issueAuthorised().takeIf { it } }
        PurchasesManager.instance.unregisterCallbacks(recorder)
    }

    /** Bought, then a fresh app state (the wallet has no store token) whose store still owns it: Settings' restore redeems it. */
    @Test
    fun restoreFromSettingsRedeemsAnOwnedPurchase() {
        fetchCatalog()
        PurchasesManager.instance.registerCallbacks(recorder)
        BillingClient.setTestPurchase(storePurchase(SKU))
        runBlocking { PurchasesManager.instance.launchPurchase(activity, SKU, ItemType.ENTITLED) }
        assertEquals("purchased $SKU", waitFor { events.firstOrNull() })
        // Drops the wallet's play token while the billing test purchase stays set, which is the
        // state of a fresh install whose store still owns the item.
        EntitlementsManager.instance.deleteTokenForSource("play")
        // Fetching again makes the issue's authorization reflect the wallet without the token.
        fetchCatalog()
        assertFalse(issueAuthorised())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val rv = settings.findViewById<RecyclerView>(R.id.recyclerview_settings)
        val adapter = rv.adapter as SettingsAdapter
        // The restore row is found by its action type, so reordering the settings items does not
        // break the test.
        val restore = (0 until adapter.itemCount).first { adapter.getItem(it)!!.type == ActionType.TYPE_RESTORE_PURCHASE }
        // The click listener sits on the row's inner container, not on the row's root view.
        rv.layoutManager!!.findViewByPosition(restore)!!.findViewById<View>(R.id.main_container_item_standard).performClick()
        // Both lists print through toString, for example "restored [sr_issue_2024_01] failed []".
        assertEquals("restored [$SKU] failed []", waitFor { events.getOrNull(1) })
        waitFor(10) { issueAuthorised().takeIf { it } }
        PurchasesManager.instance.unregisterCallbacks(recorder)
    }

    /** sr-2024-01's purchase screen opens the Summit edition's subscriptions: none active, then the one bought there. */
    @Test
    fun subscriptionsFromThePurchaseScreenListTheEditionsActiveOne() {
        hostApp() // a subscription starts the issue's download from the purchase screen
        fetchCatalog()
        // The issue id extra selects the issue whose purchase screen opens.
        val purchaseScreen = Robolectric.buildActivity(PurchaseLimboActivity::class.java,
            Intent(activity, PurchaseLimboActivity::class.java).putExtra(PurchaseLimboActivity.EXTRA_ISSUE_ID, "sr-2024-01")).setup()
        val purchase = purchaseScreen.get()
        // Each call taps the subscription button and builds a new SubscriptionsActivity from the
        // intent it started, so every call reads fresh state.
        fun openSubscriptions(): SubscriptionsActivity {
            purchase.findViewById<View>(R.id.issue_subscription_btn).performClick()
            return Robolectric.buildActivity(SubscriptionsActivity::class.java, shadowOf(purchase).nextStartedActivity).setup().get()
        }
        // Reads only the active-subscriptions container, not the list of available ones.
        fun active(screen: SubscriptionsActivity) = texts(screen.findViewById(R.id.subscriptions_active_container))
        val screen = openSubscriptions()
        // Before any purchase, the active list holds only the "no active subscriptions" message.
        assertEquals(listOf(activity.getString(R.string.vpm_vdk_subscription_no_active_subscriptions)), active(screen))
        BillingClient.setTestPurchase(storePurchase(SUBSCRIPTION))
        // Taps the first available subscription; the test purchase just set makes the flow
        // succeed.
        screen.findViewById<ViewGroup>(R.id.subscriptions_available_container).getChildAt(0).performClick()
        // The screen finishes once the purchase flow is done.
        waitFor { screen.isFinishing.takeIf { it } }
        // Waits until the wallet returns subscription claim statuses, so the next screen finds the
        // new subscription.
        waitFor { EntitlementsManager.instance.getClaimStatusesForType("subscription") }
        // A newly opened screen lists the bought subscription first.
        assertEquals("Summit Review monthly", active(openSubscriptions()).first())
        // The subscription opens the issue: the download the purchase screen starts ends, and the screen (finished once
        // the issue is readable) is destroyed, so that it starts no download in later tests.
        waitFor { IssueDataManager.instance.getIssueLocalState("sr-2024-01").state?.takeIf { it == IIssueLocalState.State.DOWNLOADED } }
        assertTrue(purchase.isFinishing)
        purchaseScreen.pause().stop().destroy()
    }

    /** With nothing owned, restore completes with no SKU restored and none failed. */
    @Test
    fun restoreWithNoPurchases() {
        // Clears any owned item so that restore finds nothing.
        BillingClient.setTestPurchase(null)
        PurchasesManager.instance.registerCallbacks(recorder)
        // launchRestorePurchases reports through the recorder as "restored … failed …", like the
        // restore in Settings.
        runBlocking { PurchasesManager.instance.launchRestorePurchases(activity) }
        assertEquals("restored [] failed []", waitFor { events.firstOrNull() })
        PurchasesManager.instance.unregisterCallbacks(recorder)
    }

    /** The test-catalog dialog with a wrong password: access refused, test mode stays off. */
    @Test
    fun testAccessWithWrongPasswordIsRefused() {
        // Shows the dialog; the shadow then returns it as the latest one.
        Utils.createCatalogTestDialog(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(Looper.getMainLooper()).idle() // the dialog's show listener sets the buttons' actions
        dialog.findViewById<EditText>(R.id.dialog_test_catalog_app_id)!!.setText("abiviewer")
        dialog.findViewById<EditText>(R.id.dialog_test_catalog_password)!!.setText("wrong")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The refusal is reported as a toast, which is polled until one appears.
        assertEquals("Test catalog ERROR!", waitFor { ShadowToast.getTextOfLatestToast() })
        // A refused password must leave test-catalog mode off.
        assertFalse(CatalogDataManager.instance.isTestCatalogModeEnabled)
    }

    /**
     * Runs after every test, including failed ones, so the next test finds the paid issues locked.
     */
    @After
    fun forget() = forgetPurchases()

    /**
     * Unlike AppStartTest's helper, visibility is checked on each TextView itself, and only empty
     * texts are dropped, not blank ones.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.text.isNotEmpty() }?.text?.toString())

    /**
     * Throws when the catalog has not been fetched, because of the !!.
     */
    private fun issueAuthorised() = CatalogDataManager.instance.getIssueById(activity, "sr-2024-01")!!.authorization

    /**
     * Blocks until a catalog fetch ends and asserts that it succeeded.
     */
    private fun fetchCatalog() {
        var result: FetchCatalogResultState? = null
        // Asks for the full catalog level of app id abiviewer on the platform from the manager's
        // configuration.
        CatalogDataManager.instance.fetchCatalog(activity, WSCatalogDescriptor().setApplicationId("abiviewer")
            .setPlatform(CatalogDataManager.instance.configuration.platform.toString()).setLevel("full"),
            object : OnFetchDataListener<FetchCatalogResultState> {
                override fun onFetchSuccess(data: FetchCatalogResultState) { result = data }
                // The error path also stores its state, so the wait ends and the assertion reports
                // the failing state instead of a timeout.
                override fun onFetchError(data: FetchCatalogResultState, error: Throwable?) { result = data }
            })
        assertEquals(FetchCatalogResultState.SUCCESS, waitFor { result })
    }

    /**
     * One recorder shared by the tests; every callback appends exactly one line, so events keeps
     * the order in which the calls came.
     */
    private val recorder = object : IPurchaseManagerCallbacks {
        override fun onItemPurchasedSuccess(purchasedSku: String, type: ItemType, verifiedClaim: Claim?) { events += "purchased $purchasedSku" }
        override fun onItemPurchasedSuccessAndReceiptVerificationFail(purchasedSku: String?, itemType: ItemType?, notVerifiedClaim: Claim?) { events += "not verified $purchasedSku" }
        override fun onRestoreTransactionComplete(restored: List<String?>?, restoreFailed: List<String?>?) { events += "restored $restored failed $restoreFailed" }
        override fun onRestoreTransactionsFails() { events += "restore failed" }
        override fun onItemPurchaseFailed(failedSku: String?, type: ItemType) { events += "failed $failedSku" }
        override fun onItemPurchaseCanceled(canceledSku: String?, type: ItemType) { events += "canceled $canceledSku" }
        override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: ItemType) { events += "owned $alreadyOwnedSku" }
        // Price changes add no event, so they cannot shift the indexes the tests wait on.
        override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {}
    }

    /**
     * SKU is the product whose purchase authorises issue sr-2024-01 in these tests; SUBSCRIPTION
     * is the subscription product the tests buy.
     */
    private companion object {
        const val SKU = "sr_issue_2024_01"
        const val SUBSCRIPTION = "sr_subscription_monthly"
    }
}
