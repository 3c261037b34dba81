/*
 * Notified when the test catalog is switched on or off.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

interface OnTestCatalogActivationListener {

    fun onEnabled()

    fun onDisabled()

}
