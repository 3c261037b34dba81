/*
 * Builds a Glide disk LRU cache factory in a named subfolder of a given directory, with a default
 * limit of 262144000 bytes (250 MiB). The lambda resolves the directory whenever the factory asks
 * for it.
 */
package com.pelmefen.abiviewersdk.catalog.glide

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import java.io.File

class DiskCacheAdapter : DiskLruCacheFactory {

    @JvmOverloads
    constructor(
            cacheDir: File?,
            diskCacheName: String? = "image_manager_disk_cache",
            diskCacheSize: Long = 262144000
    ) : super(
            DiskLruCacheFactory.CacheDirectoryGetter { createCacheDirectory(cacheDir, diskCacheName) },
            diskCacheSize
    )

    constructor(cacheDir: File?, diskCacheSize: Long)
            : this(cacheDir, "image_manager_disk_cache", diskCacheSize)

    companion object {
        // A null cacheDir gives null, and a null name uses cacheDir itself.
        private fun createCacheDirectory(cacheDir: File?, diskCacheName: String?): File? {
            return if (cacheDir == null) {
                null
            } else if (diskCacheName != null) {
                File(cacheDir, diskCacheName)
            } else {
                cacheDir
            }
        }
    }
}
