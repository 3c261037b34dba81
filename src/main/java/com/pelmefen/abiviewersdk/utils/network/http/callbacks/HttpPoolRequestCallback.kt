package com.pelmefen.abiviewersdk.utils.network.http.callbacks

/**
 * These two hooks are open, so subclasses can override them.
 */
abstract class HttpPoolRequestCallback : HttpRequestCallback() {
    open fun onRequestPoolStart() {}
    open fun onRequestPoolFinish() {}
}
