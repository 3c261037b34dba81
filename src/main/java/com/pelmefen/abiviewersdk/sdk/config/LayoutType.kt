/*
 * Gives each item layout a UIConfigItem can use a fixed integer, one to five.
 */
package com.pelmefen.abiviewersdk.sdk.config

enum class LayoutType(val value: Int) {
    ITEM_VIEW_LOGIN_TYPE(1),
    ITEM_VIEW_STANDARD_TYPE(2),
    ITEM_VIEW_DOUBLE_LINE_TYPE(3),
    ITEM_VIEW_HEADER_TYPE(4),
    ITEM_VIEW_CUSTOM_TYPE(5)
}
