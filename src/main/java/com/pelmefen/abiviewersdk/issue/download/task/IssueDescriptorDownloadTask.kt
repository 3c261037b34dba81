/*
 * Abstract base for issue descriptor downloads, tagged by issue id with weight 100;
 * isReschedulable turns false after one incrementFailCount.
 */
package com.pelmefen.abiviewersdk.issue.download.task

abstract class IssueDescriptorDownloadTask(
        issueId:String?,_priority:Int):HttpTask(tag = issueId,weight = WEIGHT,maxFailCount = MAX_FAIL_COUNT, priority = _priority) {

    companion object {
        const val WEIGHT = 100
        const val MAX_FAIL_COUNT = 1
    }
    var issueId: String? = null

}
