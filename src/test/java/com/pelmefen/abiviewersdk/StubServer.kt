/*
 * Makes sure the stub web server answers before a test calls it. Starting is guarded by
 * @Synchronized and skipped when the health route already answers, so the server starts at most
 * once per JVM. A started python3 process is destroyed when the JVM shuts down, and the start is
 * polled for about 10 seconds before it counts as failed.
 */
package com.pelmefen.abiviewersdk

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Starts stubs/server (the local stand-in for the publisher's web services) once per test JVM, unless it already answers. */
object StubServer {
    /**
     * Can be set with -Dstub.server.url; the port passed to the script is taken from this URL.
     */
    val url: String = System.getProperty("stub.server.url") ?: "http://127.0.0.1:8765/"

    /**
     * Any HTTP status counts as answering; any exception, such as a refused connection or the 500
     * ms timeout, counts as not answering.
     */
    private fun answers() = try {
        (URL(url + "_stub/health").openConnection() as HttpURLConnection).run { connectTimeout = 500; responseCode; true }
    } catch (e: Exception) {
        false
    }

    /** -Dstub.server.start=false leaves the server stopped (the start command's offline case). */
    @Synchronized
    fun ensureRunning(): String {
        // A server that already answers is reused, so a server started outside the tests also
        // works.
        if (answers() || System.getProperty("stub.server.start") == "false") return url
        val process = ProcessBuilder("python3", "stubs/server/server.py", "--quiet", "--port", URL(url).port.toString())
            .directory(File(System.getProperty("user.dir"))).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // 100 tries, 100 ms apart, give about 10 seconds.
        repeat(100) { if (answers()) return url; Thread.sleep(100) }
        error("stub server did not start at $url")
    }
}
