package com.pelmefen.abiviewersdk.login.interfaces

import android.content.Context
import com.pelmefen.abiviewersdk.entitlements.models.Claim

/**
 * Builds the Claim for a login attempt; applicationContext may be null, and a Claim must still be returned.
 */
interface ILoginClaimBuilder {
    fun buildLoginClaim(applicationContext: Context?, loginForm: Map<String, String?>): Claim
}
