/*
 * Drives the app under Robolectric against a local stub server: setUp opens the splash screen,
 * hands its started intent to the catalog for one magazine, and makes sure one issue is downloaded
 * before any test runs. Robolectric only records activities started through ActivityLauncher. Each
 * helper therefore reads the catalog's next started intent and builds the activity from it with
 * open, which also keeps the controller for tearDown. Tests add bookmarks and notes through the
 * reader's view model, NoteActivity or the data manager. They read the results back as the visible
 * texts of the archive lists, idling the main looper first so that posted updates have landed.
 */
package com.pelmefen.abiviewersdk.userContent

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.NoteActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderArchiveActivity
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderViewModel
import com.pelmefen.abiviewersdk.sdk.splash.activity.SplashActivity
import com.pelmefen.abiviewersdk.utils.widget.drawer.Drawer
import com.pelmefen.abiviewersdk.chooseMagazine
import com.pelmefen.abiviewersdk.hostApp
import com.pelmefen.abiviewersdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Bookmarks and notes on a downloaded issue, through the reader's view model, NoteActivity, the per-issue
 * ReaderArchiveActivity and the catalog drawer's archive; deleting the issue from the catalog.
 */
@RunWith(RobolectricTestRunner::class)
class UserContentTest {
    /**
     * Application context, used only to look up the expected toast strings.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The one issue every test works on; setUp downloads it and pages() reads its page list.
     */
    private val id = "hg-2024-01"
    /**
     * Set in setUp and used as the context that launches the archive and note activities, so their
     * intents are recorded on it.
     */
    private lateinit var catalog: CatalogActivity
    /**
     * Every controller built by open, in build order; tearDown walks it backwards so later
     * activities go down before the ones that started them.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * setup() runs create, start and resume, and visible() attaches the window so views can be
     * laid out and report isShown; the intent is null only for the splash screen.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().visible().get()

    /** Archive fragments stay registered with the (static) data manager until their activity is destroyed. */
    @After
    fun tearDown() = opened.reversed().forEach { it.pause().stop().destroy() }

    /**
     * The catalog as the splash screen fetches it and the chooser opens it, and the issue downloaded as the catalog's
     * download action starts it.
     */
    @Before
    fun setUp() {
        // The splash screen and the download both fetch from this server, so it must be up before
        // any activity opens.
        StubServer.ensureRunning()
        hostApp()
        val splash = open(SplashActivity::class.java, null)
        // The catalog is built from the splash screen's first started intent, passed through
        // chooseMagazine with "mag-harbour", rather than being started by Robolectric itself.
        catalog = open(CatalogActivity::class.java, chooseMagazine(waitFor { shadowOf(splash).nextStartedActivity }, "mag-harbour"))
        // The data manager is static, so a page list left by an earlier test means the issue is
        // already there and the download is skipped.
        if (IssueDataManager.instance.getIssueContext(id)?.pageList == null) catalog.actionIssueDownload(id)
        // takeIf gives null for every state but DOWNLOADED, which is what the block returns while
        // the download is still running.
        waitFor(60) { IssueDataManager.instance.getIssueLocalState(id).state.takeIf { it == State.DOWNLOADED } }
    }

    /**
     * The main looper is paused under Robolectric; this advances its clock by 100 ms and runs
     * whatever is due, so posted list updates and click handlers take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Ordered by position, so index 0 is the issue's first page; the !! throws if setUp did not
     * leave the issue loaded.
     */
    private fun pages() = IssueDataManager.instance.getIssueContext(id)!!.pageList!!.sortedBy { it.position }

    private fun readerArchive(): ReaderArchiveActivity {
        // Robolectric does not start the launched activity, so the next line builds it from the
        // intent recorded on the catalog.
        ActivityLauncher.getInstance().launchReaderArchiveActivity(catalog, id)
        return open(ReaderArchiveActivity::class.java, shadowOf(catalog).nextStartedActivity)
    }

