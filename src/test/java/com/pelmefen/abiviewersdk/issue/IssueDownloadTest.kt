package com.pelmefen.abiviewersdk.issue

import android.content.ComponentName
import android.content.Intent
import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import com.pelmefen.abiviewersdk.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue downloads through IssueDataManager, the bound IssueDownloadManagerService and its stages, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class IssueDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val states = mutableListOf<Pair<String?, State?>>()
    private var pauseWhenReadable: String? = null
    private val listener = object : OnIssueLocalStateChangeListener {
        override fun onStateChange(issueLocalState: IIssueLocalState?) {
            states += issueLocalState?.issueId to issueLocalState?.state
            if (issueLocalState?.state == State.DOWNLOADING_READABLE && issueLocalState.issueId == pauseWhenReadable)
                IssueDataManager.instance.downloadIssuePause(app, pauseWhenReadable)
        }
        override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {}
        override fun onPageDownloaded(issueId: String?, page: IPage?) {}
        override fun onStoryDownloaded(issueId: String?, story: IStory?) {}
        override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {}
        override fun onRasterDownloaded(issueId: String?) {}
    }

    @Before
    fun setUp() {
        StubServer.ensureRunning()
        // Robolectric creates no service on startService/bindService: create it and hand its binder to binders, as the system does.
        val service = Robolectric.buildService(IssueDownloadManagerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, IssueDownloadManagerService::class.java), service.onBind(Intent()))
        IssueDataManager.instance.registerForIssueLocalStateChange(listener)
    }

    @After
    fun tearDown() = IssueDataManager.instance.unregisterForIssueLocalStateChange(listener)

    private fun state(id: String) = IssueDataManager.instance.getIssueLocalState(id).state

    @Test
    fun freeIssueDownloadsPausesResumesAndDeletes() {
        val id = "hg-2024-01"
        val data = IssueDataManager.instance
        pauseWhenReadable = id
        assertTrue(data.downloadIssueStart(app, id, "Harbour 1", null))
        assertEquals(State.DOWNLOADING, state(id))
        // Paused once the raster stage is done: both the pause and the stopped stage leave it READABLE.
        waitFor { states.takeIf { (id to State.READABLE) in it } }
        waitFor(10) { IssueDownloadManager.instance.takeIf { states.count { it == id to State.READABLE } >= 2 } }
        assertEquals(State.READABLE, state(id))
        assertEquals(IssueDownloadManagerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        pauseWhenReadable = null
        assertTrue(data.downloadIssueStart(app, id, "Harbour 1", null))
        waitFor { state(id).takeIf { it == State.DOWNLOADED } }
        assertEquals(100, IssueDownloadManager.instance.getDownloadIssueProgress(id))
        assertEquals(100, data.getIssueLocalState(id).downloadProgress)
        val fs = FileManager.instance.getIssueFilesystemDescriptor(id)
        val context = data.getIssueContext(id)!!
        assertEquals(3, context.pageList!!.size)
        context.pageList!!.forEach {
            assertTrue(fs.getPDFPageFile(it.id!!, false).length() > 0)
            assertTrue(fs.getJpgDir("250", false).resolve(it.id + ".jpg").exists())
        }
        assertTrue(fs.getStoryDir("hg-2024-01-s1", false).resolve("story.html").exists())
        assertTrue(fs.getExtraDir("hg-2024-01-x-audio", false).resolve("foghorn.m4a").exists())
        assertEquals(listOf("hg-2024-01-p2"), data.performSearchTerm(id, "automated")!!.pageList.map { it.id })

        data.deleteIssue(app, id)
        assertEquals(State.NOT_DOWNLOADED, state(id))
        waitFor { fs.getBaseDir().takeIf { !it.exists() } }
    }

    @Test
    fun refusedPaidIssueEndsNotDownloaded() {
        val id = "sr-2024-01"
        assertTrue(IssueDataManager.instance.downloadIssueStart(app, id, "Summit 1", null))
        waitFor { states.takeIf { (id to State.NOT_DOWNLOADED) in it } }
        assertEquals(listOf(State.DOWNLOADING, State.NOT_DOWNLOADED), states.filter { it.first == id }.map { it.second })
        assertFalse(FileManager.instance.getIssueFilesystemDescriptor(id).getFileIssueSQLite().exists())
    }
}
