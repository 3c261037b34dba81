/*
 * Extends the generic Task with a failure counter and one shared request callback for the HTTP
 * download tasks. Subclasses pass baseHttpRequestCallback into their download call, so the request
 * is aborted while the task is interrupted and each finished request is logged.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.downloadScheduler.Task
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import timber.log.Timber

abstract class HttpTask(
        tag:String?,
        weight:Int,
        private var maxFailCount:Int,
    priority: Int
):Task<HttpResponse>(tag,weight,priority)
{
    private var failCount=0
    fun incrementFailCount(){
        failCount++
    }
    val baseHttpRequestCallback = object :HttpRequestCallback(){
        override fun shouldAbortRequest(httpRequest: HttpRequest): Boolean {
            return isInterrupted
        }

        override fun onRequestFinish(httpRequest: HttpRequest, httpResponse: HttpResponse) {
            super.onRequestFinish(httpRequest, httpResponse)
            Timber.d("Request ${httpRequest?.uri} response $httpResponse")
        }
    }

    /**
     * With maxFailCount 3, this stays true after two incrementFailCount calls and turns false
     * after the third.
     */
    fun isReschedulable(): Boolean {
        return failCount<maxFailCount
    }
}
