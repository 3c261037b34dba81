/*
 * Describes one catalog panel: its kind, magazines to include or exclude, a label string resource,
 * a destination class, a tag and a today-only flag. Every property has a default, so callers set
 * only what applies.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.panels

import androidx.annotation.StringRes

class CatalogPanel(
    val type: PanelType? = null,
    val magazineIds: List<String>? = null,
    val excludedMagazineIds: List<String>? = null,
    @StringRes val labelRes: Int? = null,
    val destinationClass: Class<*>? = null,
    val tag: String? = null,
    val isOnlyToday:Boolean = false
) {
    companion object {
        /**
         * Tag string used to mark the today panel.
         */
        const val TODAY_PANEL_TAG = "today"
    }

    enum class PanelType {
        PANEL_TYPE_MAIN_ISSUE,
        PANEL_TYPE_GRID_ISSUE,
        PANEL_TYPE_FILTER_ISSUE,
        PANEL_TYPE_SORT_ISSUE,
        PANEL_TYPE_CUSTOM
    }
}
