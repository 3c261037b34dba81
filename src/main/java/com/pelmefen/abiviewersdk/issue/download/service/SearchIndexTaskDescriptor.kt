/*
 * Carries a single pack file path through a Parcel. CREATOR rebuilds it with the private
 * constructor, which reads back the one string that writeToParcel wrote.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class SearchIndexTaskDescriptor : Parcelable {
    var packFilePath: String? = null
        private set

    constructor(packFilePath: String?) {
        this.packFilePath = packFilePath
    }

    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packFilePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        // A null path written by writeToParcel reads back as null, because writeString and
        // readString both carry null.
        packFilePath = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<SearchIndexTaskDescriptor> {
        override fun createFromParcel(`in`: Parcel): SearchIndexTaskDescriptor {
            return SearchIndexTaskDescriptor(
                `in`
            )
        }

        override fun newArray(size: Int): Array<SearchIndexTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
