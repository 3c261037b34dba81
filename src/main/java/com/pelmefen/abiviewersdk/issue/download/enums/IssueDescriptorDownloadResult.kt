package com.pelmefen.abiviewersdk.issue.download.enums

/**
 * Outcome delivered to OnIssueDescriptorReady.onIssueDescriptorReady once the descriptor step
 * ends.
 */
enum class IssueDescriptorDownloadResult {

    /**
     * issue descriptor was already downloaded and unzipped.
     */
    ALREADY_DOWNLOADED,

    /**
     * issue descriptor was successfully downloaded and unzipped.
     */
    SUCCESS,

    /**
     * issue descriptor was successfully downloaded but could not be unzipped.
     */
    UNZIP_FAILED,

    /**
     * issue descriptor was not successfully downloaded.
     */
    FAILED
}
