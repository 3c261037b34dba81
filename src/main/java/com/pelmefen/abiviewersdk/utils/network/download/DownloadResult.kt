/*
 * Outcome of a download: success, failure or interruption.
 */
package com.pelmefen.abiviewersdk.utils.network.download

enum class DownloadResult {
    SUCCESS, FAILED, INTERRUPTED
}
