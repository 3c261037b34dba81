package com.pelmefen.abiviewersdk.issue.download.service;

import com.pelmefen.abiviewersdk.issue.download.service.DescriptorTaskDescriptor;
import com.pelmefen.abiviewersdk.issue.download.service.IssueDownload;
import com.pelmefen.abiviewersdk.issue.download.service.IIdmServiceCallback;

interface IIdmService {
    void downloadIssueDescriptor(in DescriptorTaskDescriptor desc);
    void downloadIssue(in IssueDownload download);
    void downloadIssueInterrupt(String issueId);
    void gotoPage(String issueId, int pagePosition);
    void gotoStory(String issueId, int storyPosition);
    void registerCallback(IIdmServiceCallback callback);
    void unregisterCallback(IIdmServiceCallback callback);
    void setPriorityToStories(String issueId);
    void setPriorityToPages(String issueId);
    void setPriorityToSearchIndex(String issueId);
}
