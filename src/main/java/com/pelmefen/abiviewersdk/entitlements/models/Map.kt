/*
 * A string-keyed HashMap that model classes extend to read JSON fields by key, with defaults and
 * type checks. typedMap copies the entries into a subclass such as Claim, and toJson writes the
 * map back out with a supplied Jackson mapper.
 */
package com.pelmefen.abiviewersdk.entitlements.models

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

open class Map : HashMap<String, Any>() {

    public override fun containsKey(key: String) : Boolean {
        return super.containsKey(key)
    }

    public override fun get(key: String): Any? {
        return super.get(key)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = super.entries

    override val keys: MutableSet<String>
        get() = super.keys

    public override fun getOrDefault(key: String, defaultValue: Any): Any {
        return super.getOrDefault(key, defaultValue)
    }

    override val size: Int
        get() = super.size

    override val values: MutableCollection<Any>
        get() = super.values

    public override fun remove(key: String): Any? {
        return super.remove(key)
    }

    public override fun remove(key: String, value: Any): Boolean {
        return super.remove(key, value)
    }

    /**
     * Returns null instead of throwing when Jackson cannot serialize the map.
     */
    fun toJson(mapper: ObjectMapper): String? {
        return try {
            mapper.writeValueAsString(this)
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds the subclass through its no-arg constructor and copies every entry into it; returns
     * null if reflection cannot create it.
     */
    fun <T : Map> typedMap(claimClass: Class<T>): T? {
        try {
            val claim = claimClass.newInstance()
            claim.putAll(this)
            return claim
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    operator fun <G : Any> get(key: String, defaultValue: G, putDefaultValue: Boolean = false): G {
        val value = this[key]
        return if (value == null) {
            if (putDefaultValue) {
                put(key, defaultValue)
            }
            defaultValue
        } else {
            value as G
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <G> get(key: String, type: TypeReference<G>): G {
        return get(key) as G
    }

    /**
     * Compares the TypeReference's type with the value's runtime class. With
     * TypeReferences.STRING, "abc" is returned but 5 gives null.
     */
    fun <G> getSafeClassCast(key: String, type: TypeReference<G>): G? {
        val value = this[key]
        return if (value == null || type.type != value.javaClass) {
            null
        } else {
            get(key, type)
        }
    }

    fun <G> getSafeClassCast(key: String, type: TypeReference<G>, defaultValue: G): G? {
        val value = this[key]
        return if (value == null || type.type != value.javaClass) {
            defaultValue
        } else {
            get(key, type)
        }
    }
}
