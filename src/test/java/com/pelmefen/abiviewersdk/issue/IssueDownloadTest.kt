/*
 * Drives issue downloads end to end under Robolectric against the stub server. A free issue is
 * started, paused, resumed, checked on disk and deleted through IssueDataManager. A paid issue is
 * first refused its descriptor and then, with a tokened descriptor, refused its pages. Two logs
 * record what happens: the local-state listener appends every (issueId, state) pair to states, and
 * a proxy of the download manager callbacks appends stage finishes and stops to events. Both are
 * registered in setUp, after the stub server and host app are up, and removed in tearDown, so each
 * test hears only its own notifications.
 */
package com.pelmefen.abiviewersdk.issue

import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.hostApp
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.issue.download.enums.IssueDescriptorDownloadResult
import com.pelmefen.abiviewersdk.issue.download.interfaces.IIssueDownloadManagerCallbacks
import com.pelmefen.abiviewersdk.issue.download.listeners.OnIssueDescriptorReady
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.waitFor
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue downloads through IssueDataManager, the bound IssueDownloadManagerService and its stages, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class IssueDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept in arrival order, nulls included, so a test can check that a state was ever reported
     * even after a later state replaced it.
     */
    private val states = mutableListOf<Pair<String?, State?>>()
    /**
     * Id of the issue to pause as soon as it reports DOWNLOADING_READABLE; null turns the pause
     * off.
     */
    private var pauseWhenReadable: String? = null
    private val listener = object : OnIssueLocalStateChangeListener {
        override fun onStateChange(issueLocalState: IIssueLocalState?) {
            states += issueLocalState?.issueId to issueLocalState?.state
            // The pause is requested inside the very notification that reports the issue readable,
            // so the first run stops before reaching DOWNLOADED.
            if (issueLocalState?.state == State.DOWNLOADING_READABLE && issueLocalState.issueId == pauseWhenReadable)
                IssueDataManager.instance.downloadIssuePause(app, pauseWhenReadable)
        }
        override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {}
        override fun onPageDownloaded(issueId: String?, page: IPage?) {}
        override fun onStoryDownloaded(issueId: String?, story: IStory?) {}
        override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {}
        override fun onRasterDownloaded(issueId: String?) {}
    }
    // Stage finishes and stops as the download manager relays them from the service.
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    /**
     * Logged entries read as the method name plus its arguments joined by ", ", for example
     * "onIssueDownloadStop hg-2024-01". Every other method returns null, except equals, which
     * compares by identity so that comparisons with equals match this same object.
     */
    private val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IIssueDownloadManagerCallbacks::class.java)) { p, m, a ->
        if (m.name == "onIssueDownloadStageFinish" || m.name == "onIssueDownloadStop") events += m.name + " " + a.joinToString()
        if (m.name == "equals") p === a[0] else null
    } as IIssueDownloadManagerCallbacks

    @Before
    fun setUp() {
        StubServer.ensureRunning()
        hostApp()
        IssueDataManager.instance.registerForIssueLocalStateChange(listener)
        IssueDownloadManager.instance.registerForNotifications(callbacks)
    }

    @After
    fun tearDown() {
        IssueDataManager.instance.unregisterForIssueLocalStateChange(listener)
        IssueDownloadManager.instance.unregisterForNotifications(callbacks)
    }

    /**
     * The stop must carry the id as its only argument, because `in` on the list needs an exactly
     * equal string.
     */
    private fun stopped(id: String) = waitFor { events.takeIf { "onIssueDownloadStop $id" in it } }

    private fun state(id: String) = IssueDataManager.instance.getIssueLocalState(id).state

    @Test
    fun freeIssueDownloadsPausesResumesAndDeletes() {
        val id = "hg-2024-01"
        val data = IssueDataManager.instance
        pauseWhenReadable = id
        // The start returns true and the state reads DOWNLOADING at once, before any stage has
        // run.
        assertTrue(data.downloadIssueStart(app, id, "Harbour 1", null))
        assertEquals(State.DOWNLOADING, state(id))
        // Paused once the raster stage is done: the pause and the stopped stage leave it READABLE.
        stopped(id)
        assertEquals(State.READABLE, state(id))

        // With the pause off, the same start call resumes the paused issue and runs on to
        // DOWNLOADED.
        pauseWhenReadable = null
        assertTrue(data.downloadIssueStart(app, id, "Harbour 1", null))
        waitFor { state(id).takeIf { it == State.DOWNLOADED } }
        assertEquals(100, IssueDownloadManager.instance.getDownloadIssueProgress(id))
        assertEquals(100, data.getIssueLocalState(id).downloadProgress)
        val fs = FileManager.instance.getIssueFilesystemDescriptor(id)
        val context = data.getIssueContext(id)!!
        // The descriptor lists three pages, and each must have a non-empty PDF and a jpg in the
        // 250 directory.
        assertEquals(3, context.pageList!!.size)
        context.pageList!!.forEach {
            assertTrue(fs.getPDFPageFile(it.id!!, false).length() > 0)
            assertTrue(fs.getJpgDir("250", false).resolve(it.id + ".jpg").exists())
        }
        assertTrue(fs.getStoryDir("hg-2024-01-s1", false).resolve("story.html").exists())
        assertTrue(fs.getExtraDir("hg-2024-01-x-audio", false).resolve("foghorn.m4a").exists())
        // Only page 2 holds the word, so the search returns exactly one page.
        assertEquals(listOf("hg-2024-01-p2"), data.performSearchTerm(id, "automated")!!.pageList.map { it.id })

        data.deleteIssue(app, id)
        assertEquals(State.NOT_DOWNLOADED, state(id))
        // The state is NOT_DOWNLOADED straight after deleteIssue, but the base directory is polled
        // until it is gone.
        waitFor { fs.getBaseDir().takeIf { !it.exists() } }
    }

    @Test
    fun refusedDescriptorOrPageEndsInFailurePath() {
        // A refused descriptor: listeners hear NOT_DOWNLOADED and no partial descriptor stays.
        val paid = "sr-2024-02"
        assertTrue(IssueDataManager.instance.downloadIssueStart(app, paid, "Summit 2", null))
        // Checked in the states log rather than through state(id), because the listener reports
        // the refusal.
        waitFor { states.takeIf { (paid to State.NOT_DOWNLOADED) in it } }
        assertFalse(FileManager.instance.getIssueFilesystemDescriptor(paid).getFileIssueSQLite().exists())

        // Now the same issue's descriptor comes with test-access tokens (sr-2024-02 is bought by no test); the download itself has none, so the server refuses the pages.
        val tokens = waitFor { EntitlementsManager.instance.getTestAccess("any", "letmein-test") }
        var descriptor: IssueDescriptorDownloadResult? = null
        val id = paid
        val fs = FileManager.instance.getIssueFilesystemDescriptor(id)
        // The three tokens travel as a map of request values, and the result arrives through the
        // callback, which sets descriptor for waitFor to pick up.
        IssueDownloadManager.instance.downloadIssueDescriptor(app, id, fs,
            mapOf("Key-Pair-Id" to tokens.keyPairId, "Policy" to tokens.policy, "Signature" to tokens.signature), object : OnIssueDescriptorReady {
                override fun onIssueDescriptorReady(issueId: String, result: IssueDescriptorDownloadResult) { descriptor = result }
            })
        assertEquals(IssueDescriptorDownloadResult.SUCCESS, waitFor { descriptor })
        // This start passes no tokens, so only the page downloads go without them.
        assertTrue(IssueDataManager.instance.downloadIssueStart(app, id, "Summit 2", null))
        // Retries spent, the stage interrupts the download and ends INTERRUPTED: stopped, READABLE, never DOWNLOADED.
        stopped(id)
        // A stage finish is logged as "onIssueDownloadStageFinish <id>, <stage>, <result>".
        assertTrue("onIssueDownloadStageFinish $id, STAGE1, INTERRUPTED" in events)
        assertEquals(State.READABLE, state(id))
        assertFalse((id to State.DOWNLOADED) in states)
        // No page raster was written, since every page request was refused.
        assertFalse(fs.getJpgDir("250", false).resolve("sr-2024-02-p1.jpg").exists())
    }
}
