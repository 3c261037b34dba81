package com.pelmefen.abiviewersdk.core

/**
 * Simple interface containing callbacks regarding the fetch of data.
 */
interface OnFetchDataListener<T> {
    fun onFetchSuccess(data: T)
    /**
     * error may be null when the fetch failed without an exception.
     */
    fun onFetchError(data: T, error: Throwable?)
}
