/*
 * Keeps per-source tokens and the last claim-status response in two private SharedPreferences
 * files, and mirrors both in memory. The constructor loads both files. Each method that changes
 * data writes with a synchronous commit first, and updates the in-memory copy only when the commit
 * returns true. Tokens are stored as one entry per source, with the source as key and the id as
 * value. Statuses are stored as a single JSON string, and fetchStatuses re-indexes it by source
 * and by type.
 */
package com.pelmefen.abiviewersdk.entitlements.wallet

import android.content.Context
import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.pelmefen.abiviewersdk.entitlements.models.Token
import com.pelmefen.abiviewersdk.entitlements.models.response.ClaimsStatusResponse
import com.pelmefen.abiviewersdk.entitlements.wallet.interfaces.IStatusesStore
import com.pelmefen.abiviewersdk.entitlements.wallet.interfaces.ITokenStore
import com.pelmefen.abiviewersdk.utils.string.HashUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.security.SecureRandom
import java.util.LinkedList

class UserWallet(context: Context) : ITokenStore, IStatusesStore {

    companion object {
        private const val KEY_STATUSES = "statuses"
        private const val SHP_KEY_TOKEN_STORE = "token_store"
        private const val SHP_KEY_STATUSES_STORE = "statuses_store"
        /**
         * One SecureRandom is shared by every wallet instance and every generated token.
         */
        private val tokenRandom = SecureRandom()

        /**
         * Turns 32 random bytes into a 64-character lowercase hex string, so byte 0x0a becomes
         * "0a". That string goes through HashUtils.md5Hash, and the result becomes the token id.
         */
        private fun generateTokenId(tkn: Token) {
            val seed = ByteArray(32)
            tokenRandom.nextBytes(seed)
            val sessTmp = seed.joinToString("") { "%02x".format(it) }
            tkn.id = HashUtils.md5Hash(sessTmp)
        }

        /**
         * addToken depends on this check, because source is the preference key and id is the
         * stored value.
         */
        private fun checkToken(tkn: Token?): Boolean {
            return tkn != null && tkn.id != null && tkn.source != null
        }

        /**
         * Adding a second token for the same source overwrites the stored id. commit blocks and
         * returns whether the write reached storage.
         */
        private fun persistToken(appCntx: Context, tkn: Token): Boolean {
            return appCntx.getSharedPreferences(SHP_KEY_TOKEN_STORE, Context.MODE_PRIVATE).edit()
                    .putString(tkn.source, tkn.id)
                    .commit()
        }

        /**
         * Empties only the token file; stored statuses are left alone.
         */
        private fun clearTokens(appCntx: Context): Boolean {
            return appCntx.getSharedPreferences(SHP_KEY_TOKEN_STORE, Context.MODE_PRIVATE).edit()
                    .clear()
                    .commit()
        }

        private fun deleteToken(appCntx: Context, source: String): Boolean {
            return appCntx.getSharedPreferences(SHP_KEY_TOKEN_STORE, Context.MODE_PRIVATE).edit()
                    .remove(source)
                    .commit()
        }

        /**
         * Only builds the token; nothing is stored until the caller passes it to addToken.
         */
        fun generateToken(source: String): Token {
            val tkn = Token()
            tkn.source = source
            generateTokenId(tkn)
            return tkn
        }

        /**
         * The whole response is saved under one key. If serialization fails, the method returns
         * false and the previously stored JSON stays untouched.
         */
        private fun persistStatuses(appCntx: Context, response: ClaimsStatusResponse): Boolean {
            val shpfs = appCntx.getSharedPreferences(SHP_KEY_STATUSES_STORE, Context.MODE_PRIVATE)
            val mapper = ObjectMapper()
            val statusesj: String
            statusesj = try {
                mapper.writeValueAsString(response)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
                return false
            }
            return shpfs.edit().putString(KEY_STATUSES, statusesj).commit()
        }

        private fun clearStatuses(mAppCntx: Context): Boolean {
            val shpfs = mAppCntx.getSharedPreferences(SHP_KEY_STATUSES_STORE, Context.MODE_PRIVATE)
            return shpfs.edit().clear().commit()
        }
    }

    private val mAppContext: Context
    /**
     * Holds tokens in memory keyed by source, filled by loadTokens at construction.
     */
    private var mTokens: MutableMap<String, Token>? = HashMap()
    /**
     * Writes to preferences before caching. If the commit fails, the map is unchanged and the
     * method returns false.
     */
    override fun addToken(token: Token): Boolean {

        var success = false

        if (checkToken(token)) {
            if (persistToken(mAppContext, token)) {
                val source = token.source
                if (source != null) {
                    mTokens?.put(source, token)
                }
                success = true
            }
        }

        return success
    }

    override fun getTokenForSource(source: String): Token? {
        return mTokens?.get(source)
    }

