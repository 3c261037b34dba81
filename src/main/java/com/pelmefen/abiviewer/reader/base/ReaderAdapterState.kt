/*
 * Parcels a sparse array of per-position view states as a count followed by key and nested-array
 * pairs. A count of -1 stands for a null map, so createFromParcel restores null rather than an
 * empty map.
 */
package com.pelmefen.abiviewer.reader.base

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray

/** Saved view hierarchy states of the reader's pages, by position. */
class ReaderAdapterState(val detached: SparseArray<SparseArray<Parcelable>>?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val states = detached
        dest.writeInt(states?.size() ?: -1)
        for (i in 0 until (states?.size() ?: 0)) {
            // The not-null assertion holds because the loop runs zero times when states is null.
            dest.writeInt(states!!.keyAt(i))
            @Suppress("UNCHECKED_CAST")
            dest.writeSparseArray(states.valueAt(i) as SparseArray<Any>)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReaderAdapterState> {
            override fun createFromParcel(source: Parcel): ReaderAdapterState {
                val size = source.readInt()
                if (size < 0) return ReaderAdapterState(null)
                val states = SparseArray<SparseArray<Parcelable>>(size)
                repeat(size) {
                    // Values are read with this class's loader so that the stored Parcelable view
                    // states can be re-created.
                    @Suppress("DEPRECATION")
                    states.put(source.readInt(), source.readSparseArray(ReaderAdapterState::class.java.classLoader))
                }
                return ReaderAdapterState(states)
            }

            override fun newArray(size: Int): Array<ReaderAdapterState?> = arrayOfNulls(size)
        }
    }
}
