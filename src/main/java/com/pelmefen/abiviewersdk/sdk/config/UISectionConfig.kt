package com.pelmefen.abiviewersdk.sdk.config

/**
 * It represents a section in the UI Configuration. Each section has a [sectionName] and a list of
 * [items] (UIConfigItem).
 */
class UISectionConfig(
    var sectionName: String = "",
    var items: List<UIConfigItem> = listOf()
)
