/*
 * Hosts a full-screen dialog whose texts come from intent extras and are served to fragments
 * through the OnDialogFragmentDataProvider getters. onCreate reads the extras before inflating the
 * layout, so every label is set before anything the layout creates can ask for it.
 */
package com.pelmefen.abiviewersdk.ui.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelmefen.abiviewersdk.databinding.AbiFloatingfullscreenActivityBinding
import com.pelmefen.abiviewersdk.ui.BaseFloatingFullScreenFragment

open class FullScreenActivity : AppCompatActivity(), BaseFloatingFullScreenFragment.OnDialogFragmentDataProvider {

    /**
     * Each label starts empty and stays empty when the intent has no extras or the matching key is
     * absent or holds null.
     */
    private var titleActionBar = ""
    private var titleLabel = ""
    private var subtitleLabel = ""
    private var positiveBtnLabel = ""
    private var negativeBtnLabel = ""
    private var neutralBtnLabel = ""
    /**
     * Public so FloatingActivity can read it when deciding how to handle touches and back presses.
     */
    var touchOutsideEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getExtras()
        this.setupContentView()
    }

    private fun getExtras() {
        // Without extras this block is skipped, leaving every label empty and touchOutsideEnabled
        // true.
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            titleActionBar = bundle?.getString("extra_dialog_actionbar_title") ?: ""
            titleLabel = bundle?.getString("extra_dialog_title") ?: ""
            subtitleLabel = bundle?.getString("extra_dialog_subtitle") ?: ""
            positiveBtnLabel = bundle?.getString("extra_dialog_positive_button") ?: ""
            negativeBtnLabel = bundle?.getString("extra_dialog_negative_button") ?: ""
            neutralBtnLabel = bundle?.getString("extra_dialog_neutral_button") ?: ""
            // Bundle.getBoolean is given a true default, so a missing key keeps touch outside
            // enabled; the true fallback also covers a null bundle.
            touchOutsideEnabled = bundle?.getBoolean("extra_dialog_touch_outside", true) ?: true
        }
    }

    private fun setupContentView() {
        val binding = AbiFloatingfullscreenActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Every provider getter ignores its fragment argument, so all fragments asking this activity
     * receive the same strings.
     */
    override fun getActionBarTitle(fragment: BaseFloatingFullScreenFragment): String {
        return titleActionBar
    }

    override fun getTitleLabel(fragment: BaseFloatingFullScreenFragment): String {
        return titleLabel
    }

    override fun getSubTitleLabel(fragment: BaseFloatingFullScreenFragment): String {
        return subtitleLabel
    }

    override fun getPositiveBtnLabel(fragment: BaseFloatingFullScreenFragment): String {
        return positiveBtnLabel
    }

    override fun getNegativeBtnLabel(fragment: BaseFloatingFullScreenFragment): String {
        return negativeBtnLabel
    }

    override fun getNeutralBtnLabel(fragment: BaseFloatingFullScreenFragment): String {
        return neutralBtnLabel
    }
}
