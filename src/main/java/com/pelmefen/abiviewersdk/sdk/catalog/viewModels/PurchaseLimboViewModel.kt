/*
 * Works on one catalog issue at a time. It looks up the issue's label and magazine edition and
 * publishes a snapshot of the issue and its local state. It also launches a purchase or restore in
 * viewModelScope, refetches the full catalog and starts an issue download. getIssueLabel,
 * getMagazineId and loadIssue read the issueId field, so it must be set first; otherwise they
 * return null or post null fields. performPurchase and downloadIssue take the id as a parameter
 * instead.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.viewModels

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.pelmefen.abiviewersdk.billing.Purchases
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.utils.livedata.Event

import kotlinx.coroutines.launch

import timber.log.Timber

class PurchaseLimboViewModel : BaseViewModel() {

    internal var purchaseLimboStateLiveData: MutableLiveData<Event<PurchaseLimboState>> = MutableLiveData()

    internal var issueId: String? = null

    fun getIssueLabel(context: Context): String? = issueId?.let {
        val issue = CatalogDataManager.getInstance().getIssueById(context, it)
        issue?.getLabel(CatalogViewModel.formatter)
    }

    fun getMagazineId(context: Context): String? = issueId?.let {
        val issue = CatalogDataManager.getInstance().getIssueById(context, it)
        issue?.magazineEditionId
    }

    /**
     * postValue hands the snapshot to the main thread, so this may be called from a background
     * thread.
     */
    internal fun loadIssue(context: Context) {
        (purchaseLimboStateLiveData as MutableLiveData).postValue(
            Event(
                PurchaseLimboState(
                    issueId?.let { CatalogDataManager.getInstance().getIssueById(context, it) },
                    issueId?.let { IssueDataManager.getInstance().getIssueLocalState(it) }
                )
            )
        )
    }

    internal fun performPurchase(issueId: String?, context: Activity) {
        val storeProductContentList =
            if (issueId == null)
                null
            else
                CatalogDataManager.getInstance().getIssueById(context, issueId)
                    ?.storeProductContentList
        // Only the first product's SKU is used. A null or empty list gives "null" here, but the
        // guard below then skips the purchase.
        val productId = storeProductContentList?.firstOrNull()?.storeProductSku.toString()
        val itemType = Purchases.ItemType.ENTITLED

        if (!storeProductContentList.isNullOrEmpty()) {
            // The launch is tied to viewModelScope and is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                PurchasesManager.getInstance().launchPurchase(context, productId, itemType)
            }
        } else {
            Timber.w("Cannot retrieve store product content list for the issue %s", issueId)
        }
    }

    internal fun fetchCatalog(context: Context) {
        val applicationId = CatalogDataManager.getInstance().configuration.appId.toString()
        val platform = CatalogDataManager.getInstance().configuration.platform.toString()

        // The request asks for the "full" level, and the last argument is passed as null.
        CatalogDataManager.getInstance().fetchCatalog(
            context, WSCatalogDescriptor()
                .setApplicationId(applicationId)
                .setPlatform(platform)
                .setLevel("full"),
            null
        )
    }

    internal fun restorePurchases(context: Activity) {
        viewModelScope.launch {
            PurchasesManager.getInstance().launchRestorePurchases(context)
        }
    }

    internal fun downloadIssue(issueId: String?, context: Context?) {
        // Without a context nothing can be looked up or downloaded, so the call returns early.
        if (context == null) return
        val issue =
            if (issueId == null) null else CatalogDataManager.getInstance()
                .getIssueById(context, issueId)
        // If the id is not found in the catalog, the raw id is used as the download label.
        val label = if (issue == null) issueId else issue.getLabel(CatalogViewModel.formatter)
        val token = CatalogDataManager.getInstance().testAccessToken

        // A null issueId starts no download.
        issueId?.let {
            IssueDataManager.getInstance().downloadIssueStart(context, it, label, token)
        }
    }
}
