package com.pelmefen.abiviewersdk.core

/**
 * Simple interface containing callbacks regarding the fetch of data.
 */
interface OnFetchDataListener<T> {
    fun onFetchSuccess(data: T)
    /**
     * data is nullable here, unlike in onFetchSuccess; error is always supplied.
     */
    fun onFetchError(data: T?, error: Throwable)
}
