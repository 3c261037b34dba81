package com.pelmefen.abiviewersdk.sdk.config

import android.content.Context
import androidx.annotation.StringRes

/**
 * It represents additional attributes for an UI Config Item.
 * @param link It Represents a link for displaying web content in a settings item.
 * @param linkRes It represent a link resource for the link for displaying web content in a settings item.
 * @param isLocalUrl It indicates is the webUrl is an html defined local or remote.
 */
class UIConfigAdditionalAttributes(
    private var link: String? = null,
    @StringRes private val linkRes: Int = -1,
    val isLocalUrl: Boolean = false
) {

    /**
     * An explicit link wins. Otherwise linkRes is resolved once and cached in link, so later calls
     * skip the resource lookup.
     */
    fun getLink(context: Context): String? {
        if (link == null && linkRes != -1){
            link = context.getString(linkRes)
        }
        return link
    }

}
