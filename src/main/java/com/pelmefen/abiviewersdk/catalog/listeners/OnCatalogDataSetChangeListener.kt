/*
 * Brackets a catalog update, and the finish reports whether the data changed.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

interface OnCatalogDataSetChangeListener {

    fun onUpdateStart()

    fun onUpdateFinish(dataSetChanged: Boolean)

}
