/*
 * Carries a thumbnail's page id, file path, page position and size string in a Parcel. The public
 * constructor sets the fields directly. CREATOR calls the private constructor, which reads string,
 * string, int, string back in the order writeToParcel wrote them.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class ThumbnailTaskDescriptor : Parcelable {
    var pageId: String? = null
        private set
    var thumbnailFilePath: String? = null
        private set
    var pagePosition: Int = 0
        private set
    var size: String? = null
        private set

    constructor(
        pageId: String?,
        thumbnailFilePath: String?,
        pagePosition: Int,
        size: String?
    ) {
        this.pageId = pageId
        this.thumbnailFilePath = thumbnailFilePath
        this.pagePosition = pagePosition
        this.size = size
    }

    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(thumbnailFilePath)
        dest.writeInt(pagePosition)
        // The int sits between strings, so adding or moving a field here needs the same change in
        // readFromParcel, or every later value is read from the wrong slot.
        dest.writeString(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        pageId = `in`.readString()
        thumbnailFilePath = `in`.readString()
        pagePosition = `in`.readInt()
        size = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<ThumbnailTaskDescriptor> {
        override fun createFromParcel(`in`: Parcel): ThumbnailTaskDescriptor {
            return ThumbnailTaskDescriptor(
                `in`
            )
        }

        override fun newArray(size: Int): Array<ThumbnailTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
