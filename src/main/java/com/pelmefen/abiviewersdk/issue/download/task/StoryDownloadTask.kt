/*
 * Downloads one issue story as an HTTP task tagged by the story id, and adjusts its scheduling
 * priority from observed viewer state. run passes the optional story directory, the issue id, the
 * story id and the global query string to the shared client. update handles an integer observable
 * holding the shown story position and a boolean observable.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import com.pelmefen.abiviewersdk.issue.download.service.StoryTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableBoolean
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableInteger
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.util.Observable

open class StoryDownloadTask(
    mIssueId: String?,
    story: StoryTaskDescriptor,
    qs: QueryString?,
    private val _priority: Int
) : HttpTask(tag = story.storyId, weight = WEIGHT, maxFailCount = MAX_FAIL_COUNT,priority = _priority) {

    companion object {
        const val WEIGHT = 10
        const val MAX_FAIL_COUNT = 3
    }
    private val mIssueId = mIssueId
    private val mStory = story
    private val mGlobalQs = qs
    /**
     * Read from the descriptor on each access, so update compares against the descriptor's current
     * position.
     */
    private val storyPosition:Int get() = mStory.position

    override fun run(): HttpResponse
    {
        return DownloadWSClientManager.INSTANCE.downloadIssueStory(if(mStory.storyDirPath!=null) File(mStory.storyDirPath) else null,
            mIssueId, mStory.storyId,mGlobalQs?.get(),baseHttpRequestCallback)
    }

    override fun update(observable: Observable?, arg: Any?) {
        // The currently shown story gets the top priority
        if(observable is ObservableInteger)
        {
            // For storyPosition 2, an observed 2 sets priority 0, while any other value leaves
            // priority unchanged rather than restoring it.
            if(observable.value==storyPosition)
                priority=0
        }
        if(observable is ObservableBoolean)
        {
            // True (stories first) forces 0 and false restores the constructor priority. This
            // overrides any earlier position match.
            priority=if(observable.value) 0 else _priority
        }
    }
}
