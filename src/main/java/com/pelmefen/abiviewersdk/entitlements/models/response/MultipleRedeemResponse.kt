/*
 * Gathers the outcomes of redeeming several claims, keyed by claim id. Each put records the claim
 * in claims and its outcome in either responseMap or exceptionMap, where a failure is wrapped in
 * RedeemError. getResponseOrThrow then returns the success or rethrows the stored failure, and
 * toString summarises both maps.
 */
package com.pelmefen.abiviewersdk.entitlements.models.response

import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.Claim

class MultipleRedeemResponse {
    var claims: MutableMap<String, Claim> = HashMap()
    var responseMap: MutableMap<String, RedeemResponse> = HashMap()
    var exceptionMap: MutableMap<String, RedeemError> = HashMap()

    fun getClaimValues(): Collection<Claim> {
        return claims.values
    }

    fun putRedeemResponse(claim: Claim, response: RedeemResponse){
        claims[claim.id] = claim
        responseMap[claim.id] = response
    }

    fun putRedeemException(claim: Claim, exception: EntitlementsException){
        claims[claim.id] = claim
        exceptionMap[claim.id] = RedeemError(exception)
    }

    class RedeemError(var e: EntitlementsException)

    /**
     * A stored response wins over a stored error for the same id, because neither put removes the
     * other map's entry; an id that was never put returns null instead of throwing.
     */
    @Throws(EntitlementsException::class)
    fun getResponseOrThrow(claimId: String): RedeemResponse? {
        var response: RedeemResponse? = null
        return if (responseMap[claimId].also { response = it } == null){
            if (exceptionMap[claimId] != null){
                throw exceptionMap[claimId]!!.e
            }else{
                null
            }
        }else{
            response
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("Multiple Redeem response: \n")

        for (claimId in responseMap.keys){
            builder.append("Claim: $claimId - ${responseMap[claimId]}\n")
        }

        // Failures are listed after all successes, and a missing failure code is looked up as -1.
        for (claimId in exceptionMap.keys){
            builder.append("Claim: $claimId - FailureCode: ${exceptionMap[claimId]?.e?.failureCode} - " +
                   "${EntitlementsException.FailureCodes.getMessage(exceptionMap[claimId]?.e?.failureCode ?: -1)}\n")
            builder.append("StatusCode: ${exceptionMap[claimId]?.e?.httpResponse?.responseCode}\n")
            builder.append(exceptionMap[claimId]?.e?.httpResponse?.body)
            builder.append("\n")
        }

        return builder.toString()
    }
}
