package com.pelmefen.abiviewersdk.utils.resources

import android.content.Context
import android.content.res.Resources

import timber.log.Timber

object ResourcesUtils {
    private val TAG = ResourcesUtils::class.java.name

    /**
     * Looks for specified resource name into 'drawable' folder and returns its ID.
     * @param name - resource name without file extensions inside resource folder e.g: res/drawable contains 'name.png' (or .jpg) so you need to pass as param 'name'.
     * Returns 0 if no resource found with name.
     */
    fun getDrawableResourceFromName(name: String?, context: Context): Int {
        val packageName = context.packageName
        return context.resources.getIdentifier(name, "drawable", packageName)
    }

    /**
     * Returns defaultValue when name is null or no string resource has that name.
     */
    fun getStringResourceByName(context: Context, name: String?, defaultValue: String): String {
        if (name == null) {
            return defaultValue
        }
        var result = defaultValue
        val packageName = context.packageName
        // getIdentifier gives 0 when nothing matches, and getString then throws NotFoundException,
        // which is caught below.
        val id = context.resources.getIdentifier(name, "string", packageName)

        try {
            result = context.getString(id, result)
        } catch (exception: Resources.NotFoundException) {
            Timber.tag(TAG).w("String resource with name $name not found! Return default value $result")
        }

        return result
    }
}
