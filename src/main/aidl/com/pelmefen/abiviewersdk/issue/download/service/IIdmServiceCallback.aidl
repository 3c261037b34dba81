package com.pelmefen.abiviewersdk.issue.download.service;

interface IIdmServiceCallback {
    void notifyDownloadDescriptor(String issueId, String result);
    void notifyDownloadStart(String issueId);
    void notifyDownloadPause(String issueId);
    void notifyDownloadStop(String issueId);
    void notifyDownloadComplete(String issueId);
    void notifyDownloadSearchIndex(String issueId, long searchIndexTotalSize, long searchIndexDownloadedSize);
    void notifyDownloadPage(String issueId, String pageId, long pageTotalSize, long pageDownloadedSize);
    void notifyDownloadThumbnail(String issueId, String pageId, long thumbnailTotalSize, long thumbnailDownloadedSize);
    void notifyDownloadExtra(String issueId, String extraId, long extraTotalSize, long extraDownloadedSize);
    void notifyDownloadStory(String issueId, String storyId, long storyTotalSize, long storyDownloadedSize);
    void notifyDownloadProgressChange(String issueId, long totalWeight, long downloadedWeight, int percentage);
    void notifyDownloadStageFinish(String issueId, String stageName, int stageResult);
}
