/*
 * Persists a chosen magazine id and a magazine-to-edition map in one private SharedPreferences
 * file, storing the map as Gson JSON of MagazineSavedMap. A lazily created singleton keeps two
 * things: an optional MagazineProvider for the magazine list, and an in-memory map that one of the
 * init overloads fills from preferences. saveMagazineMap adds to that in-memory map and writes it
 * back whole, while getMagazineMap parses preferences afresh on every call. getMagazineEditionId
 * joins the stored id with the stored map.
 */
package com.pelmefen.abiviewersdk.sdk.magazineManager

import android.content.Context

import com.google.gson.Gson

import java.util.Locale

import timber.log.Timber

class MagazineDataManager private constructor() {

    private var magazineProvider: MagazineProvider? = null
    /**
     * Maps magazine id to edition id. It stays null until an init overload runs, so
     * saveMagazineMap cannot add to it before then.
     */
    private var map: MutableMap<String, String>? = null

    companion object {
        const val MAGAZINE_ID_SHARED_PREFERENCES = "magazine_id_shared_preferences"
        const val MAGAZINE_MAP_SHARED_PREFERENCES = "magazine_map_shared_preferences"
        const val CHOOSE_MAGAZINE_SHARED_PREFERENCES_KEY = "choose_magazine_shared_preferences_key"

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance share
         * one instance.
         */
        private val INSTANCE: MagazineDataManager by lazy {
            MagazineDataManager()
        }
        fun getInstance() = INSTANCE
    }

    interface MagazineProvider {
        fun getMagazines(): List<Magazine>
    }

    /**
     * Asks the provider on each read and is null when no provider was given.
     */
    val magazines: List<Magazine>?
        get() = magazineProvider?.getMagazines()

    fun init(context: Context, provider: MagazineProvider?) {
        checkNotNull(provider) { "MagazineProvider cannot bu null! If you have only one Magazine call init(Context, magazineId) instead" }

        this.magazineProvider = provider

        map = getMagazineMap(context) ?: HashMap()
    }

    fun init(context: Context, magazineId: String?) {
        checkNotNull(magazineId) { "magazineId cannot be null! If you have multiple magazines call init(Context, MagazineProvider) instead" }

        map = getMagazineMap(context) ?: HashMap()

       // Only this single-magazine path records a current id; the provider path leaves any stored
       // id as it is.
       saveMagazineId(context, magazineId)
    }

    fun saveMagazineMap(context: Context, magazineId: String, magazineEditionId: String?) {
        deleteItemFromMap(context, magazineId)

        // A null edition id adds nothing for this magazine.
        if (magazineEditionId != null) map?.set(magazineId, magazineEditionId)

        val magazineObj =MagazineSavedMap(map)

        val gson = Gson()
        val json = gson.toJson(magazineObj)

        val sharedPreference = context.getSharedPreferences(
            CHOOSE_MAGAZINE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE
        )

        val editor = sharedPreference.edit()
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getMagazineMap already reads this JSON.
        editor.putString(MAGAZINE_MAP_SHARED_PREFERENCES, json)
        editor.apply()
    }

    fun saveMagazineId(context: Context, magazineId: String?) {
        val sharedPreference = context.getSharedPreferences(
            CHOOSE_MAGAZINE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE
        )
        val editor = sharedPreference.edit()
        editor.putString(MAGAZINE_ID_SHARED_PREFERENCES, magazineId)
        editor.apply()
    }

    // Get Map
    fun getMagazineMap(context: Context): MutableMap<String, String>? {
        val sharedPreference = context.getSharedPreferences(
            CHOOSE_MAGAZINE_SHARED_PREFERENCES_KEY,
            Context.MODE_PRIVATE
        )
        val gson = Gson()
        // The fallback is the JSON of an empty MagazineSavedMap, so with nothing stored the parse
        // starts from that JSON rather than from a missing string.
        val magazineObjString = gson.toJson(MagazineSavedMap(HashMap()))
        val json = sharedPreference.getString(MAGAZINE_MAP_SHARED_PREFERENCES, magazineObjString).toString()
        val dummyMapObject = gson.fromJson(json, MagazineSavedMap::class.java)
        return dummyMapObject.map
    }

    fun isInit(context: Context): Boolean {
        // Stored ids outlive the process, so an id saved in an earlier session makes this true
        // before any init runs.
        return magazineProvider != null || getMagazineId(context) != null
    }

    fun getMagazineId(context: Context): String? {
        val sharedPreference = context.getSharedPreferences(
                CHOOSE_MAGAZINE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE
            )
        return sharedPreference.getString(MAGAZINE_ID_SHARED_PREFERENCES, null)
    }

    /**
     * Returns the edition of the first map key that equals the stored id ignoring case; for
     * example, id "ABC" with map {"abc": "e1"} gives "e1". With no stored id, String?.equals on
     * null matches no key, so the result is null.
     */
    fun getMagazineEditionId(context: Context): String? {
        val magId = getMagazineId(context)
        val keySet = getMagazineMap(context)?.keys
        keySet?.let {
            for (currentMagId in keySet) {
                val currentMagazineEditionId = getMagazineMap(context)?.get(currentMagId)
                if (magId.equals(currentMagId, ignoreCase = true)) { return currentMagazineEditionId }
            }
        }
        return null
    }

    private fun deleteItemFromMap(context: Context, currentMagazineId: String) {
        if (getMagazineMap(context) != null && getMagazineMap(context)?.isNotEmpty() == true) {
            val keySet: MutableIterator<String>? = getMagazineMap(context)?.keys?.iterator()
            keySet?.let {
                while (keySet.hasNext()) {
                    val magId = keySet.next()
                    if (currentMagazineId.equals(magId, ignoreCase = true)) { keySet.remove() }
                }
            }
        }
    }

    private fun printMap(context: Context, methodName: String) {
        Timber.d(methodName.uppercase(Locale.ROOT))
        val keySet = getMagazineMap(context)?.keys?.iterator()
        Timber.d("map.size() : %s", map?.size)
        keySet?.let {
            while (keySet.hasNext()) {
                val magId = keySet.next()
                val magEditionId = map?.get(magId)
                Timber.d("magazineId: $magId magazineEditionId: $magEditionId")
            }
        }
        Timber.d("****************************************")
    }
}
