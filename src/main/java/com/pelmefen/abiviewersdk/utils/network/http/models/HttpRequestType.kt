/*
 * Names the HTTP methods a request can use, GET or POST.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

/**
 * The HTTP method of a request; value is the method name HttpURLConnection takes.
 */
enum class HttpRequestType(val value: String) {
    GET("GET"),
    POST("POST")
}
