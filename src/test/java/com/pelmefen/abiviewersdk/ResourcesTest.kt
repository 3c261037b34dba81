package com.pelmefen.abiviewersdk

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.databinding.VdkActivitySplashBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /** Each binding class inflates its layout and finds every view it binds, of the type it casts to. */
    @Test
    fun everyBindingInflatesFromItsLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val dir = File(VdkActivitySplashBinding::class.java.protectionDomain.codeSource.location.toURI())
            .resolve("com/pelmefen/abiviewersdk/databinding")
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }.sorted()
        val failures = names.mapNotNull { name ->
            val type = Class.forName("com.pelmefen.abiviewersdk.databinding.$name")
            val parent = FrameLayout(activity)
            try {
                // Bindings of <merge> layouts take only (inflater, parent).
                val binding = type.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterCount }!!.let {
                    if (it.parameterCount == 3) it.invoke(null, activity.layoutInflater, parent, true)
                    else it.invoke(null, activity.layoutInflater, parent)
                }
                assertNotNull((binding as ViewBinding).root)
                null
            } catch (e: Exception) {
                "$name: ${(e.cause ?: e)}"
            }
        }
        assertEquals(106, names.size)
        assertEquals(emptyList<String>(), failures)
    }
}
