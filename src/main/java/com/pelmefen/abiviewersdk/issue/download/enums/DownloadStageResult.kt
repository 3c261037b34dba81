package com.pelmefen.abiviewersdk.issue.download.enums

/**
 * Outcome of a single download stage, reported through onIssueDownloadStageFinish.
 */
enum class DownloadStageResult {

    /**
     * Indicates that stage completed successfully and everything is set
     */
    COMPLETE,

    /**
     * Indicates that the stage was complete and most of the files are where they should be, but some files failed to download or be unzipped to their final destination
     */
    COMPLETE_WITH_ERRORS,

    /**
     * Indicates, that the stage failed because the most of files failed to download or be unzipped
     */
    FAILED,

    /**
     * Indicates, that the stage was interrupted
     */
    INTERRUPTED,

    /**
     * Indicates that the stage is PENDING
     */
    PENDING
}
