/*
 * Jackson-mapped claim statuses read from the claimAssets key; unknown fields are ignored, and a
 * missing key leaves the list null.
 */
package com.pelmefen.abiviewersdk.entitlements.models.response

import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ClaimsStatusResponse {
    @JsonProperty("claimAssets")
    var claimAssets: List<ClaimStatus>? = null
}
