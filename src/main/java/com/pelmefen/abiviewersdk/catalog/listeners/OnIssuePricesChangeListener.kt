/*
 * Signals that issue prices changed without naming which issues.
 */
package com.pelmefen.abiviewersdk.catalog.listeners

interface OnIssuePricesChangeListener {

    fun onPricesChanged()

}
