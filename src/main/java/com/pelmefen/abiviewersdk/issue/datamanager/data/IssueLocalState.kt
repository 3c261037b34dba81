/*
 * Records one issue's download state and progress. The chainable setters return the same instance,
 * and isDownloading and isReadable are derived from state on each read.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState

class IssueLocalState @JvmOverloads constructor(
    override var issueId: String,
    override var state: IIssueLocalState.State = IIssueLocalState.State.NOT_DOWNLOADED,
    override var downloadProgress: Int = 0
) : IIssueLocalState {
    fun setState(state: IIssueLocalState.State): IssueLocalState {
        this.state = state
        return this
    }

    fun setDownloadProgress(progress: Int): IssueLocalState {
        this.downloadProgress = progress
        return this
    }

    override fun toString(): String {
        // Download progress is left out of the text.
        return "IssueId: $issueId, state: $state"
    }

    override val isDownloading: Boolean get() {
        return state === IIssueLocalState.State.DOWNLOADING || state === IIssueLocalState.State.DOWNLOADING_READABLE
    }

    /**
     * DOWNLOADING_READABLE counts as both downloading and readable, so both properties are true
     * for it at once.
     */
    override val isReadable: Boolean get() {
        return state === IIssueLocalState.State.READABLE
                || state === IIssueLocalState.State.DOWNLOADING_READABLE
                || state === IIssueLocalState.State.DOWNLOADED
    }
}