    /**
     * Depth-first, in child order; a view that matches is returned alone and its children are not
     * searched, so nested matches are not found.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Only views actually shown count, so rows in a hidden pager page or closed drawer give no
     * text; the order is tree order, so the list's top row comes first.
     */
    private fun texts(view: View) = views(view, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    private fun tap(list: RecyclerView, row: View) {
        // Idling first lets pending layout finish, so the row's bounds are current.
        idle()
        // The row's left and top are relative to its parent, which is the list itself, so this is
        // the row's centre in the list's coordinates.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 10 ms after the down at the same point, so the list sees a tap, not a drag
        // or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
        // Idling after the tap runs the click handler and anything it posts.
        idle()
    }

    private fun openDrawerItem(title: Int) {
        // single() throws unless the catalog holds exactly one Drawer.
        val drawer = views(catalog.window.decorView, Drawer::class.java).single().recyclerView
        // Matches the item by its exact title text; first() throws if no row carries that title.
        val item = views(drawer, TextView::class.java).first { it.text == catalog.getString(title) }
        // The TextView may sit deep inside its row, so the containing item view is tapped instead.
        tap(drawer, drawer.findContainingItemView(item)!!)
    }

    @Test
    fun bookmarksOnTwoPagesShowInBothArchivesAndRemovingOneLeavesTheOther() {
        // A fresh view model pointed at the issue, with its page context and stored bookmarks
        // loaded before any toggle.
        val reader = ReaderViewModel().apply { issueId = id; loadIssueContext(); loadBookmarks() }
        // Destructuring needs at least three pages; the second is skipped so the archive shows a
        // gap between the two bookmarked pages.
        val (first, _, third) = pages()
        // Collects each toggle's callback value: true when a bookmark was added, false when one
        // was removed.
        val added = mutableListOf<Boolean>()
        reader.toggleBookmarkForPage(first) { added += it }
        reader.toggleBookmarkForPage(third) { added += it }
        assertEquals(listOf(true, true), added)

        // The catalog drawer's Bookmarks item opens the whole-library archive.
        openDrawerItem(R.string.vpm_vdk_sidemenu_item_bookmarks_title)
        // The drawer item has just shown the library archive inside the catalog, so its list is
        // looked up there.
        val library = catalog.findViewById<RecyclerView>(R.id.usco_archive_bookmark_recycler_view)
        val archive = readerArchive()
        val issueArchive = archive.findViewById<RecyclerView>(R.id.usco_archive_bookmark_recycler_view)
        // The issue archive lists exactly the two bookmarked labels, in page order.
        assertEquals(listOf(first.label, third.label), texts(issueArchive))
        // The library archive spans every issue, so it is only required to contain both labels.
        assertTrue(texts(library).containsAll(listOf(first.label, third.label)))

        // The reader sees the stored bookmark and removes it; both archives follow.
        val reopened = ReaderViewModel().apply { issueId = id; loadIssueContext(); loadBookmarks() }
        // This view model loads the bookmark from storage, so toggling the first page now removes
        // it and reports false.
        reopened.toggleBookmarkForPage(first) { added += it }
        assertEquals(false, added.last())
        // Both archives update through posted work, which runs only when the looper is idled.
        idle()
        assertEquals(listOf(third.label), texts(issueArchive))
        assertFalse(texts(library).contains(first.label))
        assertTrue(texts(library).contains(third.label))

        // Tapping the bookmark returns to its page.
        tap(issueArchive, issueArchive.getChildAt(0))
        // After the removal the third page's bookmark is the only row, so child 0 is that row and
        // its page id comes back as the result.
        assertEquals(Activity.RESULT_OK, shadowOf(archive).resultCode)
        assertEquals(third.id, shadowOf(archive).resultIntent.getStringExtra(ReaderArchiveActivity.RESULT_EXTRA_PAGE_ID))
    }

    /**
     * A null note id opens an empty note for the page; the activity is built from the intent
     * recorded on the catalog.
     */
    private fun noteActivity(pageId: String?, noteId: String?): NoteActivity {
        ActivityLauncher.getInstance().launchNoteActivity(catalog, id, pageId, noteId)
        return open(NoteActivity::class.java, shadowOf(catalog).nextStartedActivity)
    }

    private fun NoteActivity.save(text: String?): String? {
        // A null text leaves the field as it is, so save(null) would resave what is already typed.
        text?.let { findViewById<EditText>(R.id.edit_text).setText(it) }
        shadowOf(this).clickMenuItem(R.id.note_fragment_save)
        idle()
        // The outcome is read from the latest toast, since save reports success, update or failure
        // only that way.
        return ShadowToast.getTextOfLatestToast()
    }

    private fun noteTexts(archive: ReaderArchiveActivity): List<String> {
        // Idling first lets the archive receive the saved or deleted note before its rows are
        // read.
        idle()
        return texts(archive.findViewById<RecyclerView>(R.id.usco_archive_notes_recycler_view))
    }

    @Test
    fun noteIsCreatedEditedAndDeletedAndAnEmptyNoteIsNotSaved() {
        // The second page by position; the archive rows expected below name this page as "2 ➔".
        val page = pages()[1]
        val archive = readerArchive()
        // Switches the archive's pager to its second page, so the notes list is shown and its
        // texts pass the isShown filter.
        archive.findViewById<ViewPager2>(R.id.usco_archive_view_pager).currentItem = 1

        // An empty text is refused with the saving error, and the next line checks that nothing
        // reached the archive.
        assertEquals(app.getString(R.string.vpm_usercontent_note_saving_error_msg), noteActivity(page.id, null).save(""))
        assertFalse(noteTexts(archive).any { it.contains("Low tide") })

        val note = noteActivity(page.id, null)
        // The same activity is kept in note, since the edit and delete steps below act on this
        // saved note.
        assertEquals(app.getString(R.string.vpm_usercontent_note_saved_msg), note.save("Low tide at six"))
        assertTrue(noteTexts(archive).containsAll(listOf("Low tide at six", "2 ➔")))
        // The drawer's Notes archive names the note's page too.
        openDrawerItem(R.string.vpm_vdk_sidemenu_item_notes_title)
        assertTrue(texts(catalog.findViewById(R.id.usco_archive_notes_recycler_view)).contains("2 ➔"))

        // Switches the open note to editing, so the following save reports an update of the same
        // note rather than a new one.
        shadowOf(note).clickMenuItem(R.id.note_fragment_edit)
        assertEquals(app.getString(R.string.vpm_usercontent_note_updated_msg), note.save("Low tide at seven"))
        assertTrue(noteTexts(archive).contains("Low tide at seven"))
        assertFalse(noteTexts(archive).contains("Low tide at six"))

        // Delete asks first; the positive button of the latest dialog confirms it.
        shadowOf(note).clickMenuItem(R.id.note_fragment_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.vpm_usercontent_note_deleted_msg), ShadowToast.getTextOfLatestToast())
        // A confirmed delete also finishes the note screen.
        assertTrue(note.isFinishing)
        assertFalse(noteTexts(archive).any { it.contains("Low tide") })
    }

    @Test
    fun deletingTheIssueFromTheCatalogDeletesItsUserContent() {
        val manager = UserContentDataManager.getInstance()
        // Content is added straight through the data manager, so no reader or note screen is
        // involved.
        manager.addBookmarkFor(pages()[0])
        manager.createNoteFor("Note", "Buoy", pages()[0])
        // Deleting from the catalog first shows a confirmation dialog, which the next line
        // accepts.
        catalog.actionIssueDelete(id)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Both the bookmark and the note for the issue are gone once the deletion's posted work
        // has run.
        assertEquals(0, manager.getBookmarksForIssue(id).size)
        assertEquals(0, manager.getNotesForIssue(id).size)
    }
}
