/*
 * Maps numeric result codes to named outcomes. fromIntValue turns a code into its constant, and
 * any code not listed gives UNKNOWN. Jackson also falls back to UNKNOWN for an unrecognised enum
 * name when its read-unknown-as-default feature is enabled.
 */
package com.pelmefen.abiviewersdk.entitlements.wallet

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class RedeemResult (var value: Int) {
    OK(0),
    USERNAME_ALREADY_USED(101),
    WRONG_LOGIN(102),
    INTERNAL_SERVER_ERROR(103),
    MAX_DEVICES_REACHED(104),
    SESSION_TOKEN_INVALID(105),
    INVALID_ENV(106),
    SUSPENDED_USER(107),
    INVALID_RECEIPT(108),
    NOT_AUTHORIZED(109),
    @JsonEnumDefaultValue
    UNKNOWN(-1);

    companion object {
        /**
         * Example: fromIntValue(104) gives MAX_DEVICES_REACHED, while 100 gives UNKNOWN. Passing
         * -1 also ends at UNKNOWN, through the fallback and not through a branch.
         */
        fun fromIntValue(value: Int): RedeemResult {
            when (value) {
                0 -> return OK
                101 -> return USERNAME_ALREADY_USED
                102 -> return WRONG_LOGIN
                103 -> return INTERNAL_SERVER_ERROR
                104 -> return MAX_DEVICES_REACHED
                105 -> return SESSION_TOKEN_INVALID
                106 -> return INVALID_ENV
                107 -> return SUSPENDED_USER
                108 -> return INVALID_RECEIPT
                109 -> return NOT_AUTHORIZED
            }
            return UNKNOWN
        }
    }
}
