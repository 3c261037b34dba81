/*
 * Shows a settings web page on the shared web view base and reads the clicked settings item from
 * the view model scoped to the host activity.
 */
package com.pelmefen.abiviewersdk.sdk.settings.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SettingsViewModel
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment

class SettingsWebViewFragment : BaseWebViewFragment() {

    private val viewModel: SettingsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing clicked item or missing attributes count as false, so no options menu.
        setHasOptionsMenu(viewModel.clickedItem?.additionalAttributes?.isLocalUrl ?: false)
    }
}
