/*
 * Sends one HTTP request through HttpURLConnection and fills an HttpResponse with the status,
 * headers and body. The body is written to a file, collected as a UTF-8 string, or handed back as
 * open streams, depending on bit flags. Callers set up the nested Builder, call build() to get the
 * request tied to that builder, then call buildAndMakeRequest(). buildAndMakeRequest() throws
 * unless build() has run since the last buildUpon(). Every setting is read from the shared builder
 * at call time. The optional callback is told when the request starts, when headers arrive and
 * when progress changes, and it is asked before each chunk whether to abort.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

import android.net.Uri
import com.pelmefen.abiviewersdk.utils.datetime.DateTime
import com.pelmefen.abiviewersdk.utils.debug.Stopwatch
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.string.HashUtils
import timber.log.Timber
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.AbstractMap.SimpleEntry

/**
 * Holds no settings of its own: every option comes from mBuilder, the Builder that created it.
 * buildUpon() hands back that same builder, so edits made through it change this request.
 */
class HttpRequest private constructor(private val mBuilder: Builder) {

    private var mCallback: HttpRequestCallback? = null
    /**
     * Set by abort() and checked once per read chunk in the download loop. It is never reset, so a
     * later run of this request is also interrupted at its first chunk.
     */
    private var mAbort: Boolean = false
    /**
     * Set to true by Builder.build() and cleared by buildUpon(). buildAndMakeRequest() refuses to
     * run while it is false.
     */
    var isBuilt: Boolean = false
        private set
    /**
     * Stopwatch total for the last buildAndMakeRequest() call, formatted as nanoseconds by
     * durationHumanReadable. It is set on error paths too, because every error is caught before
     * the timing line.
     */
    var duration: Long = 0
        private set

    /**
     * Checks out if output mode is on
     */
    private fun hasOutputMode(aMode: Int): Boolean {
        // Kotlin's infix and binds tighter than ==, so this tests whether every bit of aMode is
        // set. For example, mode 257 (FILE|STRING) with aMode 1 gives 1 == 1, which is true. With
        // aMode 16 it gives 0, which is false.
        return mBuilder.mOutputMode and aMode == aMode
    }

    /**
     * Returns the HttpRequest identifier
     */
    val id: String?
        get() = if (mBuilder.mId != null) mBuilder.mId else this.hashCode().toString()

    fun setCallback(callback: HttpRequestCallback?) {
        this.mCallback = callback
    }

    fun abort() {
        this.mAbort = true
    }

    val durationHumanReadable: String
        get() = DateTime.formatDurationNanos(duration)

    /**
     * Starts the custom build
     * @return the [Builder] instance
     */
    fun buildUpon(): Builder {
        // Forces a new build() before the next request, so edits made through the returned builder
        // are not half-applied to a running request.
        isBuilt = false
        return mBuilder
    }

