/*
 * Holds the outcome of a download as one Result value plus optional typed extra data; toString
 * prints only the result, or "null" when none is set.
 */
package com.pelmefen.abiviewersdk.core

class DownloadResult<T> {

    var result: Result? = null
    var extraData: T? = null

    constructor(result: Result?) {
        this.result = result
    }

    constructor()

    override fun toString(): String {
        return result.toString()
    }

    enum class Result {
        SUCCESS,
        FAIL,
        ERROR,
        INTERRUPTED,
        NOT_MODIFIED,
        HANDLE_FILE_FAIL,
        UNKNOWN
    }
}
