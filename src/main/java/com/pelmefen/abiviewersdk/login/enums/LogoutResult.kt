/*
 * Lists logout outcomes: success, success with inconsistent claim statuses, and failures.
 */
package com.pelmefen.abiviewersdk.login.enums

public enum class LogoutResult {
    OK,
    OK_INCONSISTENT_CLAIM_STATUSES,
    NETWORK_UNREACHABLE,
    ERROR_WHILE_DELETING_TOKEN,
    ERROR_WHILE_UPDATING_CLAIMS_STATUS
}
