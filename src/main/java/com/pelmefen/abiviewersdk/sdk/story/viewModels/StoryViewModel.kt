/*
 * Holds the state of a story screen: the issue and story ids, the issue's story list and a
 * preferences store. load must run before isNightModeSelected can return a stored value instead of
 * its false default. loadStories must run after issueId is set, so that getItemList has stories to
 * wrap. getItemList turns each story into a pager item whose URI points at story.html inside that
 * story's directory, taken from the issue's filesystem descriptor. onMoveToItem maps a pager item
 * back to a story by its id and asks the issue data manager to download that story first.
 */
package com.pelmefen.abiviewersdk.sdk.story.viewModels

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.Html
import android.text.Spanned

import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.story.adapter.StoryViewPagerAdapter
import com.pelmefen.abiviewersdk.ui.BaseViewModel

import java.net.URI

class StoryViewModel : BaseViewModel() {

    var issueId: String? = null
    private var prefs: SharedPreferences? = null
    fun getPrefs() = prefs
    var storyId: String? = null

    /**
     * Stays null until loadStories runs, and is null again if that call finds no issue id or no
     * issue context.
     */
    var storyList: List<IStory>? = null

    /**
     * Returns false when load has not been called yet or when the key has never been written.
     */
    val isNightModeSelected: Boolean
        get() = prefs?.getBoolean("shp_is_night_mode", false) ?: false

    /**
     * Builds a new list on each call and returns it empty when issueId or storyList is null. The
     * descriptor is fetched once per call and shared by every item built in that call.
     */
    fun getItemList(): List<StoryViewPagerAdapter.Item> {
            val items = mutableListOf<StoryViewPagerAdapter.Item>()
            issueId?.let {
                val desc = FileManager.getInstance().getIssueFilesystemDescriptor(it)
                storyList?.let { s ->
                    for (story in s) {
                        val item = object : StoryViewPagerAdapter.Item {
                            override fun getId(): String {
                                // A story with no id gets an empty id, and the same empty value is
                                // used to resolve its directory.
                                return story.id ?: ""
                            }

                            override fun getTitle(): Spanned {
                                // The flag overload needs API 24 (N), so older devices fall back
                                // to the deprecated one-argument form.
                                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Html.fromHtml(story.heading, Html.FROM_HTML_MODE_LEGACY)
                                } else {
                                    @Suppress("DEPRECATION")
                                    Html.fromHtml(story.heading)
                                }
                            }

                            override fun getURI(): URI {
                                // The path is resolved on each call, not when the item is built,
                                // so every bind of the page reads the descriptor again.
                                return URI.create("file:///${desc.getStoryDir(story.id ?: "", false).absolutePath}/story.html")
                            }
                        }
                        items.add(item)
                    }
                }
            }
            return items
        }

    fun load(context: Context) {
        // Opens a private preferences file, which getPrefs and isNightModeSelected read
        // afterwards.
        prefs = context.getSharedPreferences("shp_story_settings", Context.MODE_PRIVATE)
    }

    fun loadStories() {
        // Replaces any earlier list; the result is null when issueId is null or the issue manager
        // has no context for it.
        storyList = issueId?.let {
            IssueDataManager.getInstance().getIssueContext(it)?.storyList
        }
    }

    /**
     * Returns null when issueId is null or the catalog has no issue with that id; the label is
     * formatted with CatalogViewModel's shared formatter.
     */
    fun getIssueLabel(context: Context): String? {
        return issueId?.let {
            CatalogDataManager.getInstance().getIssueById(context, it)
                ?.getLabel(CatalogViewModel.formatter)
        }
    }

    /**
     * Prioritizes the download of the story shown by the given item.
     * @param item The new story shown
     */
    fun onMoveToItem(item: StoryViewPagerAdapter.Item?) {
        // The story is looked up by the item's id in the issue's story map; nothing happens if
        // issueId, the context or the matching story is missing.
        val story = issueId?.let {
            IssueDataManager.getInstance().getIssueContext(it)?.storyMap?.get(item?.getId())
        }
        story?.let {
            IssueDataManager.getInstance().prioritizeDownloadForStory(issueId, it)
        }
    }
}
