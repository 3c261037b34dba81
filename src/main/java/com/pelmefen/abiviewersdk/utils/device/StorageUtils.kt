package com.pelmefen.abiviewersdk.utils.device

import android.os.Environment

object StorageUtils {
    /**
     * A read-only mount counts as readable but not writable.
     */
    val isExternalStorageWritable: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    val isExternalStorageReadable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        }

    /**
     * The internal values measure the partition of the root (system) directory, not app data. All
     * sizes are in bytes.
     */
    val internalFreeSpace: Long
        get() {
            return Environment.getRootDirectory().freeSpace
        }

    val internalTotalSpace: Long
        get() {
            return Environment.getRootDirectory().totalSpace
        }

    val externalFreeSpace: Long
        get() {
            return Environment.getExternalStorageDirectory().freeSpace
        }

    val externalTotalSpace: Long
        get() {
            return Environment.getExternalStorageDirectory().totalSpace
        }
}
