/*
 * Shows the credits screen from its bound layout and sets the title of the hosting action bar.
 */
package com.pelmefen.abiviewersdk.sdk.settings.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkFragmentCreditsBinding
import com.pelmefen.abiviewersdk.ui.BaseFragment

class CreditsFragment : BaseFragment<VdkFragmentCreditsBinding>() {

    // region static members
    companion object {

        fun newInstance(): CreditsFragment {
            return CreditsFragment()
        }
    }
    // endregion

    // region binding
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): VdkFragmentCreditsBinding {
        // attachToRoot is ignored: false is always passed, so the fragment framework attaches the
        // view rather than the inflater.
        return VdkFragmentCreditsBinding.inflate(inflater, parent, false)
    }
    // endregion

    // region override Fragment
    override fun onResume() {
        super.onResume()
        // The title is set on every resume, so it is set again each time this screen returns to
        // the front.
        setupActionBar()
    }
    // endregion

    // region setup ActionBar
    private fun setupActionBar() {
        actionBar?.let {
            it.title = resources.getString(R.string.vpm_settings_item_credits_title)
        }
    }
// endregion
}
