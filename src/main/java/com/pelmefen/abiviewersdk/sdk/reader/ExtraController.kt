/*
 * Sends a click on an issue's extra content to a screen chosen by content type. A story opens the
 * story activity with the issue id and the story id of its story definition, while video, gallery,
 * audio, HTML and link extras all open the extra activity with the issue id and extra id. Each
 * handler logs the extra and then launches through the ActivityLauncher singleton.
 */
package com.pelmefen.abiviewersdk.sdk.reader

import android.content.Context

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent.Type
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher

import timber.log.Timber

class ExtraController {
    /**
     * Returns true once one of the six handlers has run, and false, after logging, for any other
     * type.
     */
    fun handleExtraClick(context: Context, extraContent: IExtraContent): Boolean {
        when (extraContent.type) {
            Type.STORY -> handleExtraStoryClick(context, extraContent)
            Type.VIDEO -> handleExtraVideoClick(context, extraContent)
            Type.GALLERY -> handleExtraGalleryClick(context, extraContent)
            Type.AUDIO -> handleExtraAudioClick(context, extraContent)
            Type.HTML -> handleExtraHTMLClick(context, extraContent)
            Type.LINK -> handleExtraLinkClick(context, extraContent)
            else -> {
                Timber.d("Unhandled extra $extraContent")
                return false
            }
        }
        return true
    }

    private fun handleExtraStoryClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraStoryClick: $extra")
        // A missing story definition passes a null story id to the launcher.
        ActivityLauncher.getInstance()
            .launchStoryActivity(context, extra.issueId, extra.definitionForStory?.storyId)
    }

    private fun handleExtraVideoClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraVideoClick: $extra")
        ActivityLauncher.getInstance().launchExtraActivity(context, extra.issueId, extra.id)
    }

    private fun handleExtraGalleryClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraGalleryClick: $extra")
        ActivityLauncher.getInstance().launchExtraActivity(context, extra.issueId, extra.id)
    }

    private fun handleExtraAudioClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraAudioClick: $extra")
        ActivityLauncher.getInstance().launchExtraActivity(context, extra.issueId, extra.id)
    }

    private fun handleExtraHTMLClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraHTMLClick: $extra")
        ActivityLauncher.getInstance().launchExtraActivity(context, extra.issueId, extra.id)
    }

    private fun handleExtraLinkClick(context: Context, extra: IExtraContent) {
        Timber.d("handleExtraLinkClick: $extra")
        ActivityLauncher.getInstance().launchExtraActivity(context, extra.issueId, extra.id)
    }
}
