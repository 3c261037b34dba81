/*
 * Wraps entitlements request failures as a numeric failure code plus the HTTP response that caused
 * it, if any. The constructors are private, so instances come only from the companion factories,
 * which pick the code. The message is always rebuilt from that code through
 * FailureCodes.getMessage. The factories return the exception rather than throwing it, so callers
 * must throw it themselves.
 */
package com.pelmefen.abiviewersdk.entitlements.exceptions

import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse

class EntitlementsException : Exception {
    /**
     * One of the FailureCodes constants, which getMessage maps to the message text.
     */
    val failureCode: Int
    val httpResponse: HttpResponse?

    private constructor(failureCode: Int, response: HttpResponse?, reason: Throwable) : super(
        FailureCodes.getMessage(failureCode),
        reason
    ) {
        this.failureCode = failureCode
        this.httpResponse = response
    }

    private constructor(failureCode: Int, response: HttpResponse?) : super(FailureCodes.getMessage(failureCode)) {
        this.failureCode = failureCode
        this.httpResponse = response
    }

    object FailureCodes
    {
        const val ERR_UNKNOWN = 1001
        const val ERR_NULL_HTTP_RESPONSE = 1002
        const val ERR_HTTP_REQUEST_ERROR  = 1003
        const val ERR_PARSE_RESPONSE_FAILURE = 1004
        const val ERR_STATUS_CODE_NOT_SUCCESS = 1005
        const val ERR_NULL_BODY = 1006
        const val ERR_EMPTY_BODY = 1007
        const val ERR_PERSIST_DATA_FAILURE = 1008

        fun getMessage(failureCode: Int): String {
            return when (failureCode) {
                ERR_UNKNOWN -> "Unknown error code $failureCode"
                ERR_NULL_HTTP_RESPONSE -> "Http response is null"
                ERR_HTTP_REQUEST_ERROR -> "Http request error"
                ERR_PARSE_RESPONSE_FAILURE -> "Parse error failure"
                ERR_STATUS_CODE_NOT_SUCCESS -> "Status code not success"
                ERR_NULL_BODY -> "null http response body"
                ERR_EMPTY_BODY -> "empty http response body"
                else -> "Unknown error code $failureCode"
            }
        }
    }



    /**
     * Recomputed on every read from failureCode, so it matches the text given to the superclass
     * constructor.
     */
    override val message: String
        get() = FailureCodes.getMessage(failureCode)

    companion object {
        fun throwFailedWhilePersistingData(response: HttpResponse?): EntitlementsException =
            EntitlementsException(
                FailureCodes.ERR_PERSIST_DATA_FAILURE,
                response
            )

        fun throwParseResponseException(response: HttpResponse, reason: Throwable): EntitlementsException =
            EntitlementsException(FailureCodes.ERR_PARSE_RESPONSE_FAILURE, response, reason)

        // Picks the code from the first check that fails, in this order: null response, status
        // flag, wasSuccessful, null body, empty body. For example, a non-null response whose
        // isHttpSuccessCode is false yields 1005 even if its body is also null. A response that
        // passes every check yields ERR_UNKNOWN.
        fun throwEntitlementsHttpException(response: HttpResponse?): EntitlementsException {

            val errorCode = if (response == null)
                FailureCodes.ERR_NULL_HTTP_RESPONSE
            else if (!response.isHttpSuccessCode)
                FailureCodes.ERR_STATUS_CODE_NOT_SUCCESS
            else if (!response.wasSuccessful())
                FailureCodes.ERR_HTTP_REQUEST_ERROR
            else if (response.body == null)
                FailureCodes.ERR_NULL_BODY
            else if (response.body != null && response.body == "")
                FailureCodes.ERR_EMPTY_BODY
            else
                FailureCodes.ERR_UNKNOWN

            return EntitlementsException(errorCode, response)
        }
    }

}
