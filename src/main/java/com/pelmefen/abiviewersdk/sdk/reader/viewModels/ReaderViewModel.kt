/*
 * Backs the reader screen for one issue. Callers set issueId, and then loadIssueContext and
 * loadBookmarks read from it. The loaded context is used to look up stories for pages. The
 * bookmark cache, keyed by page id, is read by getBookmarksForPage and updated by
 * toggleBookmarkForPage alongside the stored bookmarks. The open, download and share methods build
 * their inputs from the current issue and pages, then hand off to ActivityLauncher,
 * IssueDataManager or a share chooser.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import com.pelmefen.abiviewersdk.IConfigurationProvider
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.sdk.reader.ExtraController
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.enums.BookmarkType
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import java.io.File

class ReaderViewModel : BaseViewModel() {

    var issueId: String? = null

    var issueLabel: String? = null

    var issueContext: IIssueContext? = null
        private set

    var oldQuery: String = ""

    var startingPageId: String? = null
    /**
     * Null until loadBookmarks runs. Until then getBookmarksForPage returns null and
     * toggleBookmarkForPage cannot record changes in the cache.
     */
    private var bookmarkListForPageIdMap: MutableMap<String, MutableList<IBookmark>>? = null
    var pageChangeCount = 0

    fun loadIssueContext() {
        issueContext = issueId?.let { IssueDataManager.instance.getIssueContext(it) }
    }

    /**
     * Rebuilds the whole cache on each call, using only page-type bookmarks. A bookmark that names
     * several pages goes into each of those pages' lists. With no issueId the cache becomes an
     * empty map rather than null.
     */
    fun loadBookmarks() {
        val bookmarkListForPageIdMapTemp: MutableMap<String, MutableList<IBookmark>> =
            LinkedHashMap()
        val mapBookmarks = issueId?.let {
            UserContentDataManager.getInstance().getBookmarksForIssue(it)
        }

        mapBookmarks?.values?.forEach {
            if (it.objectListType == BookmarkType.PAGE) {
                it.objectIdList.forEach { objectId ->
                    var bookmarkList = bookmarkListForPageIdMapTemp[objectId]
                    if (bookmarkList == null) {
                        bookmarkList = ArrayList()
                        bookmarkListForPageIdMapTemp[objectId] = bookmarkList
                    }
                    bookmarkList.add(it)
                }
            }
        }

        bookmarkListForPageIdMap = bookmarkListForPageIdMapTemp
    }

    private var extraController = ExtraController()
    fun onExtraContentClick(context: Context, extraContent: IExtraContent?): Boolean {
        // Null content returns false without reaching the controller; otherwise the controller's
        // answer is returned.
        return if (extraContent != null) extraController.handleExtraClick(context, extraContent) else false
    }

    /**
     * An empty list launches nothing. Otherwise it opens the story of the first page, in the given
     * order, that has any story. If no page has one, or no context is loaded, the launch gets a
     * null story id.
     */
    fun onIssueStoryOpen(context: Context, currentPages: List<IPage>) {
        if (currentPages.isEmpty()) return

        val page: IPage? = currentPages.firstOrNull{ getStoryIdFromPage(it) != null }
        val storyId = page?.let { getStoryIdFromPage(it) }

        ActivityLauncher.getInstance().launchStoryActivity(context, issueId, storyId)
    }

    fun onIssueIndexOpen(
        context: Activity,
        currentPages: List<IPage>,
        goToPageResultHandler: ActivityResultLauncher<Intent>
    ) {
        // Nothing is launched for an empty page list. The application object must implement
        // IConfigurationProvider, or the cast below throws.
        if (currentPages.isEmpty()) return

        ActivityLauncher.getInstance().launchReaderIndexActivityForResult(
            context,
            issueId,
            currentPages,
            (context.application as IConfigurationProvider).indexNewspaperMode,
            goToPageResultHandler
        )
    }

    fun onIssueMosaicOpen(
        context: Activity,
        currentPages: List<IPage>,
        goToPageResultHandler: ActivityResultLauncher<Intent>
    ) {
        if (currentPages.isEmpty()) return

        ActivityLauncher.getInstance().launchReaderMosaicActivityForResult(
            context,
            issueId,
            currentPages,
            goToPageResultHandler
        )
    }

    /**
     * Returns true only when IssueDataManager gives back download info. With no issueId no
     * download starts and the result is false. The label falls back to the raw issue id when the
     * issue or its label is missing.
     */
    fun onIssueDownloadStart(context: Context): Boolean {
        val issue = issueId?.let { CatalogDataManager.getInstance().getIssueById(context, it) }
        val label = issue?.getLabel(CatalogViewModel.formatter) ?: issueId

        val accessTokens = CatalogDataManager.getInstance().testAccessToken
        val downloadInfo = issueId?.let {
            IssueDataManager.instance.downloadIssueStart(
                context,
                it,
                label,
                accessTokens
            )
        }

        return if (downloadInfo != null) {
            true;
        } else {
            false;
        }
    }

    /**
     * Returns the id of the lowest-position story on the page. It returns null when no context is
     * loaded or the page has no stories.
     */
    private fun getStoryIdFromPage(page: IPage): String? {
        var storyId: String? = null
        issueContext?.let {
            val storyList = it.getStoryListForPage(page.id).toMutableList()
            storyList?.sortWith { story1, story2 -> story1.position.compareTo(story2.position) };

            if (storyList != null && storyList.isNotEmpty()) {
                storyId = storyList.firstOrNull()?.id
            }
        }
        return storyId
    }

    /**
     * There are three cases, chosen by the cached entry. With no entry, it adds a bookmark, caches
     * it (as an empty list if the add gave null) and reports true. With a non-empty list, it
     * deletes only the first bookmark, drops the page's whole entry and reports false. With an
     * empty list, it does nothing and the completion is not called.
     */
    fun toggleBookmarkForPage(page: IPage, completion: (Boolean) -> Unit) {
        val bookmarkList: List<IBookmark>? = getBookmarksForPage(page)
        if (bookmarkList == null) {
            val bookmark = UserContentDataManager.getInstance().addBookmarkFor(page)
            val newBookmarkList: MutableList<IBookmark> = ArrayList()
            if (bookmark != null) {
                newBookmarkList.add(bookmark)
            }
            page.id?.let { bookmarkListForPageIdMap?.set(it, newBookmarkList) }
            completion.invoke(true)
        } else if (bookmarkList.isNotEmpty()) {
            val bookmark: IBookmark = bookmarkList.first()
            UserContentDataManager.getInstance().deleteBookmark(bookmark)
            bookmarkListForPageIdMap?.remove(page.id)
            completion.invoke(false)
        }
    }

    fun getBookmarksForPage(page: IPage): List<IBookmark>? {
        return bookmarkListForPageIdMap?.get(page.id)
    }

    /**
     * Shares the page thumbnail with a subject and a body that both take the page label and "app
     * name - issue label". With no thumbnail file, the stream extra is null.
     */
    fun sharePage(context: Context, page: IPage) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        val appName = context.resources.getString(R.string.app_name)

        val pageLabel = page.label
        val issueId = page.issueId.toString()
        val imageFile: File? = page.thumbFile
        val issue = CatalogDataManager.getInstance().getIssueById(context, issueId)
        val issueLabel = issue?.getLabel(CatalogViewModel.formatter)

        val subject = context.resources.getString(
            R.string.vpm_reader_share_page_email_subject,
            "$pageLabel",
            "$appName - $issueLabel"
        );

        val text = context.resources.getString(
            R.string.vpm_reader_share_page_email_body,
            "$pageLabel",
            "$appName - $issueLabel"
        );

        sharingIntent.type = "image/jpg"

        // For API > 23 we must use a content Provider handler
        val imageUri: Uri? = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if(imageFile != null) Utils.getUriForFile(context, imageFile) else null
        } else {
            if(imageFile != null) Uri.fromFile(imageFile) else null
        }

        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri )
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject )
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text )

        context.startActivity(Intent.createChooser(sharingIntent, null ))
    }
}
