package com.pelmefen.abiviewersdk.sdk.config

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * It represents an UI Config item who has a [type] (ActionType), a [title] and eventually other attributes
 * related to the item kind.
 */
class UIConfigItem(
    @StringRes private val titleRes: Int = -1,
    var type: ActionType? = null,
    val navigationType: NavigationType? = null,
    val destinationClass: Class<*>? = null,
    val additionalAttributes: UIConfigAdditionalAttributes? = null,
    title: String? = null,
    var subtitle: String = "",
    @DrawableRes val drawableResId: Int = -1,
    var layoutType: LayoutType = LayoutType.ITEM_VIEW_STANDARD_TYPE
) {

    private var title: String? = title
    /**
     * An explicit title wins. Otherwise titleRes is resolved once and cached; -1 means no
     * resource, and then null is returned.
     */
    fun getTitle(context: Context): String? {
        if (title == null && titleRes != -1){
            title = context.getString(titleRes)
        }
        return title
    }

    /**
     * Setting null lets the next getTitle fall back to titleRes again.
     */
    fun setTitle(title: String?) {
        this.title = title
    }


}