    /**
     * This method creates the request and manage.
     *
     *
     * It returns the [HttpResponse] object that is filled with
     * response data received from server. This method must be called
     * after building. Otherwise it will throw an [IllegalStateException].
     *
     * @return the [HttpResponse] instance
     */
    fun buildAndMakeRequest(): HttpResponse {
        // Guard that keeps the build(), buildUpon(), build() cycle in order.
        if (!isBuilt) {
            throw IllegalStateException("The request does not appear to be built. Please, verify that you have called HttpRequest.Builder.build() method")
        }

        val stopwatchRequest = Stopwatch.create("REQUEST").start()

        mCallback?.onRequestStart(this)

        // Always returned, even on failure; errors are reported through response.error instead of
        // being thrown.
        val response = HttpResponse(this)
        // Raw body bytes, decoded once at the end so multi-byte characters split across reads stay intact
        val bodyBuffer = ByteArrayOutputStream()
        var inputStream: InputStream? = null
        var errorStream: InputStream? = null

        var outputTempFile: File? = null
        var fOut: FileOutputStream? = null
        var urlConnection: HttpURLConnection? = null

        try {
            val url = URL(mBuilder.uri.toString())

            // This is a JVM-wide system property, so it affects every later connection in the
            // process, not only this one.
            System.setProperty("http.keepAlive", "false")
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.useCaches = false
            urlConnection.readTimeout = mBuilder.mReadTimeout
            urlConnection.connectTimeout = mBuilder.mConnectionTimeout
            urlConnection.requestMethod = mBuilder.mHttpRequestType?.value
            urlConnection.doInput = true

            /*
       Header
       Build Headers from Param
       */
            if (mBuilder.headersList != null) {
                // Applied in list order with setRequestProperty, so a later entry with the same
                // key replaces an earlier one. Values are sent through toString().
                for (headerParameter in mBuilder.headersList!!) {
                    urlConnection.setRequestProperty(headerParameter.key, headerParameter.value.toString())
                }
            }
            if (DEBUG) {
                Timber.d("REQUEST url: %s", urlConnection.url)
                Timber.d("REQUEST requestMethod: %s", urlConnection.requestMethod)
                Timber.d("REQUEST header values: %s", urlConnection.requestProperties)
            }


            /*
       POST Body
       */
            if (mBuilder.mHttpRequestType == HttpRequestType.POST) {
                urlConnection.doOutput = true

                // An explicit body wins over the parameter list; otherwise the parameters are sent
                // form-encoded. Either way, the body is written as UTF-8.
                val postBody = if (mBuilder.mPostBody != null) mBuilder.mPostBody else buildPostParams(mBuilder.postParams)

                val os = urlConnection.outputStream
                val writer = BufferedWriter(OutputStreamWriter(os, StandardCharsets.UTF_8))
                writer.write(postBody)
                writer.flush()
                writer.close()
                os.close()

                if (DEBUG) {
                    Timber.d("REQUEST body: %s", postBody)
                }
            } else {
                urlConnection.doOutput = false
            }

            // Reading headerFields makes HttpURLConnection send the request if it has not been
            // sent yet, so the callback receives the server's response headers.
            mCallback?.onRequestHeaderAvailable(this, urlConnection.headerFields)

            urlConnection.connect()
            if (DEBUG) {
                Timber.d("RESPONSE headerFields: %s", urlConnection.headerFields)
                Timber.d("RESPONSE contentLength: %s", urlConnection.contentLength)
                Timber.d("RESPONSE responseCode: %s", urlConnection.responseCode)
                Timber.d("RESPONSE contentType: %s", urlConnection.contentType)
                Timber.d("RESPONSE Last-Modified: %s", urlConnection.lastModified)
                Timber.d("RESPONSE content encoding: %s", urlConnection.contentEncoding)
                Timber.d("RESPONSE If-Modified-Since: %s", urlConnection.ifModifiedSince)
            }

            // contentLength is -1 when the server sends no length; that value flows into totalSize
            // below.
            response.contentLength = urlConnection.contentLength
            response.responseCode = urlConnection.responseCode
            response.contentType = urlConnection.contentType
            response.headerFields = urlConnection.headerFields

            try {
                // HttpURLConnection throws here for error status codes, including
                // FileNotFoundException for 404. Catching it locally keeps the request going, and
                // the server's error body is taken from errorStream instead.
                inputStream = urlConnection.inputStream
            } catch (e: IOException) {
                Timber.w("Connection InputStream is null: use ErrorStream")
                errorStream = urlConnection.errorStream
            }

            // The file and string paths run only when a normal body stream exists. For error
            // statuses, nothing is read here and errorStream is returned only in STREAM mode.
            if ((hasOutputMode(OUTPUT_MODE_FILE) || hasOutputMode(OUTPUT_MODE_STRING)) && inputStream != null) {
                //Let the server to decide the finalOutputFile name
                mBuilder.outputFile?.apply {
                    // A directory means the name comes from the server's Content-Disposition
                    // header, or else from a hash of the URL.
                    if (isDirectory) {
                        if (DEBUG) Timber.d("Output file is a directory. Try to retrieve filename")
                        var fileName = urlConnection.getHeaderField(HEADER_CONTENT_DISPOSITION)
                        if (fileName != null) {
                            val startIndex = fileName.indexOf("filename=")
                            // "filename=" is 9 characters. A quoted value ends at its closing
                            // quote, any other at the next ";". For example, attachment;
                            // filename="a.pdf" gives a.pdf.
                            fileName = if (startIndex > 0) fileName!!.substring(startIndex + 9).let {
                                if (it.startsWith("\"")) it.substring(1).substringBefore('"') else it.substringBefore(';').trim()
                            } else null
                        }
                        // Rejects any name whose canonical parent is not the directory itself. For
                        // example, "../x" and "sub/a.pdf" both resolve elsewhere and fall back to
                        // the hash name.
                        if (fileName != null && File(this, fileName).canonicalFile.parentFile != canonicalFile) {
                            if (DEBUG) Timber.d("Filename %s does not resolve inside the output directory", fileName)
                            fileName = null
                        }
                        if (fileName == null) {
                            // The MD5 of the URL gives a stable name, so repeated downloads of the
                            // same URL land on the same file.
                            fileName = HashUtils.md5Hash(url.toString())
                        }
                        if (DEBUG) Timber.d("Filename is: %s", fileName)
                        // This overwrites the builder's outputFile, so later runs with this
                        // builder write to this file rather than choosing a name again.
                        mBuilder.outputFile = if (fileName != null) File(mBuilder.outputFile, fileName) else null

                    }
                }
                // Data is written to the final path plus ".xrtemp" and renamed only after the
                // whole body has been read. A partial download therefore never sits at the final
                // path.
                outputTempFile = mBuilder.outputFile?.run { File(absolutePath + TEMP_FILE_EXTENSION) }

                if (DEBUG) Timber.d("RESPONSE outputTempFile: %s", outputTempFile)

                if (hasOutputMode(OUTPUT_MODE_FILE)) {
                    fOut = FileOutputStream(outputTempFile!!)
                }

                var bytesDownloadedSum: Long = 0
                var bytesDownloadedOnRefresh: Long = 0
                var percentage = 0
                val totalSize = response.contentLength.toLong()

                val buffer = ByteArray(BUFFER_SIZE)
                var l = inputStream!!.read(buffer)

                while (l != -1) {
                    // Either the callback or abort() can stop the loop. The InterruptedException
                    // is caught below as INTERRUPTED, and the output file is then deleted.
                    if (mCallback != null && mCallback!!.shouldAbortRequest(this) || mAbort) {
                        throw InterruptedException("Interrupted by user")
                    }

                    fOut?.write(buffer, 0, l)

                    if (hasOutputMode(OUTPUT_MODE_STRING)) {
                        bodyBuffer.write(buffer, 0, l)
                    }

                    // Progress update
                    bytesDownloadedOnRefresh += l.toLong()
                    bytesDownloadedSum += l.toLong()
                    // Integer percent of the declared length. For example, 16384 of 1000000 bytes
                    // gives 1.
                    val newPercentage = (bytesDownloadedSum.toFloat() / totalSize * 100).toInt()

                    // The callback fires only when the integer percent changes.
                    // bytesDownloadedOnRefresh holds the bytes read since the last callback. With
                    // 8192-byte chunks of 1000000 bytes, the first chunk (0.8%) is silent and the
                    // second reports 16384 bytes at 1%.
                    if (percentage != newPercentage) {
                        Timber.v("onProgressUpdate -> %d bytes of %d (%d %%)", bytesDownloadedSum, totalSize, newPercentage)
                        mCallback?.onRequestProgressUpdate(this, totalSize, bytesDownloadedSum, bytesDownloadedOnRefresh, newPercentage)
                        bytesDownloadedOnRefresh = 0
                    }
                    percentage = newPercentage

                    l = inputStream.read(buffer)
                }

                if (fOut != null) {
                    // Renames the output temp file when completed.
                    val finalOutputFile = mBuilder.outputFile
                    // Reached only after the loop has ended at end of stream, so the final name
                    // appears only for a complete download.
                    if (finalOutputFile != null && outputTempFile != null) outputTempFile.renameTo(finalOutputFile)
                    if (DEBUG) Timber.d("RESPONSE outputFile: %s", mBuilder.outputFile)
                }
                if (hasOutputMode(OUTPUT_MODE_STRING)) {
                    response.body = String(bodyBuffer.toByteArray(), Charsets.UTF_8)
                }
                // Set in string-only mode too, so the response reports whatever file the builder
                // holds.
                response.outputFile = mBuilder.outputFile
            } else if (hasOutputMode(OUTPUT_MODE_STREAM)) {
                // STREAM mode gives the caller the live streams; the finally block leaves them
                // open, so the caller must close them.
                response.inputStream = inputStream
                response.errorStream = errorStream
            } else if (inputStream == null) {
                Timber.w("inputStream from server was null!")
            } else {
                Timber.w("No output mode selected. Did you forget to call setOutputMode() method?")
            }
        } catch (e: MalformedURLException) {
            Timber.e("MalformedURLException: %s", e.message)
            response.error = HttpRequestError.MALFORMED_URL_EXCEPTION
        } catch (e: FileNotFoundException) {
            Timber.e("FileNotFoundException: %s", e.message)
            response.error = HttpRequestError.FILE_NOT_FOUND_EXCEPTION
            e.printStackTrace()
        } catch (e: SocketException) {
            Timber.e("SocketException: %s", e.message)
            response.error = HttpRequestError.SOCKET_EXCEPTION
        } catch (e: InterruptedException) {
            Timber.e("InterruptedException: %s", e.message)
            response.error = HttpRequestError.INTERRUPTED
        } catch (e: IOException) {
            Timber.e("IOException: %s", e.message)
            response.error = HttpRequestError.IO_EXCEPTION
            e.printStackTrace()
        } finally {
            // Closes the streams and removes the temp file
            try {
                // In STREAM mode the streams belong to the response, so they are closed here only
                // in the other modes.
                if (inputStream != null) {
                    if (!hasOutputMode(OUTPUT_MODE_STREAM)) {
                        inputStream.close()
                    }
                }
                if (errorStream != null) {
                    if (!hasOutputMode(OUTPUT_MODE_STREAM)) {
                        errorStream.close()
                    }
                }
                if (fOut != null) {
                    fOut.flush()
                    fOut.close()
                }
                // Removes the temp file left by a failed or interrupted download. After a
                // successful rename the temp path no longer exists, so nothing is removed.
                if (outputTempFile != null && outputTempFile != mBuilder.outputFile) {
                    outputTempFile.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Any recorded error deletes mBuilder.outputFile. If the error came before a directory
        // target was resolved, this points at the directory, which File.delete removes only when
        // it is empty.
        if (response.error != null && mBuilder.outputFile != null) {
            mBuilder.outputFile?.delete()
            if (DEBUG) Timber.d("RESPONSE Error: %s", response.error)

        }

        // Measured after cleanup, so the time includes stream closing and file removal.
        duration = stopwatchRequest.split().totalTime
        return response
    }

    /**
     * Build post parameters.
     *
     * @param postParams the postParams
     * @return the post params string
     */
    private fun buildPostParams(postParams: ArrayList<SimpleEntry<String, Any>>?): String {
        // Produces application/x-www-form-urlencoded text. For example, [("a","1"),("b c","x&y")]
        // gives "a=1&b+c=x%26y". A null or empty list gives "".
        val _sb = StringBuilder()
        if (postParams != null) {
            var first = true
            for (postParam in postParams) {
                val key = postParam.key
                val value = postParam.value
                if (first) {
                    first = false
                } else {
                    _sb.append("&")
                }
                try {
                    _sb.append(URLEncoder.encode(key, "UTF-8"))
                    _sb.append("=")
                    _sb.append(URLEncoder.encode(value.toString(), "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }
        }

        return _sb.toString()
    }

    /**
     * Debug text listing the id, method, URI, headers, parameters and body.
     */
    override fun toString(): String {
        return (" ----> REQUEST (ID: " + id + ")"
                + " (" + mBuilder.mHttpRequestType + ")"
                + " -> URL : " + mBuilder.uri
                + "\n            HEADER PARAMs: " + mBuilder.headersList
                + "\n            POST PARAMs: " + mBuilder.postParams
                + "\n            POST BODY: " + mBuilder.mPostBody)
    }

    /**
     * Returns the builder's own list, not a copy, so changes to it alter the headers sent by later
     * runs.
     */
    val headersToAppendList: ArrayList<SimpleEntry<String, Any>>?
        get() = mBuilder.headersList

    val uri: Uri?
        get() = mBuilder.uri

    /**
     * Mutable configuration shared with the HttpRequest it builds. The request reads these fields
     * every time it runs, so changes made after build() still take effect.
     */
    class Builder {
        var uri: Uri? = null
            private set
        var postParams: ArrayList<SimpleEntry<String, Any>>? = null
            private set
        var headersList: ArrayList<SimpleEntry<String, Any>>? = null
            private set
        /**
         * Can be a file or a directory. buildAndMakeRequest() replaces a directory with the
         * resolved file inside it.
         */
        var outputFile: File? = null
        /**
         * Overwritten by build() with the MD5 of the URI, so a value set directly survives only
         * until the next build().
         */
        var mId: String? = null
        var mPostBody: String? = null
        /**
         * Bit set of OUTPUT_MODE_* flags. When it is 0, no output is produced and only status and
         * headers are filled.
         */
        var mOutputMode: Int = 0
        var mHttpRequestType: HttpRequestType? = null
        /**
         * Cached result of build(). Repeated build() calls, including after buildUpon(), return
         * the same HttpRequest object.
         */
        private var mXRHttpRequest: HttpRequest? = null
        private var tag: Any? = null
        /**
         * Timeouts in milliseconds, passed straight to HttpURLConnection: 30 s for reads and 60 s
         * for connecting by default.
         */
        var mReadTimeout = READ_TIMEOUT_DEFAULT
        var mConnectionTimeout = CONNECTION_TIMEOUT_DEFAULT

        /**
         * Every constructor goes through init(), which also creates the parameter lists.
         */
        constructor(uri: Uri, requestType: HttpRequestType) {
            init(uri, requestType)
        }

        constructor(url: String?, requestType: HttpRequestType) {
            init(Uri.parse(url), requestType)
        }

        constructor(url: URL, requestType: HttpRequestType) {
            init(Uri.parse(url.toString()), requestType)
        }

        /**
         * Creating both lists here means the ?. calls in the adders always find a list.
         */
        private fun init(uri: Uri, requestType: HttpRequestType) {
            this.uri = uri
            this.mHttpRequestType = requestType

            postParams = ArrayList()
            headersList = ArrayList()
        }

        fun build(): HttpRequest {
            // Recomputed on every build from the current URI, so the request id follows URI
            // changes.
            mId = HashUtils.md5Hash(uri.toString())

            if (mXRHttpRequest == null) {
                mXRHttpRequest = HttpRequest(this)
            }

            mXRHttpRequest?.isBuilt = true
            return mXRHttpRequest ?: throw IllegalStateException()
        }

        /**
         * Attach a post parameter.
         *
         * @param key  the key
         * @param value the value
         * @return the builder
         */
        fun addPostParam(key: String, value: String): Builder {
            // Appends without checking keys; duplicates are kept and each is encoded separately.
            postParams?.add(SimpleEntry(key, value))
            return this
        }

        /**
         * Attach a post parameter.
         *
         * @param key  the key
         * @param value the value
         * @return the builder
         */
        fun addPostParam(key: String, value: Int): Builder {
            addPostParam(key, value.toString())
            return this
        }

        /**
         * Attach a list of post parameters.
         *
         * @param params the postParams
         * @return the builder
         */
        fun addPostParams(params: ArrayList<SimpleEntry<String, Any>>?): Builder {
            //Para no añadir parametros al HttpRequest.Builder si la lista es null
            if (params != null) {
                // Copies the entries in order onto the end of the list; a null list is ignored.
                postParams?.addAll(params)
            }

            return this
        }

        /**
         * Sets the String post body.
         *
         * @param postBody the postBody
         * @return the builder
         */
        fun setPostBody(postBody: String?): Builder {
            // When non-null, this body is sent in place of the form-encoded parameters.
            this.mPostBody = postBody
            return this
        }

        /**
         * Sets a header parameter.
         *
         * @param key  the key
         * @param value the value
         * @return the builder
         */
        fun setHeaderParam(key: String, value: String?): Builder {
            // A null value adds nothing, so the header is left out instead of being sent empty.
            if (value != null) headersList?.add(SimpleEntry(key, value))
            return this
        }

        /**
         * Sets a header parameter.
         *
         * @param key  the key
         * @param value the value
         * @return the builder
         */
        fun setHeaderParam(key: String, value: Int): Builder {
            setHeaderParam(key, value.toString())
            return this
        }

        /**
         * Sets a list of header parameters.
         *
         * @param params the headers
         * @return the builder
         */
        fun setHeaderParams(params: ArrayList<SimpleEntry<String, Any>>?): Builder {
            //Para no añadir parametros al HttpRequest.Builder si la lista es null
            if (params != null) {
                // Values may be any type; they are converted with toString() when the request is
                // sent.
                headersList?.addAll(params)
            }

            return this
        }

        /**
         * Sets the header CONTENT_TYPE.
         *
         * @param contentTypeString the content type
         * @return the builder
         */
        fun setHeaderContentType(contentTypeString: String?): Builder {
            setHeaderParam(HEADER_CONTENT_TYPE, contentTypeString)
            return this
        }

        /**
         * Sets the header ACCEPT.
         *
         * @param acceptString the accepts
         * @return the builder
         */
        fun setHeaderAccept(acceptString: String?): Builder {
            setHeaderParam(HEADER_ACCEPT, acceptString)
            return this
        }

        /**
         * Set output file path for storing the the http response.
         *
         * @param file the file
         * @return the builder
         */
        fun setOutputFile(file: File?): Builder {
            this.outputFile = file
            return this
        }

        /**
         * Sets the output mode
         *
         * @param outputMode the mode
         * @return the builder
         */
        fun setOutputMode(outputMode: Int): Builder {
            // Replaces every bit at once, so combine modes with or, for example OUTPUT_MODE_FILE
            // or OUTPUT_MODE_STRING.
            this.mOutputMode = outputMode
            return this
        }

        /**
         * Sets a tag for this request.
         *
         * @param tag the tag
         * @return the builder
         */
        fun setTag(tag: Any?): Builder {
            // Only stored and returned by getTag(); the request itself never reads it.
            this.tag = tag
            return this
        }

        fun getTag(): Any? {
            return tag
        }

        /**
         * Milliseconds, applied when the next request opens its connection.
         */
        fun setConnectionTimeout(connectionTimeout: Int): Builder {
            mConnectionTimeout = connectionTimeout
            return this
        }

        fun setReadTimeout(readTimeout: Int): Builder {
            mReadTimeout = readTimeout
            return this
        }
    }

    companion object {
        /**
         * Gates the Timber.d calls only; the v, w and e logs in buildAndMakeRequest() run
         * regardless.
         */
        private val DEBUG = false
        const val HEADER_IF_MODIFIED_SINCE = "If-Modified-Since"
        const val HEADER_CONTENT_TYPE = "Content-Type"
        const val HEADER_CONTENT_DISPOSITION = "Content-Disposition"
        const val HEADER_LAST_MODIFIED = "Last-Modified"
        const val HEADER_ACCEPT = "Accept"
        const val HEADER_ETAG = "ETag"

        /**
         * Mode bit for a file output.
         */
        const val OUTPUT_MODE_FILE = 1

        /**
         * Mode bit for an [InputStream] output, that will be returned in the [HttpResponse]
         */
        const val OUTPUT_MODE_STREAM = 16

        /**
         * Mode bit for a String output.
         * When output is set to string, the resulting body will be contained in
         * the [HttpResponse]
         */
        const val OUTPUT_MODE_STRING = 256

        /**
         * Suffix for the in-progress download, appended to the final file's absolute path.
         */
        private const val TEMP_FILE_EXTENSION = ".xrtemp"
        /**
         * Bytes read per chunk. This is also the unit for the abort check and the progress checks.
         */
        private const val BUFFER_SIZE = 8192
        private const val READ_TIMEOUT_DEFAULT = 30000
        private const val CONNECTION_TIMEOUT_DEFAULT = 60000
    }
}
