/*
 * Contract for a token store keyed by source: add, look up, list, delete or clear tokens, with
 * Booleans reporting success.
 */
package com.pelmefen.abiviewersdk.entitlements.wallet.interfaces

import com.pelmefen.abiviewersdk.entitlements.models.Token

interface ITokenStore {

    fun addToken(token: Token): Boolean
    fun getTokenForSource(source: String): Token?
    fun getTokens(): List<Token>
    fun deleteTokenForSource(source: String): Boolean
    fun clearTokens(): Boolean
}
