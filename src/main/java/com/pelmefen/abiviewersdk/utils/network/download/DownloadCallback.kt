/*
 * Generic download lifecycle listener with pre-start, start, byte and percent progress, finish and
 * post-finish hooks, each carrying T and S.
 */
package com.pelmefen.abiviewersdk.utils.network.download

interface DownloadCallback<T, S, U> {
    fun onDownloadPreStart(`object`: T, data: S)
    fun onDownloadStart(`object`: T, data: S)
    fun onDownloadProgressChange(`object`: T, data: S, totalSizeBytes: Long, downloadedBytes: Long, percentage: Int)
    fun onDownloadFinish(`object`: T, data: S, result: U)
    fun onDownloadPostFinish(`object`: T, data: S, result: U)
}
