/*
 * Builds the subscription rows for a settings screen from the catalog singleton's store products
 * and from the entitlement manager's claim statuses. getSubscriptions lists either every
 * subscription-type product or only those linked to the edition in editionId. It can also launch a
 * coroutine asking PurchasesManager for the prices of the SKUs it collected. Each item takes its
 * price from getPrice while it is built, before that request is launched.
 * getActiveSubscriptionList merges claims whose id contains the application id with claims whose
 * id equals editionId, so editionId must be set before either method is called.
 */
package com.pelmefen.abiviewersdk.sdk.settings.viewModels

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProduct
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfigManager
import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.pelmefen.abiviewersdk.sdk.settings.fragment.SubscriptionFragment.SubscriptionItem
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class SubscriptionsViewModel : BaseViewModel() {

    /* members */
    private var mSubscriptionList: MutableList<SubscriptionItem>? = null
    private var mActiveSubscriptionList: MutableList<SubscriptionItem>? = null

    var editionId: String? = null

    fun getSubscriptions(requestPrices: Boolean, context: Context): MutableList<SubscriptionItem>? {
        // A non-null editionId that passes StringUtils.isValidString with 1 switches to the
        // edition filter, and the force unwrap relies on that check. The result is kept in
        // mSubscriptionList as well as being returned.
        mSubscriptionList = if (StringUtils.isValidString(editionId, 1)) {
            getSubscriptionListFilterByEdition(editionId!!, requestPrices, context)
        } else {
            getSubscriptionInternal(requestPrices, context)
        }
        
        return mSubscriptionList
    }

    /* private methods */

    private fun getSubscriptionInternal(requestPrices: Boolean, context: Context): MutableList<SubscriptionItem> {

        val list = mutableListOf<SubscriptionItem>()
        val storeProductList = CatalogDataManager.getInstance().storeProductList
        val productIdList = mutableListOf<String>()

        storeProductList?.forEach {

            // The type is compared ignoring case. A product with a null sku still gets an item but
            // adds nothing to the price request.
            if (it.type.equals("subscription", ignoreCase = true)) {
                list.add(createSubscriptionItem(it))
                it.sku?.let { sku -> productIdList.add(sku) }
            }
        }

        // The price request is launched only when at least one SKU was collected, and the method
        // returns without waiting for it.
        if (requestPrices && productIdList.size > 0) {
            viewModelScope.launch {
                PurchasesManager.getInstance().requestSubscriptionsPrice(context, productIdList)
            }
        }

        return list
    }

    private fun getSubscriptionListFilterByEdition(editionId: String, requestPrices: Boolean, context: Context): MutableList<SubscriptionItem> {

        val list = mutableListOf<SubscriptionItem>()
        val productIdList = mutableListOf<String>()

        val mMagazineEditionMap = CatalogDataManager.getInstance().magazineEditionMap
        val magazineEdition = mMagazineEditionMap?.get(editionId)

        // An edition id missing from the map gives an empty list and starts no price request.
        magazineEdition?.let { it ->

            val storeProductList = CatalogDataManager.getInstance().storeProductList
            val storeProductContentList = it.storeProductContentList

            storeProductList?.indices?.forEach { i ->

                if (storeProductList[i].type.equals("subscription", ignoreCase = true)) {

                    // A product is added once for each content entry whose SKU matches it. A
                    // product named by two content entries therefore appears twice, and its SKU is
                    // requested twice.
                    storeProductContentList?.indices?.forEach { j ->

                        if (storeProductList[i].sku.equals(storeProductContentList[j].storeProductSku, ignoreCase = true)) {

                            list.add(createSubscriptionItem(storeProductList[i]))
                            storeProductList[i].sku?.let { sku -> productIdList.add(sku) }
                        }
                    }
                }
            }

            if (requestPrices && productIdList.size > 0) {
                viewModelScope.launch {
                    PurchasesManager.getInstance().requestSubscriptionsPrice(context, productIdList)
                }
            }
        }

        return list
    }

    fun launchPurchase(context: Activity, itemSku: String) {
        viewModelScope.launch {
            PurchasesManager.getInstance().launchPurchase(context, itemSku, Purchases.ItemType.SUBSCRIPTION)
        }
    }

    fun getActiveSubscriptionList(): List<SubscriptionItem> {

        // The active list is built in two passes over the same subscription claims, with the
        // app-id matches placed before the edition matches.
        val claimStatuses = EntitlementsManager.getInstance().getClaimStatusesForType("subscription")
        val appIdList = mutableListOf<SubscriptionItem>()
        val appId = EntitlementsManagerConfigManager.INSTANCE.getApplicationId()

        claimStatuses?.forEach { claimStatus ->

            val claimContent = claimStatus["content"] as LinkedHashMap<*, *>

            (claimContent["id"] as String?)?.let {
                // Pattern.quote makes appId a literal, and find() accepts it anywhere in the id,
                // ignoring case. An appId of "abc" matches the id "x.ABC.y". A claim whose id both
                // contains appId and equals editionId is added in both passes.
                if (Pattern.compile(Pattern.quote(appId), Pattern.CASE_INSENSITIVE).matcher(it).find()) {
                    val activeSubscriptionInfo = createActiveSubscriptionItem(claimStatus)
                    appIdList.add(activeSubscriptionInfo)
                }
            }
        }

        val editionList = mutableListOf<SubscriptionItem>()

        claimStatuses?.forEach { claimStatus ->

            val claimContent = claimStatus["content"] as LinkedHashMap<*, *>
            // Exact match ignoring case. When editionId is null, this matches only claims
            // whose id is also null.
            if (editionId.equals(claimContent["id"] as String?, ignoreCase = true)) {

                editionList.add(createActiveSubscriptionItem(claimStatus))
            }
        }

        // This local shadows the field of the same name, and the field is updated only by the
        // assignment below.
        val mActiveSubscriptionList: MutableList<SubscriptionItem> = mutableListOf()
        mActiveSubscriptionList.addAll(appIdList)
        mActiveSubscriptionList.addAll(editionList)

        this.mActiveSubscriptionList = mActiveSubscriptionList

        return mActiveSubscriptionList
    }

    /**
     * An edition is kept when one of its content entries points back to the edition's own id and
     * names the SKU of an active store product. Results are keyed by edition.id.toString(), so
     * repeated matches overwrite one entry, and the order follows the iteration of
     * editionMap.values.
     */
    fun getAllEditionsWithActiveSubscriptions(): LinkedHashMap<String, IMagazineEdition> {

        val mSubscribedEditions = LinkedHashMap<String, IMagazineEdition>()

        val purchasedProducts = CatalogDataManager.getInstance().storeProductList
        val editionMap = CatalogDataManager.getInstance().magazineEditionMap

        if (!editionMap.isNullOrEmpty() && !purchasedProducts.isNullOrEmpty()) {

            editionMap.values.forEach { edition ->

                val editionStoreProductContents = edition.storeProductContentList

                if (!editionStoreProductContents.isNullOrEmpty()) {

                    editionStoreProductContents.forEach {

                        if (edition.id.equals(it.contentId, ignoreCase = true)) {

                            purchasedProducts.forEach { purchasedProduct ->

                                if (it.storeProductSku.equals(purchasedProduct.sku, ignoreCase = true) && purchasedProduct.isActive) {
                                    mSubscribedEditions[edition.id.toString()] = edition
                                }
                            }
                        }
                    }
                }
            }
        }

        return mSubscribedEditions
    }

    private fun createActiveSubscriptionItem(item: ClaimStatus): SubscriptionItem {

        val type = item.type.equals("subscription", ignoreCase = true)

        if (type) {

            val name = item["name"] as String
            val endDateString = item["endDate"] as String

            // Only the first 20 characters are parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss'Z'"
            // and are then reformatted as "dd-MM-yyyy". On a ParseException endDate becomes an
            // empty string. A parse that yields null leaves it null, and both cases go through the
            // isValidString check below.
            val endDate: String? = try {

                val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                val outputFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                val parsedString = endDateString.substring(0, 20)
                val date: Date? = inputFormat.parse(parsedString)

                date?.let { outputFormat.format(it) }

            } catch (e: ParseException) {

                e.printStackTrace()
                ""
            }

            // Every active item uses the literal id "id" and false as its last argument, while
            // catalog items use their SKU and true.
            return SubscriptionItem("id", name, null, if(StringUtils.isValidString(endDate, 1)) endDate else null, null, false)
        }

        // A claim that is not of subscription type still produces a row, with a fixed name and no
        // end date or price.
        return SubscriptionItem("id", "Abbonamento", null, null, null, false)
    }

    private fun createSubscriptionItem(storeProduct: IStoreProduct): SubscriptionItem {

        // toString() on a null sku or description gives the text "null", and a null sku also
        // leaves price null.
        val id = storeProduct.sku.toString()
        val description = storeProduct.description.toString()
        val price = storeProduct.sku?.let { PurchasesManager.getInstance().getPrice(it) }

        return SubscriptionItem(id, description, null, null, price, true)
    }
}
