/*
 * Shows two lists of subscriptions for one edition, those on offer and those already active, each
 * in its own container. onViewCreated copies the "id_edition" argument into the view model shared
 * with the host activity and then builds both lists. Each row comes from an ItemViewBuilder;
 * tapping a clickable row starts a purchase through the view model. While the fragment is
 * registered with PurchasesManager, a price change rebuilds both lists without asking for prices
 * again. The other purchase callbacks do nothing.
 */
package com.pelmefen.abiviewersdk.sdk.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.databinding.VdkFragmentSubscriptionsBinding
import com.pelmefen.abiviewersdk.entitlements.models.Claim
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SubscriptionsViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.pelmefen.abiviewersdk.utils.widget.ItemViewBuilder
import timber.log.Timber
import java.util.ArrayList

open class SubscriptionFragment : BaseFragment<VdkFragmentSubscriptionsBinding>(), IPurchaseManagerCallbacks {

    /**
     * Scoped to the activity, so the edition id stored here is shared with other fragments of the
     * same activity.
     */
    private val viewModel: SubscriptionsViewModel by activityViewModels()

    /**
     * attachToRoot is ignored and false is always passed, because a fragment's view is attached to
     * its parent by the fragment manager.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ) = VdkFragmentSubscriptionsBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, editionId keeps whatever value the shared view model already holds.
        arguments?.let { args ->
            viewModel.editionId = args.getString("id_edition")
        }
        populateLayout()
    }

    internal fun populateLayout() {
        // The first build asks for price placeholders. onItemsPriceChanged rebuilds with
        // requestPrices = false.
        populateSubscriptionsContainer(
            binding.subscriptionsAvailableContainer,
            viewModel.getSubscriptions(
                requestPrices = true,
                requireContext()
            ),
            getString(R.string.vpm_vdk_subscription_no_subscription_available)
        )
        // Active subscriptions use their own empty message, and no price request is made for them.
        populateSubscriptionsContainer(
            binding.subscriptionsActiveContainer, viewModel.getActiveSubscriptionList(),
            getString(R.string.vpm_vdk_subscription_no_active_subscriptions)
        )
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume. The unregister calls in onDestroyView, onDetach
        // and onDestroy stop price callbacks once the view is gone.
        PurchasesManager.getInstance().registerCallbacks(this)
        val actionBar = actionBar
        if (actionBar != null) {
            // With a valid edition id and name, the title is the subscriptions title, a space,
            // then the edition name. If the name is not valid, the title keeps the trailing space
            // with nothing after it.
            val mTitle = if (StringUtils.isValidString(viewModel.editionId, 1)) {
                val magazineName = viewModel.editionId?.let {
                    CatalogDataManager.getInstance().getMagazineEditionNameById(it)
                }
                val magazineSub = if (StringUtils.isValidString(magazineName, 1)) {
                    viewModel.editionId?.let {
                        CatalogDataManager.getInstance().getMagazineEditionNameById(it)
                    }
                } else ""
                "${resources.getString(R.string.vpm_subscriptions_fragment_title)} $magazineSub"
            } else resources.getString(R.string.vpm_subscriptions_fragment_title)

            actionBar.title = mTitle
        }
    }

    override fun onDestroyView() {
        PurchasesManager.getInstance().unregisterCallbacks(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        PurchasesManager.getInstance().unregisterCallbacks(this)
        super.onDetach()
    }

    override fun onDestroy() {
        PurchasesManager.getInstance().unregisterCallbacks(this)
        super.onDestroy()
    }

    private fun populateSubscriptionsContainer(
        container: LinearLayout,
        subscriptionList: List<SubscriptionItem>?,
        noItemMessage: String?
    ) {
        // The container is cleared first, so a rebuild after a price change replaces the rows
        // instead of adding more.
        container.removeAllViews()
        // A null or empty list shows one disabled row with the message. If the fragment has no
        // context, nothing is added.
        if (subscriptionList.isNullOrEmpty()) {
            context?.let { ItemViewBuilder(it) }?.apply {
                setTitle(noItemMessage)
                val view = build()
                view?.isEnabled = false
                container.addView(view)
            }
        } else {
            for (subscription in subscriptionList) {
                // Without a context, each item is skipped rather than crashing.
                val itemViewBuilder: ItemViewBuilder = context?.let { ItemViewBuilder(it) } ?: continue
                setupItemViewBuilder(itemViewBuilder, subscription)
                // Only clickable items get a listener. It passes the host activity and the item id
                // to launchPurchase.
                if (subscription.isClickable) {
                    itemViewBuilder.getView()?.setOnClickListener {
                        viewModel.launchPurchase(requireActivity(), subscription.id)
                    }
                }
                container.addView(itemViewBuilder.build())
            }
        }
    }

    private fun setupItemViewBuilder(itemViewBuilder: ItemViewBuilder, subscription: SubscriptionItem) {
        itemViewBuilder.setTitle(subscription.title)
        itemViewBuilder.setSubtitle(subscription.subtitle)
        // The price is shown as the detail text and may be null, for example before prices arrive.
        itemViewBuilder.setDetail(subscription.price)
    }

    private fun updateDataSet(
        subscriptionList: List<SubscriptionItem>?,
        activeSubscriptionList: List<SubscriptionItem>?
    ) {
        Timber.d("onItemsPriceChanged -> updateDataSet")
        // Callbacks can come in while the fragment is not attached. This check keeps binding and
        // activity resources from being used then.
        if (isAdded) {
            val noAvailableText: String? =
                activity?.resources
                    ?.getString(R.string.vpm_vdk_subscription_no_subscription_available)
            val noActiveText: String? =
                activity?.resources
                    ?.getString(R.string.vpm_vdk_subscription_no_active_subscriptions)
            populateSubscriptionsContainer(
                binding.subscriptionsAvailableContainer,
                subscriptionList,
                noAvailableText
            )
            populateSubscriptionsContainer(
                binding.subscriptionsActiveContainer,
                activeSubscriptionList,
                noActiveText
            )
        }
    }

    /**
     * The list of changed SKUs is not used. Both lists are rebuilt in full, with requestPrices set
     * to false.
     */
    override fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?) {
        updateDataSet(
            viewModel.getSubscriptions(false, requireContext()),
            viewModel.getActiveSubscriptionList()
        )
    }

    /**
     * The remaining purchase and restore callbacks are deliberate no-ops. This screen only reacts
     * to price changes.
     */
    override fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: Purchases.ItemType) = Unit

    override fun onItemPurchaseCanceled(canceledSku: String?, type: Purchases.ItemType) = Unit

    override fun onItemPurchaseFailed(failedSku: String?, type: Purchases.ItemType) = Unit

    override fun onItemPurchasedSuccess(
        purchasedSku: String,
        type: Purchases.ItemType,
        verifiedClaim: Claim?
    ) = Unit

    override fun onItemPurchasedSuccessAndReceiptVerificationFail(
        purchasedSku: String?,
        itemType: Purchases.ItemType?,
        notVerifiedClaim: Claim?
    ) = Unit

    override fun onRestoreTransactionComplete(
        restored: List<String?>?,
        restoreFailed: List<String?>?
    ) = Unit

    override fun onRestoreTransactionsFails() = Unit

    /**
     * One row's data. endDate is not read in this fragment, and isClickable decides whether
     * tapping the row starts a purchase.
     */
    class SubscriptionItem(
        var id: String,
        var title: String,
        var subtitle: String?,
        var endDate: String?,
        var price: String?,
        var isClickable: Boolean
    )
}
