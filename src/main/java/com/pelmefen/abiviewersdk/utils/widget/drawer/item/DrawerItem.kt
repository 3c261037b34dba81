/*
 * Describes each drawer row to DrawerAdapter: its kind, title, icon and whether it can be
 * selected.
 */
package com.pelmefen.abiviewersdk.utils.widget.drawer.item

/**
 * A drawer row: a section header, a standard item (icon and title) or a custom view.
 */
interface DrawerItem {
    fun getId(): String?
    fun getTitle(): String?
    fun getIconResId(): Int
    fun isSectionHeader(): Boolean
    fun isSelectable(): Boolean
    fun hasCustomView(): Boolean
}
