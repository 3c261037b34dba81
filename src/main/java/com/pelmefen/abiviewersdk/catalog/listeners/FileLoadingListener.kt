/*
 * Callback for a file load that receives a possibly null file or a failure.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

import java.io.File

interface FileLoadingListener {

    fun onLoadingComplete(file: File?)

    fun onLoadingFail()

}
