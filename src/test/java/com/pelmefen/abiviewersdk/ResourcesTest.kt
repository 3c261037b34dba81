/*
 * Checks every generated view-binding class by reflection. Each field name of R.layout is turned
 * into a binding class name. Each class that exists is inflated into a FrameLayout with the themed
 * activity's inflater, and the root cause of any failure is collected. The test asserts how many
 * binding classes were found, so adding or removing a layout with a binding changes that number.
 * It then asserts that nothing failed, listing every failure at once.
 */
package com.pelmefen.abiviewersdk

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /** Each binding class inflates its layout and finds every view it binds, of the type it casts to. */
    @Test
    fun everyBindingInflatesFromItsLayout() {
        // The activity is only created; the test needs no more than its context and
        // layoutInflater.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        // A layout's binding is named after it: abi_fragment_mosaic -> AbiFragmentMosaicBinding.
        val types = R.layout::class.java.fields.mapNotNull { field ->
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            // Layouts without a binding class fail Class.forName and are skipped through the null.
            runCatching { Class.forName("com.pelmefen.abiviewersdk.databinding.$name") }.getOrNull()
        }
        // These layouts hold fragments that need their own activity as host; their activities' tests inflate them.
        val hosted = setOf("AbiActivityWebviewBaseBinding", "AbiFloatingfullscreenActivityBinding", "RdSearchActivityBinding", "VdkActivityReaderBinding")
        val failures = types.filter { it.simpleName !in hosted }.mapNotNull { type ->
            val name = type.simpleName
            val parent = FrameLayout(activity)
            try {
                // Bindings of <merge> layouts take only (inflater, parent).
                val binding = type.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterCount }!!.let {
                    if (it.parameterCount == 3) it.invoke(null, activity.layoutInflater, parent, true)
                    else it.invoke(null, activity.layoutInflater, parent)
                }
                assertNotNull((binding as ViewBinding).root)
                // Null means the binding inflated and is not listed as a failure.
                null
            } catch (e: Exception) {
                "$name: ${generateSequence<Throwable>(e) { it.cause }.last()}"
            }
        }
        // The count of binding classes found must match, so a layout rename that breaks the
        // name-to-class mapping is caught.
        assertEquals(106, types.size)
        assertEquals(emptyList<String>(), failures)
    }
}
