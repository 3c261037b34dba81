package com.pelmefen.abiviewersdk.issue.download.interfaces

import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.enums.Stages

/**
 * Listener contract for issue download events. Every method receives the issueId, so one listener
 * can follow several issues.
 */
interface IIssueDownloadManagerCallbacks {

    /**
     * Called when the issue download is started.
     * @param issueId
     */
    fun onIssueDownloadStart(issueId: String?)

    /**
     * Called during the downloading to indicate download progress.
     * @param issueId The issue id of what is currently downloading.
     * @param totalWeight The total weight to download.
     * @param downloadedWeight The weight that was already downloaded.
     * @param percentage The download progress percentage.
     */
    fun onIssueDownloadProgressChanged(issueId: String, totalWeight: Long, downloadedWeight: Long, percentage : Int)

    /**
     * Called when the issue download is completed.
     * @param issueId The issueId of what was downloaded.
     */
    fun onIssueDownloadComplete(issueId: String)

    /**
     * Called every time that a download stage is finished.
     * @param issueId The issueId of what was downloaded.
     * @param stageName Enum with the Stage finished.
     * @param result Result of the download stage.
     */
    fun onIssueDownloadStageFinish(issueId: String, stageName: Stages?, result: DownloadStageResult?)

    /**
     * Called every time that the job is stopped.
     * @param issueId The issueId of what was downloaded.
     */
    fun onIssueDownloadStop(issueId: String)

    /**
     * Called every time that the download is paused.
     * @param issueId The issueId of what was downloaded.
     */
    fun onIssueDownloadPause(issueId: String)

    /**
     * Called every time that a raster is downloaded
     * @param issueId The issueId of what was downloaded.
     */
    fun onRasterDownloaded(issueId: String?)

    /**
     * Called every time that a page is downloaded
     * @param issueId The issueId of what was downloaded.
     * @param pageId Page Id.
     * @param totalWeight Total weight that was downloaded.
     * @param downloadedWeight Downloaded weight.
     */
    fun onPageDownloaded(issueId: String, pageId: String?, totalWeight: Long, downloadedWeight: Long)

    /**
     * Called every time that a extra is downloaded
     * @param issueId The issueId of what was downloaded.
     * @param extraId Extra Id.
     * @param totalWeight Total weight that was downloaded.
     * @param downloadedWeight Downloaded weight.
     */
    fun onExtraDownloaded(issueId: String?, extraId: String?, totalWeight: Long, downloadedWeight: Long)

    /**
     * Called every time that a thumbnail is downloaded. pageId is the page id, totalWeight is the
     * total weight and downloadedWeight is the downloaded weight, named as in onPageDownloaded.
     */
    fun onThumbnailDownloaded(issueId: String?, pageId: String?, totalWeight: Long, downloadedWeight: Long)

    /**
     * Called every time that a Search Index is downloaded
     * @param issueId The issueId of what was downloaded.
     * @param totalWeight Total SearchIndex weight that was downloaded.
     * @param downloadedWeight Downloaded weight.
     */
    fun onSearchIndexDownloaded(issueId: String?, totalWeight: Long, downloadedWeight: Long)

    /**
     * Called every time that a story is downloaded
     * @param issueId The issueId of what was downloaded.
     * @param storyId Story Id.
     * @param totalWeight Total weight that was downloaded.
     * @param downloadedWeight Downloaded weight.
     */
    fun onStoryDownloaded(issueId: String, storyId: String?, totalWeight: Long, downloadedWeight: Long)
}
