/*
 * Converts between org.json values and plain Kotlin maps and lists. toJSON turns a Map into a
 * JSONObject and an Iterable into a JSONArray. toMap and toList go the other way, and both route
 * every value through fromJson, which recurses into nested objects and arrays.
 */
package com.pelmefen.abiviewersdk.utils.json

import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
object JsonUtils {

    fun toJSON(`object`: Any?): Any? {
        if (`object` is Map<*, *>) {
            val json = JSONObject()
            for (key in `object`.keys) {
                // Keys become strings through toString(), so a null key is stored as "null". Each
                // value passes through toJSON again, so nested maps are converted too.
                json.put(key.toString(), toJSON(`object`[key]))
            }

            return json
        } else if (`object` is Iterable<*>) {
            val json = JSONArray()
            for (item in `object`) {
                json.put(item)
            }

            return json
        }

        // Any other value, null included, is returned unchanged.
        return `object`
    }

    fun isEmptyObject(`object`: JSONObject): Boolean {
        // org.json's names() returns null when the object has no keys.
        return `object`.names() == null
    }

    fun getMap(`object`: JSONObject, key: String, map: HashMap<String, Any?>?): Map<String, Any?> {
        // getJSONObject throws JSONException if the key is missing or its value is not an object.
        return toMap(`object`.getJSONObject(key), map)
    }

    fun toMap(`object`: JSONObject, map: HashMap<String, Any?>?): HashMap<String, Any?> {
        var mapOut = map

        // With no map passed in, a new one is created. Otherwise the given map is filled in place
        // and returned, so its existing entries stay and any duplicate keys are overwritten.
        if (mapOut == null) {
            mapOut = HashMap()
        }

        val keys = `object`.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Nested values get null as their map, so every nested JSONObject becomes its own new
            // HashMap.
            mapOut[key] = fromJson(`object`[key], null)
        }

        return mapOut
    }

    fun toList(array: JSONArray): List<Any?> {
        val list: MutableList<Any?> = mutableListOf()
        for (i in 0 until array.length()) {
            list.add(fromJson(array[i], null))
        }
        return list
    }

    private fun fromJson(json: Any, map: HashMap<String, Any?>?): Any? {
        return when (json) {
            // JSONObject.NULL becomes Kotlin null.
            JSONObject.NULL -> null
            is JSONObject -> toMap(json, map)
            is JSONArray -> toList(json)
            else -> json
        }
    }
}
