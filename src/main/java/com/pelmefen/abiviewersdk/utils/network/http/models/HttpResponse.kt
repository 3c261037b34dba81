/*
 * Holds the outcome of one HttpRequest: either an HttpRequestError, or the status code, headers,
 * streams and optional body or output file that the code performing the request fills in. Whether
 * the transfer worked and whether the HTTP status means success are checked separately. The text
 * dumps take the ID and duration from the linked request.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

import java.io.File
import java.io.InputStream

/**
 * Fields start as placeholders (-1 for code and length, an empty header map, null streams) until
 * whoever runs the request sets them.
 */
class HttpResponse(val request : HttpRequest) {
    var error : HttpRequestError? = null
    var inputStream : InputStream? = null
    var errorStream : InputStream? = null
    var responseCode : Int = -1
    var contentLength : Int = -1
    var contentType : String? = ""
    var headerFields : Map<String, List<String>> = HashMap()
    var outputFile : File? = null
    var body : String? = null

    /**
     * True whenever no error was recorded, even for a 404 or 500 status; combine it with
     * isHttpSuccessCode to know the server accepted the request.
     */
    fun wasSuccessful() : Boolean {
        return this.error == null
    }

    val isHttpSuccessCode : Boolean
        get() = responseCode in 200..299

    /**
     * Returns the first value stored under Last-Modified. A missing key gives null through the
     * safe call, and an empty value list gives null through the caught IndexOutOfBoundsException.
     */
    val lastModifiedHeader : String?
        get() {
            return try {
                headerFields.get("Last-Modified")?.get(0)
            } catch (ex: NullPointerException) {
                null
            } catch (ex: IndexOutOfBoundsException) {
                null
            }
        }

    override fun toString(): String {
        val errorString = if(error != null) "\nError: ${this.error}" else ""

        return """
            ----> RESPONSE (for request ID: ${this.request.id})
            RESPONSE CODE: ${this.responseCode} | ContentLength: ${contentLength} | ContentType: ${this.contentType}
            OutputFile: $outputFile
            HeaderFields: ${this.headerFields}$errorString
            Duration: ${this.request.durationHumanReadable}"""
    }

    fun toShortString(): String {
        val errorString = if(error != null) "\nError: ${this.error}" else ""

        return """
            ----> RESPONSE (for request ID: ${this.request.id})
            RESPONSE CODE: ${this.responseCode} | ContentLength: ${contentLength} | ContentType: ${this.contentType}
            HeaderFields: ${this.headerFields}$errorString
            Duration: ${this.request.durationHumanReadable}"""
    }

    /**
     * Prints the request, a separator row, then the full response; toString begins with a newline,
     * so the response starts on its own line after the asterisks.
     */
    fun toStringWithRequest(): String {
        return """
               ----> REQUEST:$request
               ******************************************************************************$this
               """.trimIndent()
    }

    fun toShortStringWithRequest(): String {
        return """
               ----> REQUEST:$request
               ******************************************************************************${this.toShortString()}
               """.trimIndent()
    }
}
