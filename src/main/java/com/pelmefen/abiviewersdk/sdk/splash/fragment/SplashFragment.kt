/*
 * Defines the splash screen fragment, whose only job is to inflate its view binding for the
 * BaseFragment base class.
 */
package com.pelmefen.abiviewersdk.sdk.splash.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.pelmefen.abiviewersdk.databinding.VdkFragmentSplashBinding
import com.pelmefen.abiviewersdk.ui.BaseFragment

class SplashFragment : BaseFragment<VdkFragmentSplashBinding>() {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) = VdkFragmentSplashBinding.inflate(inflater, parent, false)

}
