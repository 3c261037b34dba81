/*
 * Parcelable record of one extra to download: its id, the directory path it is saved to, and the
 * position of the page it belongs to. Setters are private, so values come only from the public
 * constructor or from a Parcel. Writing and reading both use the order string, string, int, which
 * the positional Parcel format needs to match.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class ExtraTaskDescriptor : Parcelable {
    var extraId: String? = null
        private set
    var extraDirPath: String? = null
        private set
    var pagePosition = 0
        private set

    constructor(extraId: String?, extraDirPath: String?, pagePosition: Int) {
        this.extraId = extraId
        this.extraDirPath = extraDirPath
        this.pagePosition = pagePosition
    }

    private constructor(`in`: Parcel) {
        readFromParcel(`in`)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(extraId)
        dest.writeString(extraDirPath)
        dest.writeInt(pagePosition)
    }

    private fun readFromParcel(`in`: Parcel) {
        extraId         = `in`.readString()
        extraDirPath    = `in`.readString()
        pagePosition    = `in`.readInt()
    }

    companion object CREATOR : Parcelable.Creator<ExtraTaskDescriptor> {
        override fun createFromParcel(parcel: Parcel): ExtraTaskDescriptor {
            return ExtraTaskDescriptor(parcel)
        }

        override fun newArray(size: Int): Array<ExtraTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
