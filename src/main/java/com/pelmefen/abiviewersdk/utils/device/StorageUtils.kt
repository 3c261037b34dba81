/*
 * Reports whether external storage is mounted, plus the free and total bytes of the system root
 * directory and the external storage directory. Each call reads its value fresh from Environment.
 */
package com.pelmefen.abiviewersdk.utils.device

import android.os.Environment

object StorageUtils {
    fun isExternalStorageWritable(): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    val isExternalStorageReadable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
        // Read-only media counts as readable but not as writable.
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        }

    fun getInternalFreeSpace(): Long {
        return Environment.getRootDirectory().freeSpace
    }

    fun getInternalTotalSpace(): Long {
        return Environment.getRootDirectory().totalSpace
    }

    fun getExternalFreeSpace(): Long {
        return Environment.getExternalStorageDirectory().freeSpace
    }

    fun getExternalTotalSpace(): Long {
        return Environment.getExternalStorageDirectory().totalSpace
    }
}
