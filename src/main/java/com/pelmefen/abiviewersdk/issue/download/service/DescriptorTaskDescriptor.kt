/*
 * Parcelable record of an issue id, its descriptor file path and a QueryString, so a descriptor
 * task can be passed through a Parcel. CREATOR rebuilds an instance through the private Parcel
 * constructor. A Parcel is read by position, so writeToParcel and readFromParcel must keep the
 * same order: two strings, then the QueryString.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

internal class DescriptorTaskDescriptor : Parcelable {
    var issueId: String? = null
        private set
    var descriptorFilePath: String? = null
        private set
    var queryString: QueryString? = null
        private set

    constructor(issueId: String?, descriptorFile: String?, qs: QueryString?) {
        this.issueId = issueId
        this.descriptorFilePath = descriptorFile
        this.queryString = qs
    }

    private constructor(`in`: Parcel) {
        readFromParcel(`in`)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(issueId)
        dest.writeString(descriptorFilePath)
        // The nested QueryString is read back with QueryString's class loader so its class can be
        // resolved. A null value written here comes back as null.
        dest.writeParcelable(queryString, 0)
    }

    private fun readFromParcel(`in`: Parcel) {
        issueId             = `in`.readString()
        descriptorFilePath  = `in`.readString()
        queryString         = `in`.readParcelable(QueryString::class.java.classLoader)
    }

    override fun toString(): String {
        return "[issueId: $issueId descriptorFile:$descriptorFilePath]"
    }

    companion object CREATOR : Parcelable.Creator<DescriptorTaskDescriptor> {
        override fun createFromParcel(parcel: Parcel): DescriptorTaskDescriptor {
            return DescriptorTaskDescriptor(parcel)
        }

        override fun newArray(size: Int): Array<DescriptorTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