    /**
     * Returns a new list, so changes the caller makes do not reach the map. The order follows
     * HashMap iteration.
     */
    override fun getTokens(): List<Token> {
        val retTokens: MutableList<Token> = ArrayList()
        val tkns = mTokens ?: return retTokens
        for (tknObj in tkns.values) {
            retTokens.add(tknObj)
        }
        return retTokens
    }

    /**
     * Returns the commit result even when no token existed for the source.
     */
    override fun deleteTokenForSource(source: String): Boolean {
        val success = deleteToken(mAppContext, source)
        if (success) {
            mTokens?.remove(source)
        }
        return success
    }

    override fun clearTokens(): Boolean {
        val success = clearTokens(mAppContext)
        if (success) {
            mTokens?.clear()
        }
        return success
    }

    /**
     * Rebuilds each Token from its preference entry. Only id and source are restored, because
     * those are the only fields that are persisted.
     */
    private fun loadTokens() {
        if (mTokens == null) {
            mTokens = HashMap()
        }
        val tkns = mAppContext.getSharedPreferences(SHP_KEY_TOKEN_STORE, Context.MODE_PRIVATE).all
        for (s in tkns.keys) {
            val tknId = tkns[s] as String?
            val tkn = Token()
            tkn.id = tknId
            tkn.source = s
            mTokens?.put(s, tkn)
        }
    }

    /**
     * These three collections share the same ClaimStatus objects; the two maps are indexes over
     * the flat list.
     */
    private var mStatuses: MutableList<ClaimStatus> = ArrayList()
    private var mStatusesForSource: MutableMap<String, MutableList<ClaimStatus>> = HashMap()
    private var mStatusesForType: MutableMap<String, MutableList<ClaimStatus>> = HashMap()
    /**
     * A new response replaces the old one entirely; nothing is merged.
     */
    override fun saveClaimStatuses(claimStatuses: ClaimsStatusResponse): Boolean {
        val success = persistStatuses(mAppContext, claimStatuses)
        if (success) {
            fetchStatuses(claimStatuses)
        }
        return success
    }

    /**
     * Returns null, not an empty list, when the source has no statuses.
     */
    override fun getClaimStatusesForSource(source: String): List<ClaimStatus>? {
        return mStatusesForSource[source]
    }

    override fun getClaimStatusesForType(type: String): List<ClaimStatus>? {
        return mStatusesForType[type]
    }

    /**
     * Returns the live list, not a copy. clearStatuses empties it in place, but a later save
     * assigns a new list, so the list a caller already holds stops updating.
     */
    override fun getAllClaimStatuses(): List<ClaimStatus> {
        return mStatuses
    }

    override fun clearStatuses(): Boolean {
        val success = clearStatuses(mAppContext)
        if (success) {
            mStatusesForType.clear()
            mStatusesForSource.clear()
            mStatuses.clear()
        }
        return success
    }

    /**
     * A missing or empty stored string, or a parse failure, leaves all three collections empty.
     */
    private fun loadStatuses() {
        val shpfs = mAppContext.getSharedPreferences(SHP_KEY_STATUSES_STORE, Context.MODE_PRIVATE)
        val statusesj = shpfs.getString(KEY_STATUSES, null)
        if (statusesj != null && statusesj.isNotEmpty()) {
            val mapper = ObjectMapper()
            try {
                val response1 = mapper.readValue(statusesj,
                        object : TypeReference<ClaimsStatusResponse>() {
                        })
                fetchStatuses(response1)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Example: A(source s1, type t1) and B(s1, t2) give bySource {s1:[A,B]}, byType {t1:[A],
     * t2:[B]} and the flat list [A,B]. The maps are replaced rather than cleared, so lists
     * returned by earlier lookups keep their old contents.
     */
    private fun fetchStatuses(response1: ClaimsStatusResponse) {
        val statuses = response1.claimAssets
        mStatusesForSource = HashMap()
        mStatusesForType = HashMap()
        if (statuses != null) {
            for (status in statuses) {
                val source = status.source
                if (mStatusesForSource[source] == null) {
                    mStatusesForSource[source] = LinkedList()
                }
                mStatusesForSource[source]?.add(status)
                val type = status.type
                if (mStatusesForType[type] == null) {
                    mStatusesForType[type] = LinkedList()
                }
                mStatusesForType[type]?.add(status)
            }
        }
        val claimAssets = response1.claimAssets
        // When claimAssets is null, the maps and the flat list end up empty.
        mStatuses = claimAssets?.toMutableList() ?: ArrayList()
    }

    /**
     * Keeping the application context avoids holding on to a shorter-lived context. Both loads
     * read SharedPreferences on the thread that constructs the wallet.
     */
    init {
        mAppContext = context.applicationContext
        loadTokens()
        loadStatuses()
    }
}
