/*
 * Reports an issue's download status on the device as a coarse State, plus progress and
 * downloading and readable flags.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface IIssueLocalState {
    val issueId: String?
    val isDownloading: Boolean
    val isReadable: Boolean
    val state: State?

    val downloadProgress: Int

    enum class State {
        NOT_DOWNLOADED,
        DOWNLOADING,
        DOWNLOADING_READABLE,
        READABLE,
        DOWNLOADED,
        DELETING
    }
}
