/*
 * Callbacks keyed by the image URI, one per load stage. Only onLoadingComplete carries the result,
 * and its bitmap may be null.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

import android.graphics.Bitmap
import android.view.View

/**
 * Reports the stages of an image load for imageUri; view is null when the image is not loaded
 * into a view.
 */
interface ImageLoadingListener {

    fun onLoadingStarted(imageUri: String, view: View?)

    fun onLoadingFailed(imageUri: String, view: View?)

    fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?)

    fun onLoadingCancelled(imageUri: String, view: View?)
}
