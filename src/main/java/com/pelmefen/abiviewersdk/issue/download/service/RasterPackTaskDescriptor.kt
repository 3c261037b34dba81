/*
 * Holds a raster pack's file path and a size string and moves them through a Parcel. CREATOR
 * builds instances through the private constructor, which reads the two strings in the same order
 * writeToParcel writes them.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class RasterPackTaskDescriptor : Parcelable {
    var packFilePath: String? = null
        private set
    var size: String? = null
        private set

    constructor(packFilePath: String?, size: String?) {
        this.packFilePath = packFilePath
        this.size = size
    }

    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packFilePath)
        // size is a String, not a number, so it is written with writeString and may be null, like
        // packFilePath.
        dest.writeString(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        packFilePath = `in`.readString()
        size = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<RasterPackTaskDescriptor> {
        override fun createFromParcel(`in`: Parcel): RasterPackTaskDescriptor {
            return RasterPackTaskDescriptor(
                `in`
            )
        }

        override fun newArray(size: Int): Array<RasterPackTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
