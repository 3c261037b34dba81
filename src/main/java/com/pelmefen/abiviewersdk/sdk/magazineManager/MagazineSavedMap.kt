package com.pelmefen.abiviewersdk.sdk.magazineManager

/**
 * Gson model of the stored magazine id to edition id map.
 */
class MagazineSavedMap(val map: MutableMap<String, String>?)
