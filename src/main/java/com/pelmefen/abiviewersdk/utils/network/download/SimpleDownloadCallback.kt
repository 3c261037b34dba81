/*
 * No-op DownloadCallback in which every hook has an empty body, so it can be passed where a
 * callback is required. The class is final, so it cannot be subclassed.
 */
package com.pelmefen.abiviewersdk.utils.network.download

class SimpleDownloadCallback<T, S, U> : DownloadCallback<T, S, U> {

    override fun onDownloadPreStart(`object`: T, data: S) {}

    override fun onDownloadStart(`object`: T, data: S) {}

    override fun onDownloadProgressChange(`object`: T, data: S, totalSizeBytes: Long, downloadedBytes: Long,
                                          percentage: Int) {
    }

    override fun onDownloadFinish(`object`: T, data: S, result: U) {}

    override fun onDownloadPostFinish(`object`: T, data: S, result: U) {}
}
