package com.pelmefen.abiviewersdk.billing

import android.app.Activity
import androidx.fragment.app.Fragment
import com.pelmefen.abiviewersdk.entitlements.models.Claim

/**
 * Purchase manager callbacks
 */
interface IPurchaseManagerCallbacks {

    /**
     * Called when an item is succesfully purchase.
     * It is important to note that this method is called
     * when receipt verification have successfully run;
     * otherwise receipt should be verified later
     *
     * @param purchasedSku  The purchased item SKU
     * @param type          The purchased item ItemType
     * @param verifiedClaim Claim value returned by AIRS (VAAS) when item receipt have been successfully verified;
     *                      for consumable items no claim is issued
     */
    fun onItemPurchasedSuccess(purchasedSku: String, type: Purchases.ItemType, verifiedClaim: Claim?)

    /**
     * Called when an item is purchased but receipt verification failed.
     * In this case, it is up to app to provide an alternate receipt validation mechanism
     *
     * @param purchasedSku                        The purchased item SKU
     * @param itemType                            The purchased item ItemType
     * @param notVerifiedClaim                      In case of SUBSCRIPTION or ENTITLED, this is the Claim value
     *                                            that needs to be verified later on (done by library); no Claim is given
     *                                            for CONSUMABLE
     */
    fun onItemPurchasedSuccessAndReceiptVerificationFail(
        purchasedSku: String?,
        itemType: Purchases.ItemType?,
        notVerifiedClaim: Claim? = null
    )

    /**
     * Called when an item is successfully restored
     *
     * @param restored               Restored items skus
     * @param restoreFailed          List of items for which receipt exists
     *                               on user account but fails post-processing
     *                               for improperly  handled transaction
     */
    fun onRestoreTransactionComplete(restored: List<String?>?, restoreFailed: List<String?>?)

    /**
     * Called when the restore transactions failed
     * It means that manager was not able to query for past transactions
     */
    fun onRestoreTransactionsFails()

    /**
     * Called when a purchase fails
     *
     * @param failedSku      The purchase item SKU
     * @param type           The purchase item type
     */
    fun onItemPurchaseFailed(failedSku: String?, type: Purchases.ItemType)

    /**
     * Called when an item purchase has been canceled
     *
     * @param canceledSku    The canceled purchased item SKU
     * @param type           The canceled purchased item type
     */
    fun onItemPurchaseCanceled(canceledSku: String?, type: Purchases.ItemType)

    /**
     * Called when an item is already owned
     *
     * @param alreadyOwnedSku   The item SKU
     * @param type              The item Type
     */
    fun onItemAlreadyOwned(alreadyOwnedSku: String?, type: Purchases.ItemType)

    /**
     * Called when the price of one or many items have changed
     *
     * @param changedPriceSkus   The list of the items which price has changed
     */
    fun onItemsPriceChanged(changedPriceSkus: ArrayList<String>?)

    /**
     * Check if the purchase manager callbacks is still active. This is mainly
     * used to follow the android lifecycle because, for example, UI should not
     * be updated if the related activity is destroyed
     *
     * @return              True if the callback is active else return false
     */
    fun callbackIsActive() : Boolean{
        (this as? Activity)?.let {
            // The default check looks only at the implementer itself. An Activity that has been
            // destroyed reports inactive, so results arriving after onDestroy do not touch its UI.
            if (it.isDestroyed) {
                return false
            }
        }
        (this as? Fragment)?.let {
            // A Fragment counts as inactive once it is detached or no longer added to its
            // activity, so a fragment that was removed without being detached is also inactive.
            if (it.isDetached || !it.isAdded) {
                return false
            }
        }
        // Any implementer that is neither an Activity nor a Fragment is always treated as active.
        // It must override this method if it has a lifecycle of its own.
        return true
    }
}
