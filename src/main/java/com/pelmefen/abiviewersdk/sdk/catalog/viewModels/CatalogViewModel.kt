/*
 * Builds the issue, note, bookmark and filter lists that the catalog screens show, reading from
 * the shared catalog, issue, user content, file and magazine singletons. The newsstand fragments
 * call the overloaded getIssueList methods, which find the fragment's panel from its numeric tag
 * and then narrow that panel's issues by publication day or selected edition. Each issue list that
 * is returned also starts a price request in viewModelScope; the list is returned before that
 * request finishes. fetchCatalog reports its outcome only through fetchCatalogResultLiveData, as
 * SUCCESS or FAIL.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.viewModels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.fragments.AbsNewsstandIssueFragment
import com.pelmefen.abiviewersdk.catalog.fragments.MyLibraryIssueFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueFilterGridFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueMainFragment
import com.pelmefen.abiviewersdk.catalog.fragments.NewsstandIssueSortGridFragment
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.entitlements.models.ItemAccessTokens
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.sdk.catalog.panels.CatalogPanel
import com.pelmefen.abiviewersdk.sdk.config.UIConfigurationManager
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote
import com.pelmefen.abiviewersdk.userContent.interfaces.IUserContentDataManager
import com.pelmefen.abiviewersdk.utils.datetime.isSameDay
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.livedata.Event
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import timber.log.Timber

class CatalogViewModel() : BaseViewModel() {

    companion object {
        /**
         * Passed as the third argument of getThumbFile for every note and bookmark thumbnail.
         */
        private const val PAGE_SIZE = 250
        /**
         * A new instance on each read, in the default locale, as SimpleDateFormat is not safe across
         * threads. Z expects a numeric zone offset such as +0100.
         */
        internal val formatter: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault())
        /**
         * Same pattern as formatter, but one instance is built on first read and then reused by
         * getSelectingCriteriaList.
         */
        internal val criteriaFormatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault()) }
    }

    /**
     * Posted once per network fetch that fetchCatalog starts, with SUCCESS or FAIL; nothing is
     * posted when fetchCatalog returns early because there is no connection.
     */
    internal val fetchCatalogResultLiveData = MutableLiveData<Event<ICatalogDataManager.FetchCatalogResultState>>()
    internal var magazineId: String? = null
        private set
    internal var oldMagazineId: String? = null

    /**
     * Reads and writes go straight to magazineId, so this is the writable view of that field
     * outside the class.
     */
    internal var currentMagazineId: String?
        get() = magazineId
        set(value) { magazineId = value }
    
    /**
     * Returns the issue list for MyLibrary fragment (only items downloading or downloaded)
     *
     * @param context the current context
     * @return a list of IIssue
     */
    private fun getIssueListForMyLibrary(context: Context): List<IIssue> {
        // An issue with a null id gets a null state, which is not NOT_DOWNLOADED, so such an issue
        // is kept. A missing catalog list yields an empty list.
        return CatalogDataManager.getInstance().getIssueList(context)
            ?.filter { issue ->
                //Keep only downloading/downloaded/.. items
                val state = issue.id?.let { issueId ->
                    IssueDataManager.getInstance().getIssueLocalState(issueId).state
                }
                state != IIssueLocalState.State.NOT_DOWNLOADED
            }
            ?.toList() ?: listOf()
    }

    /**
     * Downloads a specific issue
     *
     * @param context the current context
     * @param issueId the issue id
     * @return boolean (whether or not the issue download start has succeed)
     */
    fun downloadIssue(context: Context, issueId: String?): Boolean {
        // The label falls back to the raw id when the catalog has no issue for it.
        val issueById: IIssue? = issueId?.let { CatalogDataManager.getInstance().getIssueById(context, it) }
        val issueName: String? = if (issueById != null) issueById.getLabel(formatter) else issueId
        val itemAccessTokens: ItemAccessTokens? = CatalogDataManager.getInstance().testAccessToken

        // The && short-circuits, so a null id returns false without starting any download.
        return issueId != null && IssueDataManager.getInstance()
            .downloadIssueStart(context, issueId, issueName, itemAccessTokens)
    }

    /**
     * Fetch the catalog
     *
     * @param context the current context
     */
    fun fetchCatalog(context: Context) {
        // Returns without posting anything, so observers of fetchCatalogResultLiveData see no
        // result while offline.
        if (!NetworkUtils.checkConnection(context)) {
            return
        }

        val fetchCatalogDescriptor: WSCatalogDescriptor = WSCatalogDescriptor()
            .setApplicationId(CatalogDataManager.getInstance().configuration.appId.toString())
            .setPlatform(CatalogDataManager.getInstance().configuration.platform.toString())
            .setLevel("full")


        // The data passed to each callback is ignored, and fixed SUCCESS or FAIL values are
        // posted. postValue is used because it can be called from any thread.
        CatalogDataManager.getInstance().fetchCatalog(context, fetchCatalogDescriptor, object :
            OnFetchDataListener<ICatalogDataManager.FetchCatalogResultState> {
            override fun onFetchSuccess(data: ICatalogDataManager.FetchCatalogResultState) {
                fetchCatalogResultLiveData.postValue(Event(ICatalogDataManager.FetchCatalogResultState.SUCCESS))
            }

            override fun onFetchError(data: ICatalogDataManager.FetchCatalogResultState, error: Throwable?) {
                fetchCatalogResultLiveData.postValue(Event(ICatalogDataManager.FetchCatalogResultState.FAIL))
            }
        })

    }

    /**
     * Returns the item list for Note Archive Fragment
     *
     * @param context the current context
     * @return a list of NoteArchiveGridAdapter.IItem
     */
    fun getNoteItemList(context: Context): List<NoteArchiveGridAdapter.IItem> {
        val noteItemList: MutableList<NoteArchiveGridAdapter.IItem> = mutableListOf()
        // Only issues in the DOWNLOADED state can contribute notes, so notes on issues still
        // downloading are left out.
        val issueList: List<IIssue>? =
            CatalogDataManager.getInstance().getIssueListForState(context, IIssueLocalState.State.DOWNLOADED)
        val userContentDataManager: IUserContentDataManager = UserContentDataManager.getInstance()
        val fileManager: FileManager = FileManager.getInstance()

        if (issueList != null) {
            for (issue in issueList) {
                val noteList: Map<String, INote>? = issue.id?.let { issueId ->
                    userContentDataManager.getNotesForIssue(issueId)
                }

                // Issues without notes add neither a header nor items, so each header is always
                // followed by at least one note.
                if (noteList != null && noteList.isNotEmpty()) {
                    noteItemList.add(
                        NoteArchiveGridAdapter.ItemHeader(
                            "${issue.id}",
                            "${issue.getLabel(formatter)}",
                        )
                    )

                    val sectionItemList: MutableList<NoteArchiveGridAdapter.Item<INote>> = mutableListOf()
                    // The thumbnail comes from the note's own issue folder and its first object
                    // id.
                    for (note: INote in noteList.values) {
                        sectionItemList.add(
                            NoteArchiveGridAdapter.Item(
                                note.id,
                                note.title,
                                note.data,
                                fileManager.getIssueFilesystemDescriptor(note.issueId)
                                    .getThumbFile(note.objectIdList.first(),
                                        PAGE_SIZE, false),
                                note,
                                note.position,
                                "${note.position + 1}",
                            )
                        )
                    }

                    // Orders each issue's notes by position. The order of the underlying map is
                    // not relied on.
                    sectionItemList.sortWith { o1, o2 -> o1.position.toInt() - o2.position.toInt() }

                    noteItemList.addAll(sectionItemList)
                }
            }
        }

        return noteItemList.toList()
    }

    /**
     * Returns the item list for Bookmark Archive Fragment
     *
     * @param context the current context
     * @return a list of BookmarkArchiveGridAdapter.IItem
     */
    fun getBookmarkItemList(context: Context): List<BookmarkArchiveGridAdapter.IItem> {
        val bookmarkItemList: MutableList<BookmarkArchiveGridAdapter.IItem> = mutableListOf()
        // Built the same way as getNoteItemList: one header per downloaded issue that has
        // bookmarks, followed by that issue's bookmarks sorted by position, with no page-number
        // label.
        val issueList : List<IIssue>? =
            CatalogDataManager.getInstance().getIssueListForState(context, IIssueLocalState.State.DOWNLOADED)
        val userContentDataManager: IUserContentDataManager = UserContentDataManager.getInstance()
        val fileManager: FileManager = FileManager.getInstance()

        if (issueList != null) {
            for (issue in issueList) {
                val bookmarkList: Map<String, IBookmark>? = issue.id?.let { issueId ->
                    userContentDataManager.getBookmarksForIssue(issueId)
                }

                if (bookmarkList != null && bookmarkList.isNotEmpty()) {
                    bookmarkItemList.add(
                        BookmarkArchiveGridAdapter.ItemHeader(
                            "${issue.id}",
                            "${issue.getLabel(formatter)}",
                        )
                    )

                    val sectionItemList: MutableList<BookmarkArchiveGridAdapter.Item<IBookmark>> = mutableListOf()
                    for (bookmark: IBookmark in bookmarkList.values) {
                        sectionItemList.add(
                            BookmarkArchiveGridAdapter.Item(
                                bookmark.id,
                                bookmark.title,
                                fileManager.getIssueFilesystemDescriptor(bookmark.issueId)
                                    .getThumbFile(bookmark.objectIdList.first(),
                                        PAGE_SIZE, false),
                                bookmark,
                                bookmark.position,
                            )
                        )
                    }

                    sectionItemList.sortWith { o1, o2 -> o1.position.toInt() - o2.position.toInt() }

                    bookmarkItemList.addAll(sectionItemList)
                }
            }
        }

        return bookmarkItemList.toList()
    }

    /**
     * Returns a list of issues for Sort Grid Fragment
     *
     * @param context the current context
     * @param sortCriteria the SortCriteria used to sort the list
     * @return a list of IIssue
     */
    fun getIssueList(
        fragment: NewsstandIssueSortGridFragment,
        context: Context?,
        sortCriteria: NewsstandIssueSortGridFragment.SortCriteria?)
    :
            List<IIssue> {
        val issueList: ArrayList<IIssue>?
        val panel: CatalogPanel? = getCatalogPanelConfigurationForFragment(fragment)

        // Only a panel tagged "today" builds a list. Any other panel, or a fragment with no panel,
        // ends with an empty list.
        if (panel != null && "today" == panel.tag) {
            // Create Today editions
            val loadTimer: Stopwatch = Stopwatch.create("onGetIssueList").start()
            val wsIssues: List<IIssue> = getIssueListForFragmentConfig(fragment, context)
                ?: emptyList()
            issueList = ArrayList()

            if (wsIssues.isNotEmpty()) {
                // With isOnlyToday the reference day is the current day. Otherwise it is the
                // publication day of the first issue in the panel's list. If that date is missing
                // or fails to parse, lastDate is null and no issue is added.
                val lastDate = if (panel.isOnlyToday) Date() else try {
                    wsIssues.first().publicationDate?.let { formatter.parse(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                lastDate?.let { last ->
                    Timber.d("lastDate: %s", last)
                    // Keeps issues whose publication date falls on the same calendar day as
                    // lastDate. An issue whose date fails to parse is skipped, and the loop goes
                    // on with the rest.
                    for (wsIssue in wsIssues) {
                        try {
                            val issueDate: Date? = wsIssue.publicationDate?.let { formatter.parse(it) }
                            if (issueDate != null && last.isSameDay(issueDate)) {
                                issueList.add(wsIssue)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            loadTimer.split()
                .logTotalTime()
        } else {
            issueList = null
        }

        val finalIssueList: MutableList<IIssue> = issueList ?: ArrayList()

        // Issues of the selected edition come first
        if (sortCriteria != null) {
            // Moves the selected edition's issues to the front. Equal pairs compare as 0, and
            // sortWith on a MutableList is stable, so each group keeps its order. For example,
            // editions [B1, A1, B2, A2] with A selected become [A1, A2, B1, B2].
            finalIssueList.sortWith { o1, o2 ->
                when {
                    sortCriteria.id == o1.magazineEditionId && sortCriteria.id == o2.magazineEditionId -> 0
                    sortCriteria.id == o1.magazineEditionId -> -1
                    sortCriteria.id == o2.magazineEditionId -> 1
                    else -> 0
                }
            }
        }

        // Prices are requested even when the list is empty.
        requestIssuePrices(context, finalIssueList)

        return finalIssueList
    }

    /**
     * Returns a list of issues for Main Fragment
     *
     * @param context the current context
     * @return a list of IIssue
     */
    fun getIssueList(fragment: NewsstandIssueMainFragment, context: Context): List<IIssue>? {
        // Only the panel-based path below logs this timer. The My Library and test catalog returns
        // leave it unused.
        val loadTimer = Stopwatch.create("onGetIssueList").start()

        // My Library shows only the local issues
        if (fragment is MyLibraryIssueFragment) {
            // Checked before test catalog mode, so My Library shows only non-NOT_DOWNLOADED issues
            // even in test mode. Neither early return requests prices.
            return getIssueListForMyLibrary(context)
        }

        // If test catalog mode is enabled, return the whole issue list
        if (CatalogDataManager.getInstance().isTestCatalogModeEnabled) {
            return CatalogDataManager.getInstance().getIssueList(context)
        }

        val issueList: List<IIssue>? = getIssueListForFragmentConfig(fragment, context)
        // A fragment without a matching panel, or whose panel has excluded magazine ids but no
        // magazine ids, ends up here. It is logged and then treated as an empty list.
        if (issueList == null) {
            Timber.w("Fragment %s not handle for return issue list!", fragment.javaClass)
        }
        loadTimer.split("issue list created").logLastSplit()

        val finalIssueList: List<IIssue> = issueList ?: emptyList()

        requestIssuePrices(context, finalIssueList)
        loadTimer.split()
            .logTotalTime()
        return finalIssueList
    }

    /**
     * Returns a list of issues for Filter Grid Fragment
     *
     * @param context the current context
     * @param selectCriteria the criteria use to filter the issue list
     * @return a list of IIssue
     */
    fun getIssueList(
        fragment: NewsstandIssueFilterGridFragment,
        context: Context,
        selectCriteria: String?)
    :
            List<IIssue> {

        val loadTimer = Stopwatch.create("getIssueList:NewsstandIssueFilterGridFragment").start()
        val issueList: MutableList<IIssue> = mutableListOf()

        // With no criterion selected, no issue can match, so the empty list is returned and no
        // prices are requested.
        if (selectCriteria == null) return issueList

        getIssueListForFragmentConfig(fragment, context)?.forEach { wsIssue ->
            val convertedDate: Date? = try {
                // A fresh formatter for each issue, with the same pattern as formatter.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault())
                wsIssue.publicationDate?.let { dateFormat.parse(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // Formats the date in the same FULL default-locale style as getSelectingCriteriaList,
            // so a criterion taken from that list matches here. The comparison ignores case
            // because the criteria strings have their first letter capitalized.
            val stringDate: String? = convertedDate?.let {
                DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault())
                    .format(it)
            }

            // An issue with no date or an unparsable date gives a null stringDate, which never
            // equals the lowercased criterion.
            if (selectCriteria.lowercase() == stringDate?.lowercase()) {
                issueList.add(wsIssue)
            }
        }

        loadTimer.split()
            .logTotalTime()

        requestIssuePrices(context, issueList)
        return issueList
    }

    /**
     * Returns a list of selecting criteria for Filter Grid Fragment
     *
     * @param context the current context
     * @return a list of selecting criteria
     */
    fun getSelectingCriteriaList(fragment: NewsstandIssueFilterGridFragment, context: Context): List<String> {
        val loadTimer = Stopwatch.create("getSelectingCriteriaList").start()

        val issueList: List<IIssue>? = getIssueListForFragmentConfig(fragment, context)

        // A LinkedHashSet drops repeated days and keeps the first-seen order of the issue list.
        val dateSet = LinkedHashSet<String>()
        issueList?.forEach { wsIssue ->
            try {
                // A null publicationDate becomes the text "null" through the template. That text
                // fails to parse, the exception is caught below, and the issue adds no day.
                val convertedDate: Date? = criteriaFormatter.parse("${wsIssue.publicationDate}")
                StringUtils.capitalizeFirstLetter(
                    convertedDate?.let {
                        DateFormat.getDateInstance(
                            DateFormat.FULL,
                            Locale.getDefault()
                        ).format(it)
                    }
                )?.let { stringDate ->
                    dateSet.add(stringDate)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Timber.d("DATE SET: %s", dateSet)
        val uniqueIssueList = dateSet.toMutableList()
        loadTimer.split()
            .logTotalTime()
        // The first date is left out of the criteria
        if (uniqueIssueList.isNotEmpty()) uniqueIssueList.removeAt(0)
        return uniqueIssueList
    }

    /**
     * Returns a list of SortCriteria used by Sort Grid Fragment
     *
     * @param context the current context
     * @return a list of SortCriteria
     */
    fun getSortCriteriaList(context: Context): List<NewsstandIssueSortGridFragment.SortCriteria> {
        // When the magazine manager is initialized, only editions of the current magazine are
        // kept, compared without regard to case, and editions with a null id or name are skipped.
        return if (MagazineDataManager.getInstance().isInit(context)) {
            val magazineId: String? = MagazineDataManager.getInstance().getMagazineId(context)
            val allSortCriteriaList: MutableList<NewsstandIssueSortGridFragment.SortCriteria> =
                mutableListOf()

            CatalogDataManager.getInstance().magazineEditionMap?.values?.forEach { edition ->
                if (magazineId.equals(edition.magazineId, true)) {
                    edition.id?.let { id ->
                        edition.name?.let { name ->
                            allSortCriteriaList.add(
                                NewsstandIssueSortGridFragment.SortCriteria(
                                    id,
                                    name
                                )
                            )
                        }
                    }
                }
            }

            allSortCriteriaList
        } else {
            val allSortCriteriaList: MutableList<NewsstandIssueSortGridFragment.SortCriteria> =
                mutableListOf()

            // Without an initialized magazine manager, every edition is listed. A null id or name
            // becomes the text "null" through the templates.
            CatalogDataManager.getInstance().magazineEditionMap?.values?.forEach { edition ->
                allSortCriteriaList.add(
                    NewsstandIssueSortGridFragment.SortCriteria(
                        "${edition.id}",
                        "${edition.name}"
                    )
                )
            }

            allSortCriteriaList
        }
    }

    /**
     * Returns the issue label of an issue
     *
     * @param context the current context
     * @param issueId the issue ID
     * @return the issue label
     */
    fun getIssueLabel(context: Context, issueId: String?): String? {
        // Returns null when issueId is null or the catalog has no issue with that id.
        return issueId?.let {
            CatalogDataManager.getInstance().getIssueById(context, it)?.getLabel(formatter)
        }
    }

    private fun getIssueListForFragmentConfig(
        fragment: AbsNewsstandIssueFragment<*>,
        context: Context?): List<IIssue>? {

        // Explicit magazine ids take priority. With neither magazine ids nor excluded ids set, the
        // whole catalog is returned. A panel that has only excluded ids, or a missing panel,
        // returns null, which every caller handles.
        val catalogPanel: CatalogPanel? = getCatalogPanelConfigurationForFragment(fragment)

        if (catalogPanel != null ) {
            Timber.d(
                "getIssueListForFragmentConfig - panel.getMagazineIds(): %s",
                catalogPanel.magazineIds
            )
            if (catalogPanel.magazineIds != null) {
                return CatalogDataManager.getInstance()
                    .getIssueListForMagazineIds(context, catalogPanel.magazineIds)
            } else if (catalogPanel.excludedMagazineIds == null) {
                return CatalogDataManager.getInstance().getIssueList(context)
            }
        }

        return null
    }

    private fun requestIssuePrices(context: Context?, issueList: List<IIssue>) {
        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared,
        // and the caller does not wait for it.
        viewModelScope.launch {
            CatalogDataManager.getInstance().requestIssuePrices(context, issueList)
        }
    }

    // The fragment tag holds the index of the panel in the panels configuration
    private fun getCatalogPanelConfigurationForFragment(fragment: BaseFragment<*>): CatalogPanel? {
        var fragmentTag: Int = -1

        try {
            // A null tag and a non-numeric tag both leave -1, so such a fragment gets no panel.
            fragmentTag =  fragment.fragmentTag?.toInt() ?: -1
        } catch (e: NumberFormatException) {
            Timber.w("Not a panel fragment generated from panels configuration");
        }

        // A tag such as "2" selects the third panel in the configured list. A missing
        // configuration or panel list returns null.
        return if (fragmentTag > -1) UIConfigurationManager.getInstance().catalogPanelsConfig?.panels?.let { panels ->
                panels.get(fragmentTag)
            }
        else null
    }

}
