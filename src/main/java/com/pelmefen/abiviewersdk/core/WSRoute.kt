/*
 * Pairs a route URI with an authorization flag that stays false until setNeedsAuthorization
 * changes it.
 */
package com.pelmefen.abiviewersdk.core

import android.net.Uri

/**
 * A web service route: its URI and whether it asks for authorization.
 */
class WSRoute(val uri: Uri) {
    private var needsAuthorization = false

    fun setNeedsAuthorization(needsAuthorization: Boolean) {
        this.needsAuthorization = needsAuthorization
    }
}
