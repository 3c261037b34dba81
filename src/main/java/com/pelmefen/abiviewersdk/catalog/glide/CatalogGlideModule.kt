/*
 * Sets Glide options for the whole app: the disk cache goes through DiskCacheAdapter, and modules
 * declared in the manifest are not scanned.
 */
package com.pelmefen.abiviewersdk.catalog.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's compiler generates GlideApp from this module. Covers are cached on disk in the app's
 * cache folder.
 */
@GlideModule
class CatalogGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(DiskCacheAdapter(context.cacheDir))
    }

    override fun isManifestParsingEnabled(): Boolean = false
}
