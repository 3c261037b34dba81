/*
 * Contract for a claim-status store: save a response, query by source, by type or all, and clear.
 * The Boolean results report whether the store succeeded.
 */
package com.pelmefen.abiviewersdk.entitlements.wallet.interfaces

import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.pelmefen.abiviewersdk.entitlements.models.response.ClaimsStatusResponse

interface IStatusesStore {
    fun saveClaimStatuses(claimStatuses: ClaimsStatusResponse): Boolean
    fun getClaimStatusesForSource(source: String): List<ClaimStatus>?
    fun getClaimStatusesForType(type: String): List<ClaimStatus>?
    fun getAllClaimStatuses(): List<ClaimStatus>
    fun clearStatuses(): Boolean
}
