/*
 * Defines login outcomes, each with a numeric code and a message, and converts redeem results and
 * entitlements failures into them. Codes 102 to 109 match the RedeemResult cases of the same name.
 * Codes from 1002 up match failure codes carried by an EntitlementsException. Several entries
 * share a code, so value alone does not identify an entry; compare the enum constants instead.
 */
package com.pelmefen.abiviewersdk.login.enums

import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequestError

enum class LoginResult(var value: Int, var message: String) {

    OK(0, "Success"),
    /**
     * Shares code 0 with OK: the login itself succeeded, and only the claim status update reported
     * an exception.
     */
    OK_UPDATE_CLAIMS_STATUS_FAIL(0, "Success with update claim status fail"),
    WRONG_LOGIN(102, "Wrong login"),
    INTERNAL_SERVER_ERROR(103, "Internal Server Error"),
    MAX_DEVICES_REACHED(104, "Max devices reached"),
    SESSION_TOKEN_INVALID(105, "Session token invalid"),
    INVALID_ENV(106, "Invalid environment"),
    SUSPENDED_USER(107, "Suspended user"),
    NOT_AUTHORIZED(109, "Not authorized"),

    NULL_HTTP_RESPONSE(1002, "Http response was null"),
    HTTP_REQUEST_ERROR(1003, "Http request wrong"),
    PARSE_RESPONSE_FAILURE(1004, "Failed to parse server response"),
    /**
     * All five 1005 entries come from one entitlements failure code, told apart by the
     * HttpRequestError in the exception's response.
     */
    MALFORMED_URL_EXCEPTION(1005, "Malformed url exception"),
    FILE_NOT_FOUND_EXCEPTION(1005, "File not found exception"),
    SOCKET_EXCEPTION(1005, "Socket exception"),
    IO_EXCEPTION(1005, "IOException"),
    INTERRUPTED(1005, "Interrupted"),
    NULL_BODY(1006, "Response body is null"),
    EMPTY_BODY(1007, "Response body is null"),

    UNKNOWN(-1, "Unknown error");


    companion object {
        /**
         * A redeem OK becomes OK_UPDATE_CLAIMS_STATUS_FAIL when e is non-null; a null result,
         * USERNAME_ALREADY_USED and INVALID_RECEIPT all fall to UNKNOWN.
         */
        fun fromRedeemResult(result: RedeemResult?, e: EntitlementsException?): LoginResult {
            return when (result) {
                RedeemResult.OK -> if (e == null) OK else OK_UPDATE_CLAIMS_STATUS_FAIL
                RedeemResult.USERNAME_ALREADY_USED -> UNKNOWN
                RedeemResult.WRONG_LOGIN -> WRONG_LOGIN
                RedeemResult.INTERNAL_SERVER_ERROR -> INTERNAL_SERVER_ERROR
                RedeemResult.MAX_DEVICES_REACHED -> MAX_DEVICES_REACHED
                RedeemResult.SESSION_TOKEN_INVALID -> SESSION_TOKEN_INVALID
                RedeemResult.INVALID_ENV -> INVALID_ENV
                RedeemResult.SUSPENDED_USER -> SUSPENDED_USER
                RedeemResult.NOT_AUTHORIZED -> NOT_AUTHORIZED
                RedeemResult.UNKNOWN -> UNKNOWN
                RedeemResult.INVALID_RECEIPT -> UNKNOWN
                else -> UNKNOWN
            }
        }

        // Maps the entitlements failure code to a login result
        fun fromEntitlementsException(exception: EntitlementsException): LoginResult {
            // Codes 1002 to 1004, 1006 and 1007 each map to the entry with the same value; any
            // code not listed gives UNKNOWN.
            return when (exception.failureCode) {
                1002 -> NULL_HTTP_RESPONSE
                1003 -> HTTP_REQUEST_ERROR
                1004 -> PARSE_RESPONSE_FAILURE
                // Example: failure code 1005 with error SOCKET_EXCEPTION yields SOCKET_EXCEPTION,
                // a missing error yields UNKNOWN, and any other error yields NULL_BODY.
                1005 -> {
                    if (exception.httpResponse?.error != null) {
                        when (exception.httpResponse?.error) {
                            HttpRequestError.MALFORMED_URL_EXCEPTION -> MALFORMED_URL_EXCEPTION
                            HttpRequestError.FILE_NOT_FOUND_EXCEPTION -> FILE_NOT_FOUND_EXCEPTION
                            HttpRequestError.SOCKET_EXCEPTION -> SOCKET_EXCEPTION
                            HttpRequestError.IO_EXCEPTION -> IO_EXCEPTION
                            HttpRequestError.INTERRUPTED -> INTERRUPTED
                            else -> NULL_BODY
                        }
                    } else
                        UNKNOWN
                }
                1006 -> NULL_BODY
                1007 -> EMPTY_BODY
                else -> UNKNOWN
            }
        }
    }
}
