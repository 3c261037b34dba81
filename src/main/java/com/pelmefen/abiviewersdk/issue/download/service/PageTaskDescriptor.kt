/*
 * Carries one page's id, file path, position and cipher flag through a Parcel. The public
 * constructor sets the fields directly. CREATOR instead goes through the private constructor and
 * readFromParcel, which read two strings and two ints in the order writeToParcel writes them.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class PageTaskDescriptor : Parcelable {
    var pageId: String? = null
        private set
    var pageFilePath: String? = null
        private set
    var pagePosition: Int = 0
        private set
    var isCiphered: Boolean = false
        private set

    constructor(
        pageId: String?,
        pageFilePath: String?,
        pagePosition: Int,
        isCiphered: Boolean
    ) {
        this.pageId = pageId
        this.pageFilePath = pageFilePath
        this.pagePosition = pagePosition
        this.isCiphered = isCiphered
    }

    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(pageFilePath)
        dest.writeInt(pagePosition)
        // A Parcel has no boolean slot here, so the flag goes out as an int: true becomes 1 and
        // false becomes 0.
        dest.writeInt(if (isCiphered) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        pageId = `in`.readString()
        pageFilePath = `in`.readString()
        pagePosition = `in`.readInt()
        // Only 1 reads back as true, so any other int, such as 0 or 2, gives false.
        isCiphered = `in`.readInt() == 1
    }

    companion object CREATOR : Parcelable.Creator<PageTaskDescriptor> {
        override fun createFromParcel(`in`: Parcel): PageTaskDescriptor {
            return PageTaskDescriptor(
                `in`
            )
        }

        override fun newArray(size: Int): Array<PageTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
