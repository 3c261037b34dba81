/*
 * Wraps a string-to-string map so it can travel in a Parcel, keeping its iteration order.
 * writeToParcel emits a count and then key and value string pairs, and the private Parcel
 * constructor rebuilds the map from that stream.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class QueryString : Parcelable {

    private var map: LinkedHashMap<String, String>? = null

    constructor(query: Map<String, String>) {
        // The entries are copied into a new LinkedHashMap. Later changes to the caller's map do
        // not show here, and iteration follows the source map's order.
        map = LinkedHashMap(query)
    }

    fun get(): Map<String, String>? {
        return map
    }

    private constructor(inParcel: Parcel) {
        map = LinkedHashMap()
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(map?.size ?: 0)
        if (map != null) {
            for (key in map!!.keys) {
                dest.writeString(key)
                dest.writeString(map?.get(key))
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        val length = `in`.readInt()
        for (i in 0 until length) {
            val key = `in`.readString()
            val value = `in`.readString()
            // A pair with a null key or value is skipped, so the rebuilt map can hold fewer
            // entries than the count read.
            if (key != null && value != null) {
                map?.set(key, value)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<QueryString> {
        override fun createFromParcel(`in`: Parcel): QueryString {
            return QueryString(
                `in`
            )
        }

        override fun newArray(size: Int): Array<QueryString?> {
            return arrayOfNulls(size)
        }
    }
}
