/*
 * Shows one fragment, chosen at run time by its class name, under a toolbar titled with the
 * settings title. onCreate reads the name from the launching intent's extras and builds the
 * fragment by reflection. It adds the fragment to the container only on first creation. If
 * building the fragment fails, the error is printed and the container is left empty.
 */
package com.pelmefen.abiviewersdk.sdk.settings.activity

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityFragmentContainerBinding

class FragmentContainerActivity : AppCompatActivity() {
    private lateinit var binding: VdkActivityFragmentContainerBinding
    /**
     * Fully qualified class name of the fragment to show, read from the EXTRA_FRAGMENT_NAME extra.
     */
    private var fragmentName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VdkActivityFragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        if (extras != null)
            fragmentName = extras.getString(EXTRA_FRAGMENT_NAME)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.run { setupActionBar(this) }

        try {
            val fragment =
                fragmentName?.let { Class.forName(it).newInstance() } as Fragment
            // After recreation the fragment manager restores the earlier fragment by itself, so
            // adding again here would stack a second copy in the container.
            if (savedInstanceState == null)
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.frame_layout_container, fragment)
                    .commit()
        } catch (e: InstantiationException) {
            // Each reflection failure is only printed, so the activity still opens with an empty
            // container.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun setupActionBar(actionBar: ActionBar) {
        // Set the Home/Back button
        actionBar.setDisplayHomeAsUpEnabled(true)

        // Set the title on the ActionBar
        actionBar.title = this.resources.getString(R.string.vpm_settings_settings_title)
    }

    companion object {
        /**
         * Intent extra key whose value must name a Fragment subclass that has a no-argument
         * constructor.
         */
        const val EXTRA_FRAGMENT_NAME = "extra_fragment_name"
    }
}
