/*
 * A base fragment that owns a ViewBinding of type VB, reads an optional tag from its arguments,
 * can show a blocking full-screen wait dialog and exposes the host's support action bar.
 * Subclasses supply inflateBinding. onCreateView stores the result so the binding getter works
 * from then on. onViewCreated then calls the setupObservers hook.
 */
package com.pelmefen.abiviewersdk.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.pelmefen.abiviewersdk.R

import timber.log.Timber

abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    // region attributes
    var fragmentTag: String? = null
        private set

    private var _binding: VB? = null
    /**
     * Access before onCreateView throws UninitializedPropertyAccessException instead of returning
     * null.
     */
    val binding: VB
        get() = _binding ?: throw UninitializedPropertyAccessException("_binding")
    // endregion


    // region overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            fragmentTag = arguments?.getString(BUNDLE_KEY_TAG)
        }
        // A missing tag only logs a warning; fragmentTag stays null.
        if (fragmentTag == null) {
            Timber.tag(TAG).w("Fragment %s has no tag setted. You can set it through extra bundle BaseFragment.BUNDLE_KEY_TAG",
                javaClass.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflateBinding(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupObservers runs after the view exists, so overrides can use binding.
        setupObservers()
    }

    abstract fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): VB

    open fun setupObservers() {

    }

        // endregion

    // region wait dialog
    @Synchronized
    protected fun showWaitDialog() {
        // The dialog is built once and reused until it is dismissed. It is translucent and
        // untitled, centered, with the fullscreen flag cleared and its window sized to match the
        // parent.
        if (mWaitDialog == null) {
            mWaitDialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar)
            mWaitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mWaitDialog?.setContentView(R.layout.abi_dialog_activity_wait)
            val window = mWaitDialog?.window
            var wlp: WindowManager.LayoutParams? = null
            if (window != null) {
                wlp = window.attributes
            }
            wlp?.gravity = Gravity.CENTER
            if (wlp != null) {
                wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            }
            window?.attributes = wlp
            mWaitDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // A non-cancelable dialog ignores back presses, so only dismissWaitDialog closes it.
        mWaitDialog?.setCancelable(false)
        mWaitDialog?.show()
    }

    @Synchronized
    protected fun dismissWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog!!.isShowing) {
                mWaitDialog?.dismiss()
            }
        }
        // The dialog is cleared even when it was not showing, so the next showWaitDialog builds a
        // fresh one.
        mWaitDialog = null
    }

    private var mWaitDialog: Dialog? = null
    // endregion

    // region actionbar

    protected val actionBar: ActionBar?
        get() = try {
            (requireActivity() as AppCompatActivity).supportActionBar
        } catch (cce: ClassCastException) {
            // Only the cast failure is caught; requireActivity still throws when the fragment is
            // detached.
            Timber.tag(TAG).w("getActionBar: Activity %s cannot be cast to %s",
                requireContext().javaClass.simpleName,
                "AppCompatActivity")
            null
        }

    protected fun invalidateOptionsMenu() {
        requireActivity().invalidateOptionsMenu()
    }

    // endregion

    companion object {
        const val BUNDLE_KEY_TAG = "BaseFragment_tag"
        private const val TAG = "BaseFragment"
    }
}
