/*
 * Base activity for screens backed by a view model and a view binding. onCreate optionally locks
 * the screen to portrait, builds the binding through the subclass's bindingInflater, sets it as
 * content, then ties the view model's loading events to a full-screen wait dialog. A cached
 * currentFragment reference is updated by fragment launches and back navigation, so subclasses can
 * read the active fragment without querying the fragment manager each time. The wait dialog is
 * created lazily and cleared on every immediate dismiss, and its show and dismiss methods are
 * synchronized on the activity.
 */
package com.pelmefen.abiviewersdk.ui

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

@Suppress("PrivatePropertyName", "LeakingThis")
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding> : AppCompatActivity() {

    /**
     * Null until the first showWaitDialog and reset to null by each immediate dismissWaitDialog,
     * so the next show builds a new dialog.
     */
    private var mWaitDialog: Dialog? = null
    /**
     * True only between onResume and onPause; subclasses can read it but not set it.
     */
    protected var isForeground = false
        private set

    private lateinit var _binding: VB

    private var currentFragment: Fragment? = null

    /**
     * Reading this before onCreate assigns _binding throws UninitializedPropertyAccessException,
     * because _binding is lateinit.
     */
    protected val binding: VB get() = _binding

    abstract val viewModel: VM

    abstract fun bindingInflater(inflater: LayoutInflater): VB

    open val onlyPortrait: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(onlyPortrait) setSmartphoneOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The binding is inflated after super.onCreate and set as content before observers are
        // attached.
        _binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        setupObservers()
    }

    open fun setupObservers() {
        // A null event, or a null result from getContentIfNotHandled, changes nothing; true shows
        // the wait dialog and false dismisses it.
        viewModel.loading.observe(this) { event ->
            event?.getContentIfNotHandled()?.let {
                if (it) {
                    showWaitDialog()
                } else {
                    dismissWaitDialog()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button runs the same back logic as the system back key, including
            // finishing on the last back-stack entry.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    override fun onBackPressed() {
        // With exactly one back-stack entry, popping it would leave the container empty, so the
        // activity finishes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
            // The popped fragment is no longer current; the one shown again is.
            currentFragment = ActivityUtils.getCurrentVisibleFragment(supportFragmentManager)
        }
    }

    /**
     * Replaces the container content and records a back-stack entry under tag, so onBackPressed
     * can pop it; slide animations apply only when isNavigationPush is true, and a null fragment
     * is ignored.
     */
    internal fun launchFragment(fragmentContainer: Int, fragment: Fragment?, tag: String?, isNavigationPush: Boolean) {
        if (fragment != null) {
            currentFragment = fragment
            val ft = supportFragmentManager.beginTransaction()
            if (isNavigationPush) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
            }
            ft.addToBackStack(tag)
            ft.replace(fragmentContainer, fragment, tag)
            ft.commit()
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <FT : Fragment> getCurrentFragment(fragmentId: Int): FT? {
        // The cache is refreshed when empty or when it belongs to another container; e.g. a cached
        // fragment with id A and a request for B triggers findFragmentById(B).
        if (currentFragment == null || currentFragment!!.id != fragmentId) {
            currentFragment = supportFragmentManager.findFragmentById(fragmentId)
        }
        try {
            // The safe cast yields null when the fragment is not of the requested type.
            return currentFragment as? FT
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <FT : Fragment> getCurrentVisibleFragment(): FT? {
        // When nothing is cached, it falls back to ActivityUtils and leaves the cache unchanged.
        return if (currentFragment != null) {
            try {
                currentFragment as? FT
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: ClassCastException) {
                e.printStackTrace()
                null
            }
        } else {
            ActivityUtils.getCurrentVisibleFragment(supportFragmentManager) as? FT
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <FT : Fragment> getCurrentFragment(): FT? {
        // Unlike getCurrentVisibleFragment, this returns null instead of searching the fragment
        // manager when nothing is cached.
        return if (currentFragment != null) {
            try {
                currentFragment as? FT
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: ClassCastException) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    protected fun launchReader(issueId: String?, pageId: String?, issueLabel: String?) {
        ActivityLauncher.getInstance().launchReaderActivity(this, issueId, issueLabel, pageId)
    }

    /**
     * Adds no back-stack entry, so back cannot return to the replaced fragment; the tag is the
     * fragment's class name.
     */
    open fun launchFragment(fragmentContainer: Int, fragment: Fragment?) {
        if (fragment != null) {
            currentFragment = fragment
            supportFragmentManager
                    .beginTransaction()
                    .replace(fragmentContainer, fragment, fragment::class.java.name)
                    .commit()
        }
    }

    @Synchronized
    protected fun showWaitDialog() {
        // Built only once per dialog instance: translucent, without a title, centered and
        // stretched to match the parent.
        if (mWaitDialog == null) {
            mWaitDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            mWaitDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mWaitDialog?.setContentView(R.layout.abi_dialog_activity_wait)
            val window = mWaitDialog?.window
            val lp = window?.attributes
            lp?.gravity = Gravity.CENTER
            // ANDing with the inverse clears only the FLAG_FULLSCREEN bit and keeps every other
            // window flag.
            if (lp != null) lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window?.attributes = lp
            mWaitDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Not cancelable, so the user cannot close it with back; only a dismissWaitDialog call
        // removes it.
        mWaitDialog?.setCancelable(false)
        mWaitDialog?.show()
    }


    @Synchronized
    protected fun dismissWaitDialog() {
        try {
            if (mWaitDialog?.isShowing == true) {
                mWaitDialog?.dismiss()
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            // The reference is cleared in finally even when dismiss throws, so a later show starts
            // from a new dialog.
            mWaitDialog = null
        }
    }

    @Synchronized
    protected fun dismissWaitDialog(delay: Int) {
        dismissWaitDialog(delay, null)
    }

    @Synchronized
    protected fun dismissWaitDialog(delay: Int, listener: OnDialogDismissListener?) {
        // A delayed dismiss is scheduled only when the dialog is showing and delay is positive;
        // e.g. delay 500 runs onBeforeDismiss, dismiss and onDismissed on the main looper after
        // 500 ms, while a delay of 0 schedules nothing.
        if (mWaitDialog?.isShowing == true) {
            if (delay > 0) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    listener?.onBeforeDismiss()
                    dismissWaitDialog()
                    listener?.onDismissed()
                }, delay.toLong())
            }
        }
    }

    interface OnDialogDismissListener {
        fun onBeforeDismiss()
        fun onDismissed()
    }

    private fun setSmartphoneOrientation(toOrientation: Int) {
        requestedOrientation = toOrientation
    }

    protected fun showDebugInfo() {
        // Collects the catalog mode and configuration, the resource info string and the device id
        // into one message for a cancelable alert.
        val configInfo = """
            TestCatalog: ${CatalogDataManager.getInstance().isTestCatalogModeEnabled}
            Catalog AppId: ${CatalogDataManager.getInstance().configuration.appId}
            Catalog Platform: ${CatalogDataManager.getInstance().configuration.platform}
            Catalog WS URL: ${CatalogDataManager.getInstance().configuration.webServiceBaseURL}
            Layout Res: ${resources.getString(R.string.resource_info)}
            DeviceID: ${DeviceUtils.getAndroidDeviceId(this)}
        """.trimIndent()
        AlertDialog.Builder(this).setTitle("App Info").setMessage(configInfo).setCancelable(true).show()
    }
}
