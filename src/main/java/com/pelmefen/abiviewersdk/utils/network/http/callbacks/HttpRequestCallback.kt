/*
 * Base listener for one HttpRequest, with every hook doing nothing by default so subclasses
 * override only what they need. onRequestHeaderAvailable returns true and shouldAbortRequest
 * returns false unless overridden. On HttpRequestExecutor's pooled path these two run on the
 * worker thread, while the progress and outcome hooks are posted to the main thread.
 */
package com.pelmefen.abiviewersdk.utils.network.http.callbacks

import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse

open class HttpRequestCallback {
    open fun onRequestStart(httpRequest: HttpRequest) {}
    open fun onRequestHeaderAvailable(httpRequest: HttpRequest, headerFields: Map<String, List<String>>): Boolean { return true }
    open fun onRequestProgressUpdate(httpRequest: HttpRequest, totalBytes: Long, downloadedBytes: Long, lastByteChunkLength: Long, percentage: Int) {}
    open fun shouldAbortRequest(httpRequest: HttpRequest): Boolean { return false; }
    open fun onRequestSuccess(httpRequest: HttpRequest, httpResponse: HttpResponse) {}
    open fun onRequestError(httpRequest: HttpRequest, httpResponse: HttpResponse) {}
    open fun onRequestFail(httpRequest: HttpRequest, httpResponse: HttpResponse) {}
    open fun onRequestFinish(httpRequest: HttpRequest, httpResponse: HttpResponse) {}
}
