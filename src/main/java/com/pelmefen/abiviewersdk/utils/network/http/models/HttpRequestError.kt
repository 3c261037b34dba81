/*
 * Categories of failure an HTTP request can end with, recorded on its response.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

enum class HttpRequestError {
    MALFORMED_URL_EXCEPTION,
    FILE_NOT_FOUND_EXCEPTION,
    SOCKET_EXCEPTION,
    IO_EXCEPTION,
    INTERRUPTED
}
