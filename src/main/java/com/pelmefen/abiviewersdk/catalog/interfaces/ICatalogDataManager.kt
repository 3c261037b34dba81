/*
 * Declares the catalog contract. A WSCatalogDescriptor-driven fetch reports a
 * FetchCatalogResultState through an optional listener. Magazines, editions and issues can be
 * looked up by id, magazine or local state. Issue covers load into a callback, an ImageView or a
 * cached file, and prices are requested separately. Listener registration comes in paired add and
 * remove methods, each returning a Boolean.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

import android.content.Context
import android.widget.ImageView
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.listeners.FileLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.ImageLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnIssuePricesChangeListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnTestCatalogActivationListener
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState

interface ICatalogDataManager {

    /**
     * Pairs a numeric code with an optional message, and both can be reassigned.
     */
    class FetchCatalogResult(
            var code: Int,
            var message: String?
    )

    enum class FetchCatalogResultState {
        SUCCESS,
        FAIL
    }

    val storeProductList: List<IStoreProduct>?

    val magazineEditionMap: Map<String, IMagazineEdition>?

    fun isCatalogFetched(): Boolean

    /**
     * Besides its Boolean return, it takes a listener typed on FetchCatalogResultState, and that
     * listener may be null.
     */
    fun fetchCatalog(
            context: Context,
            catalogDescriptor: WSCatalogDescriptor,
            listener: OnFetchDataListener<FetchCatalogResultState>?
    ): Boolean

    fun getMagazineList(context: Context): List<IMagazine>?

    fun getIssueList(context: Context?): List<IIssue>?

    fun getIssueListForMagazineIds(context: Context?, magazineIdList: List<String>?): List<IIssue>

    /**
     * It is the only issue-list lookup keyed by an edition id, and it needs no Context.
     */
    fun getIssueListForMagazineEdition(magazineEditionId: String): List<IIssue>

    /**
     * The result is nullable, so callers must handle a missing issue.
     */
    fun getIssueById(context: Context, issueId: String): IIssue?

    fun getIssueListForMagazineId(context: Context, magazineId: String): List<IIssue>

    fun getIssueSummaryRoute(issueId: String): WSRoute

    fun getIssueListForState(context: Context, state: IIssueLocalState.State): List<IIssue>

    /**
     * The three overloads take a listener only, an ImageView only, or both, and only the last
     * accepts a null context and listener.
     */
    fun loadIssueCoverImage(context: Context?, issue: IIssue, maxSideSize: Int, imageLoadListener: ImageLoadingListener?)

    fun loadIssueCoverImage(context: Context, issue: IIssue, imageView: ImageView, maxSideSize: Int)

    fun loadIssueCoverImage(context: Context?, issue: IIssue, imageView: ImageView, maxSideSize: Int, imageLoadListener: ImageLoadingListener?)

    /**
     * Takes the same issue and ImageView pair that the ImageView overloads above receive.
     */
    fun cancelIssueCoverImageLoading(context: Context, issue: IIssue, imageView: ImageView)

    /**
     * Reports a File through FileLoadingListener instead of filling a view.
     */
    fun getCachedIssueCover(context: Context?, issue: IIssue, maxSideSize: Int, fileLoadListener: FileLoadingListener?)

    val testAccessToken: ItemAccessTokens?

    fun addOnTestCatalogActivationListener(testCatalogActivationListener: OnTestCatalogActivationListener): Boolean

    fun removeOnTestCatalogActivationListener(testCatalogActivationListener: OnTestCatalogActivationListener): Boolean

    fun getMagazineById(context: Context, magazineId: String): IMagazine?

    fun getIssuePrice(context: Context, issue: IIssue): String?

    fun addOnPricesChangedListener(listener: OnIssuePricesChangeListener): Boolean

    fun removeOnPricesChangedListener(listener: OnIssuePricesChangeListener): Boolean

    fun addOnDataSetChangeListener(listener: OnCatalogDataSetChangeListener): Boolean

    fun removeOnDataSetChangeListener(listener: OnCatalogDataSetChangeListener): Boolean

    fun requestStoreProductPrices(storeProductList: List<IStoreProduct>?)

    /**
     * Unlike requestStoreProductPrices, this suspends, so it must run inside a coroutine.
     */
    suspend fun requestIssuePrices(context: Context?, issueList: List<IIssue>?)

    fun getMagazineEditionNameById(magazineEditionId: String): String?

}
