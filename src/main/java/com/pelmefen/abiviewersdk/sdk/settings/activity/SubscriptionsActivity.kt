/*
 * Hosts the subscription list for an optional edition id passed in the launch intent, and listens
 * to purchase events while the activity exists. onCreate sets the toolbar, stores the id in the
 * activity-scoped view model and places SubscriptionFragment in the frame layout. It then
 * registers with the PurchasesManager singleton, and onDestroy unregisters. A successful purchase
 * closes the screen.
 */
package com.pelmefen.abiviewersdk.sdk.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.databinding.VdkActivitySubscriptionsBinding
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SubscriptionFragment
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SubscriptionSelectEditionFragment
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SubscriptionsViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity

/**
 * Activity that list available subscriptions
 */
class SubscriptionsActivity :
    BaseActivity<SubscriptionsViewModel, VdkActivitySubscriptionsBinding>(),
    SubscriptionSelectEditionFragment.DataProvider, IPurchaseManagerCallbacks {

    /**
     * Scoped to this activity by viewModels(), so editionId survives configuration changes
     * and is shared with the fragments hosted here.
     */
    override val viewModel: SubscriptionsViewModel by viewModels()

    /**
     * The binding must be inflated by the base activity before binding.toolbar is read here, so
     * these steps belong after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        // supportActionBar can be null even after setSupportActionBar, so the up-button setup runs
        // only when a bar exists.
        supportActionBar?.let { setupActionBar(it) }

        launchSubscriptionsFragment()
        // PurchasesManager.instance keeps a reference to this activity until onDestroy unregisters
        // it, so each onCreate pairs with one unregister.
        PurchasesManager.instance.registerCallbacks(this)
    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivitySubscriptionsBinding =
        VdkActivitySubscriptionsBinding.inflate(inflater)

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops purchase callbacks from reaching an activity
        // that is being torn down.
        PurchasesManager.instance.unregisterCallbacks(this)
        super.onDestroy()
    }


    /**
     * extract the magazine id from launch intent parameters
     * reset to null if EXTRA_SUBSCRIPTION_MAGAZINE_ID not found in intent
     */
    private fun launchSubscriptionsFragment() {
        // Any editionId kept in the view model is overwritten on every onCreate, but a recreated
        // activity keeps the same intent, so the value is unchanged.
        viewModel.editionId =
            intent.extras?.getString(EXTRA_SUBSCRIPTION_MAGAZINE_ID)

        var fragment: Fragment = SubscriptionFragment()
        val bundle = Bundle()
        // The id is passed to the fragment under the key "id_edition"; when no extra was given,
        // the key is stored with a null value.
        bundle.putString("id_edition", viewModel.editionId)
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The same name is used for the back stack entry and the fragment tag, so the fragment can
        // be found with findFragmentByTag("SubscriptionFragment").
        fragmentTransaction.addToBackStack("SubscriptionFragment")
        fragmentTransaction.replace(
            binding.subscriptionFrameLayout.id,
            fragment,
            "SubscriptionFragment"
        )
        // commit() is asynchronous: the fragment is attached on a later main-thread pass, not
        // before onCreate returns.
        fragmentTransaction.commit()
    }


    /**
     * Set up the [androidx.appcompat.app.ActionBar].
     */
    private fun setupActionBar(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Every SubscriptionSelectEditionFragment that asks gets the id of this activity's frame
     * layout; the fragment argument is not used.
     */
    override fun getFrameLayoutId(fragment: SubscriptionSelectEditionFragment): Int =
        binding.subscriptionFrameLayout.id

    companion object {
        /**
         * The extra key is written by launchActivity and read back in launchSubscriptionsFragment,
         * so both must use this constant.
         */
        const val EXTRA_SUBSCRIPTION_MAGAZINE_ID = "extra_subscription_magazine_id"
        /**
         * launch SubscriptionActivity to list proposed subscriptions for provided [magazineEditionId]
         */
        fun launchActivity(context: Context, magazineEditionId: String?) =
            context.startActivity(
                Intent(
                    context,
                    SubscriptionsActivity::class.java
                ).putExtra(EXTRA_SUBSCRIPTION_MAGAZINE_ID, magazineEditionId)
            )
    }
    // region IPurchaseManagerCallbacks

    override fun onRestoreTransactionComplete(
        restored: List<String?>?,
        restoreFailed: List<String?>?
    ) {

    }

    override fun onRestoreTransactionsFails() {

    }

    override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {

    }

    override fun onItemPurchasedSuccess(
        purchasedSku: String,
        type: Purchases.ItemType,
        verifiedClaim: Claim?
    ) {
        // The activity closes after any successful purchase, whatever the sku or item type, and
        // whether or not a claim was verified.
        finish()
    }

    override fun onItemPurchasedSuccessAndReceiptVerificationFail(
        purchasedSku: String?,
        itemType: Purchases.ItemType?,
        notVerifiedClaim: Claim?
    ) {

    }

    override fun onItemPurchaseFailed(
        failedSku: String?,
        type: Purchases.ItemType
    ) {

    }

    override fun onItemPurchaseCanceled(
        canceledSku: String?,
        type: Purchases.ItemType
    ) {

    }

    override fun onItemAlreadyOwned(
        alreadyOwnedSku: String?,
        type: Purchases.ItemType
    ) {

    }
    // endregion
}
