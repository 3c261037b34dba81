/*
 * Navigation callback: a tool passes the page the user chose, which may be null.
 */
package com.pelmefen.abiviewersdk.reader.reader

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage

/** Told the page the user chose in a reader tool (index, mosaic, slider, search). */
interface OnGoToPageListener {
    fun onGoToPage(page: IPage?)
}
