package com.pelmefen.abiviewersdk.utils.network.http.callbacks

/**
 * These two hooks are not open, so subclasses cannot override them.
 */
abstract class HttpPoolRequestCallback : HttpRequestCallback() {
    fun onRequestPoolStart() {}
    fun onRequestPoolFinish() {}
}
