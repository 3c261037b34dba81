/*
 * Holds an ordered list of panels and the index to start on.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.panels

class CatalogPanelsConfig(
    val startIndex: Int = 0,
    val panels : List<CatalogPanel> = mutableListOf()
)
