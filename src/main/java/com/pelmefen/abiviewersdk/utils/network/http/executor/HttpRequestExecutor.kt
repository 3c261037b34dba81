/*
 * Runs HttpRequests either on the calling thread or as a pool spread over a fixed thread pool. On
 * the pooled path, the pool callback is wrapped in a forwarding callback and each request goes to
 * executeRequestOnAsyncTask. That method calls onRequestStart on the caller's thread, swaps a
 * worker-side callback into the request and posts the outcome to the main looper. The pool counts
 * finishes there and signals onRequestPoolFinish once all requests are done.
 */
package com.pelmefen.abiviewersdk.utils.network.http.executor

import android.os.Handler
import android.os.Looper
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpPoolRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object HttpRequestExecutor {

    fun executeRequest(httpRequest: HttpRequest): HttpResponse {
        return executeRequest(httpRequest, null)
    }

    /**
     * Blocks the calling thread until buildAndMakeRequest returns. A null callback leaves the
     * request's existing callback in place.
     */
    fun executeRequest(httpRequest: HttpRequest, callback: HttpRequestCallback?): HttpResponse {
        val ret: HttpResponse

        if (callback != null) {
            httpRequest.setCallback(callback)
        }

        ret = httpRequest.buildAndMakeRequest()

        return ret
    }

    // Runs the request on the executor and delivers progress and result callbacks on the main thread
    private fun executeRequestOnAsyncTask(httpRequest: HttpRequest,
                                          concurrentRequestExecutor: Executor,
                                          callback: HttpRequestCallback?) {
        // A null callback throws IllegalArgumentException before anything is queued.
        requireNotNull(callback) { "HttpRequestCallback callback cannot be null!" }

        val callbackUi = Handler(Looper.getMainLooper())

        // Runs on the caller's thread before the task is queued, not on the main looper.
        callback.onRequestStart(httpRequest)

        concurrentRequestExecutor.execute {
            val ret: HttpResponse

            // This replaces the request's callback and forwards the header, abort and progress
            // hooks. The header and abort hooks run on the worker thread because their return
            // values are needed there.
            httpRequest.setCallback(object : HttpRequestCallback() {
                override fun onRequestHeaderAvailable(httpRequest: HttpRequest, headerFields: Map<String, List<String>>): Boolean {
                    return callback.onRequestHeaderAvailable(httpRequest, headerFields)
                }

                override fun shouldAbortRequest(httpRequest: HttpRequest): Boolean {
                    return callback.shouldAbortRequest(httpRequest)
                }

                override fun onRequestProgressUpdate(httpRequest: HttpRequest, totalBytes: Long,
                                                     downloadedBytes: Long, lastByteChunkLength: Long, percentage: Int) {
                    // Posted rather than called directly, so progress reaches the main thread in
                    // order but after the worker has moved on.
                    callbackUi.post {
                        callback.onRequestProgressUpdate(httpRequest, totalBytes, downloadedBytes, lastByteChunkLength, percentage)
                    }
                }
            })

            ret = httpRequest.buildAndMakeRequest()

            // Example: code 304 goes to onRequestSuccess and 404 or 500 to onRequestError. If
            // wasSuccessful() is false, the response goes to onRequestFail whatever its code.
            // onRequestFinish follows in every case, inside the same posted block.
            callbackUi.post {
                when {
                    !ret.wasSuccessful() -> callback.onRequestFail(httpRequest, ret)
                    ret.responseCode in 200..399 -> callback.onRequestSuccess(httpRequest, ret)
                    else -> callback.onRequestError(httpRequest, ret)
                }
                callback.onRequestFinish(httpRequest, ret)
            }
        }
    }

    /**
     * Sizes the pool to the request count, so all requests run at once. With no requests the size
     * is 0, and newFixedThreadPool throws IllegalArgumentException.
     */
    fun executeRequestPool(poolCallback: HttpPoolRequestCallback, vararg httpRequestArray: HttpRequest) {
        executeRequestPool(poolCallback, httpRequestArray.size, *httpRequestArray)
    }

    /**
     * concurrentRequestNum caps the parallel requests and must be at least 1; further requests
     * wait in the executor's queue.
     */
    fun executeRequestPool(poolCallback: HttpPoolRequestCallback,
                           concurrentRequestNum: Int,
                           vararg httpRequestArray: HttpRequest) {
        val concurrentRequestExecutor: ExecutorService
        val callback: HttpRequestCallback

        // Changed only in onRequestFinish, which is always posted to the main looper, so all
        // increments happen on one thread.
        var requestFinishedNum = 0
        val requestNum = httpRequestArray.size

        concurrentRequestExecutor = Executors.newFixedThreadPool(concurrentRequestNum)

        callback = object : HttpRequestCallback() {
            override fun onRequestStart(httpRequest: HttpRequest) {
                poolCallback.onRequestStart(httpRequest)
            }

            override fun onRequestHeaderAvailable(httpRequest: HttpRequest, headerFields: Map<String, List<String>>): Boolean {
                return poolCallback.onRequestHeaderAvailable(httpRequest, headerFields)
            }

            // Progress is not forwarded, so poolCallback's progress hook is never called on this
            // path.
            override fun onRequestProgressUpdate(httpRequest: HttpRequest, totalBytes: Long,
                                                 downloadedBytes: Long, lastByteChunkLength: Long, percentage: Int) {
            }

            override fun onRequestSuccess(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                poolCallback.onRequestSuccess(httpRequest, httpResponse)
            }

            override fun onRequestError(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                poolCallback.onRequestError(httpRequest, httpResponse)
            }

            override fun onRequestFail(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                poolCallback.onRequestFail(httpRequest, httpResponse)
            }

            override fun shouldAbortRequest(httpRequest: HttpRequest): Boolean {
                return poolCallback.shouldAbortRequest(httpRequest)
            }

            // Example: with 3 requests, the third finish brings the count to 3 and fires
            // onRequestPoolFinish once, after that request's own onRequestFinish.
            override fun onRequestFinish(httpRequest: HttpRequest, httpResponse: HttpResponse) {
                poolCallback.onRequestFinish(httpRequest, httpResponse)
                requestFinishedNum++
                if (requestFinishedNum == requestNum) {
                    poolCallback.onRequestPoolFinish()
                }
            }
        }

        // Fires before any request is queued.
        poolCallback.onRequestPoolStart()

        for (request in httpRequestArray) {
            executeRequestOnAsyncTask(request, concurrentRequestExecutor, callback)
        }
        // Lets queued requests complete but accepts no new tasks. It returns at once, so this
        // method returns before the requests finish.
        concurrentRequestExecutor.shutdown()
    }
}
