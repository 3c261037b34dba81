/*
 * Names the two ways a UIConfigItem can open its destinationClass.
 */
package com.pelmefen.abiviewersdk.sdk.config

enum class NavigationType {
    NAVIGATION_TYPE_PUSH,
    NAVIGATION_TYPE_MODAL,
}
