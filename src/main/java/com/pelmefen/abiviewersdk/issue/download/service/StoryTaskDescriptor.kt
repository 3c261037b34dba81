/*
 * Packages a story's id, directory path and position for transfer in a Parcel. Instances are made
 * either directly or by CREATOR, whose private constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable

class StoryTaskDescriptor : Parcelable {
    var storyId: String? = null
        private set
    var storyDirPath: String? = null
        private set
    var position: Int = 0
        private set

    /**
     * The arguments come as id, position, path, while the Parcel order is id, path, position. Only
     * writeToParcel and readFromParcel must agree with each other.
     */
    constructor(storyId: String?, storyPosition: Int, storyDirPath: String?) {
        this.storyId = storyId
        this.storyDirPath = storyDirPath
        this.position = storyPosition
    }

    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(storyId)
        dest.writeString(storyDirPath)
        dest.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun readFromParcel(`in`: Parcel) {
        storyId = `in`.readString()
        storyDirPath = `in`.readString()
        position = `in`.readInt()
    }

    companion object CREATOR : Parcelable.Creator<StoryTaskDescriptor> {
        override fun createFromParcel(`in`: Parcel): StoryTaskDescriptor {
            return StoryTaskDescriptor(
                `in`
            )
        }

        override fun newArray(size: Int): Array<StoryTaskDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}
