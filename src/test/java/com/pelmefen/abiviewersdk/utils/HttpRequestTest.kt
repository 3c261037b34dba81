/*
 * Exercises HttpRequestExecutor end to end: builders describe a GET with either a file or a string
 * as its output, and executeRequest runs it synchronously and returns a response. Most requests go
 * to the shared stub server. The file-naming cases use a private JDK HttpServer whose only job is
 * to send a chosen Content-Disposition header. An optional callback watches progress or aborts.
 * The assertions pin down how success, the HTTP status, the output file and error states relate
 * when a request is aborted, refused by the server or cannot connect.
 */
package com.pelmefen.abiviewersdk.utils

import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.executor.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestError
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HTTP client against the stub server: a file into a directory, a string, and the ways a request can fail. */
@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {
    /**
     * A fresh folder per test, removed afterwards, so every file check starts from empty.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The stub server's base URL, which ends in a slash, since paths are appended to it directly.
     */
    private val base = StubServer.ensureRunning()

    @Test
    fun downloadsAFileNamedByTheServerReportingProgress() {
        // The output file given is a directory, so the executor must pick the file name itself
        // from what the server sends.
        val dir = tmp.newFolder()
        var lastPercentage = 0
        val request = HttpRequest.Builder(base + "issue/hg-2024-01/page/hg-2024-01-p1/pdf", HttpRequestType.GET)
            .setOutputMode(HttpRequest.OUTPUT_MODE_FILE).setOutputFile(dir).build()
        val response = HttpRequestExecutor.executeRequest(request, object : HttpRequestCallback() {
            override fun onRequestProgressUpdate(httpRequest: HttpRequest, totalBytes: Long, downloadedBytes: Long, lastByteChunkLength: Long, percentage: Int) {
                // Only the last value is kept; a finished download must end its progress reports
                // at 100.
                lastPercentage = percentage
            }
        })
        assertTrue(response.wasSuccessful())
        assertEquals(200, response.responseCode)
        assertEquals(dir.resolve("hg-2024-01-p1.pdf"), response.outputFile)
        assertTrue(response.outputFile!!.readText().startsWith("%PDF"))
        // Every byte announced in the content length was written to the file.
        assertEquals(response.contentLength.toLong(), response.outputFile!!.length())
        assertEquals(100, lastPercentage)
        // The folder holds only the named file, so no partial or temporary file is left behind.
        assertEquals(listOf("hg-2024-01-p1.pdf"), dir.list()!!.toList())
    }

    @Test
    fun namesTheFileFromAnUnquotedOrQuotedNameWithParametersAfterIt() {
        // Port 0 lets the system pick a free port, read back below from server.address; backlog 0
        // means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The quoted name holds a semicolon and has a parameter after it, so the name must be read
        // to the closing quote, not cut at the first semicolon.
        mapOf("/unquoted" to "attachment; filename=a.pdf", "/quoted" to "attachment; filename=\"b;1.pdf\"; size=2").forEach { (path, disposition) ->
            server.createContext(path) { exchange ->
                exchange.responseHeaders.add("Content-Disposition", disposition)
                // The length 2 matches the two bytes of "ok" written next.
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("ok".toByteArray()) }
            }
        }
        server.start()
        try {
            val dir = tmp.newFolder()
            val names = listOf("unquoted", "quoted").map {
                // Called without a callback; only the chosen file name is kept from each response.
                HttpRequestExecutor.executeRequest(HttpRequest.Builder("http://127.0.0.1:${server.address.port}/$it", HttpRequestType.GET)
                    .setOutputMode(HttpRequest.OUTPUT_MODE_FILE).setOutputFile(dir).build()).outputFile!!.name
            }
            assertEquals(listOf("a.pdf", "b;1.pdf"), names)
        } finally {
            // Stops at once, without waiting for exchanges to finish.
            server.stop(0)
        }
    }

    @Test
    fun downloadsAString() {
        // String mode keeps the body in the response instead of writing a file.
        val request = HttpRequest.Builder(base + "catalogFilter/app/android", HttpRequestType.GET)
            .setOutputMode(HttpRequest.OUTPUT_MODE_STRING).build()
        val response = HttpRequestExecutor.executeRequest(request)
        assertEquals(200, response.responseCode)
        // Empty lines, such as the one after a trailing newline, are dropped before comparing the
        // three issue ids.
        assertEquals(listOf("hg-2024-01", "hg-2024-02", "sr-2024-01"), response.body!!.lines().filter { it.isNotEmpty() })
    }

    @Test
    fun abortedForbiddenAndUnreachableRequestsLeaveNoFile() {
        // Here the output is a fixed file path, not a folder, and all three requests below share
        // it.
        val file = tmp.root.resolve("p2.pdf")
        fun get(url: String, callback: HttpRequestCallback? = null) = HttpRequestExecutor.executeRequest(
            HttpRequest.Builder(url, HttpRequestType.GET).setOutputMode(HttpRequest.OUTPUT_MODE_FILE).setOutputFile(file).build(), callback)

        val aborted = get(base + "issue/hg-2024-01/page/hg-2024-01-p2/pdf", object : HttpRequestCallback() {
            // Answering true makes the executor stop the download, which it reports as
            // INTERRUPTED.
            override fun shouldAbortRequest(httpRequest: HttpRequest) = true
        })
        assertEquals(HttpRequestError.INTERRUPTED, aborted.error)

        val forbidden = get(base + "issue/sr-2024-01/page/sr-2024-01-p1/pdf")
        // The exchange itself completed, so wasSuccessful holds even though the status is 403.
        assertTrue(forbidden.wasSuccessful())
        assertEquals(403, forbidden.responseCode)
        assertFalse(forbidden.isHttpSuccessCode)
        // A refused request writes no output file.
        assertNull(forbidden.outputFile)

        // Nothing listens on port 1, so the connection fails before any status arrives.
        val unreachable = get("http://127.0.0.1:1/nothing")
        assertFalse(unreachable.wasSuccessful())
        // With no response at all, the response code stays at -1.
        assertEquals(-1, unreachable.responseCode)
        // None of the aborted, forbidden or unreachable requests left a file in the folder.
        assertEquals(emptyList<String>(), tmp.root.list()!!.toList())
    }
}
