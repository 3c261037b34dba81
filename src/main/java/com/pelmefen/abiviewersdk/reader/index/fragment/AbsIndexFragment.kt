/*
 * Base for index screens: subclasses share the hosting activity's index view model and fill their
 * content in loadIndex, which runs each time the fragment's view is created.
 */
package com.pelmefen.abiviewersdk.reader.index.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderIndexViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment

abstract class AbsIndexFragment<VB : ViewBinding>: BaseFragment<VB>() {
    /**
     * Scoped to the activity, so every index fragment in that activity reads the same instance.
     */
    protected val viewModel: ReaderIndexViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIndex()
    }
    abstract fun loadIndex()
}
