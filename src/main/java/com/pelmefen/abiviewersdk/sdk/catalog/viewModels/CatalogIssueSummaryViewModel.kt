/*
 * Builds the summary address for the current issueId. CatalogDataManager turns the id into a
 * WSRoute, and its URI is returned as a string. The result is null when issueId or the route is
 * null.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.viewModels

import androidx.lifecycle.viewModelScope

import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.WSRoute
import com.pelmefen.abiviewersdk.ui.BaseViewModel

class CatalogIssueSummaryViewModel : BaseViewModel() {

    var issueId: String? = null

    fun getIssueSummary(): String? {
        val route: WSRoute? = issueId?.let {
            CatalogDataManager.getInstance().getIssueSummaryRoute(it)
        }
        // The let block runs at once and returns the URI string; no coroutine is started.
        return viewModelScope.let {
            route?.uri?.toString()
        }
    }
}
