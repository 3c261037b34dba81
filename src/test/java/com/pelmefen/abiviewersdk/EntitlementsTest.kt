package com.pelmefen.abiviewersdk

import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases.ItemType
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager.FetchCatalogResultState
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.sdk.Utils
import kotlinx.coroutines.runBlocking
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
    private lateinit var activity: AppCompatActivity
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        StubServer.ensureRunning()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }
            .setup().get()
    }

    /** Auth0 stand-in sign-in, user claim redeemed, statuses fetched, LoginReceiver told; logout undoes it. */
    @Test
    fun loginThenLogout() {
        val receiver = object : LoginReceiver() {
            override fun onLoginResult(result: LoginResult?) { events += "login $result" }
            override fun onLogoutResult(result: LogoutResult?) { events += "logout $result" }
        }
        receiver.registerReceiver(activity)
        LoginManager.instance.startLogin(activity)
        assertEquals("login OK", waitFor { events.firstOrNull() })
        assertTrue(LoginManager.instance.isUserLoggedIn(activity))
        assertTrue(LoginManager.instance.userInfo!!.userName!!.startsWith("user-"))
        LoginManager.instance.logout(activity)
        assertEquals("logout OK", waitFor { events.getOrNull(1) })
        assertFalse(LoginManager.instance.isUserLoggedIn(activity))
        receiver.unregisterReceiver(activity)
    }

    /** The stand-in store ends a flow unpaid: the issue stays locked; a purchase the test sets is redeemed and opens it. */
    @Test
    fun purchaseUnpaidThenPaid() {
        fetchCatalog()
        PurchasesManager.instance.registerCallbacks(recorder)
        BillingClient.setTestPurchase(null)
        runBlocking { PurchasesManager.instance.launchPurchase(activity, SKU, ItemType.ENTITLED) }
        assertEquals("canceled $SKU", waitFor { events.firstOrNull() })
        assertFalse(issueAuthorised())
        BillingClient.setTestPurchase(Purchase("""{"orderId":"GPA.test-${System.nanoTime()}","productId":"$SKU",
            "purchaseTime":1700000000000,"purchaseToken":"token-1","packageName":"${activity.packageName}"}""", "signature"))
        runBlocking { PurchasesManager.instance.launchPurchase(activity, SKU, ItemType.ENTITLED) }
        assertEquals("purchased $SKU", waitFor { events.getOrNull(1) })
        waitFor(10) { issueAuthorised().takeIf { it } }
        PurchasesManager.instance.unregisterCallbacks(recorder)
    }

    /** With nothing owned, restore completes with no SKU restored and none failed. */
    @Test
    fun restoreWithNoPurchases() {
        BillingClient.setTestPurchase(null)
        PurchasesManager.instance.registerCallbacks(recorder)
        runBlocking { PurchasesManager.instance.launchRestorePurchases(activity) }
        assertEquals("restored [] failed []", waitFor { events.firstOrNull() })
        PurchasesManager.instance.unregisterCallbacks(recorder)
    }

    /** The test-catalog dialog with a wrong password: access refused, test mode stays off. */
    @Test
    fun testAccessWithWrongPasswordIsRefused() {
        Utils.createCatalogTestDialog(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(Looper.getMainLooper()).idle() // the dialog's show listener sets the buttons' actions
        dialog.findViewById<EditText>(R.id.dialog_test_catalog_app_id)!!.setText("abiviewer")
        dialog.findViewById<EditText>(R.id.dialog_test_catalog_password)!!.setText("wrong")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Test catalog ERROR!", waitFor { ShadowToast.getTextOfLatestToast() })
        assertFalse(CatalogDataManager.instance.isTestCatalogModeEnabled)
    }

    private fun issueAuthorised() = CatalogDataManager.instance.getIssueById(activity, "sr-2024-01")!!.authorization

    private fun fetchCatalog() {
        var result: FetchCatalogResultState? = null
        CatalogDataManager.instance.fetchCatalog(activity, WSCatalogDescriptor().setApplicationId("abiviewer")
            .setPlatform(CatalogDataManager.instance.configuration.platform.toString()).setLevel("full"),
            object : OnFetchDataListener<FetchCatalogResultState> {
                override fun onFetchSuccess(data: FetchCatalogResultState) { result = data }
                override fun onFetchError(data: FetchCatalogResultState, error: Throwable?) { result = data }
            })
        assertEquals(FetchCatalogResultState.SUCCESS, waitFor { result })
    }

    private val recorder = object : IPurchaseManagerCallbacks {
        override fun onItemPurchasedSuccess(purchasedSku: String, type: ItemType, verifiedClaim: Claim?) { events += "purchased $purchasedSku" }
        override fun onItemPurchasedSuccessAndReceiptVerificationFail(purchasedSku: String?, itemType: ItemType?, notVerifiedClaim: Claim?) { events += "not verified $purchasedSku" }
        override fun onRestoreTransactionComplete(restored: List<String?>?, restoreFailed: List<String?>?) { events += "restored $restored failed $restoreFailed" }
        override fun onRestoreTransactionsFails() { events += "restore failed" }
        override fun onItemPurchaseFailed(failedSku: String?, type: ItemType) { events += "failed $failedSku" }
        override fun onItemPurchaseCanceled(canceledSku: String?, type: ItemType) { events += "canceled $canceledSku" }
        override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: ItemType) { events += "owned $alreadyOwnedSku" }
        override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {}
    }

    private companion object {
        const val SKU = "sr_issue_2024_01"
    }
}
