/*
 * A full-screen, dialog-style screen with an optional title, an optional subtitle and up to three
 * buttons. All of its text comes from the host activity, which must implement
 * OnDialogFragmentDataProvider. onAttach stores the host as the provider, and onCreate puts the
 * provider's title in the action bar. onViewCreated first sizes and shows or hides the label and
 * button containers, then shows or hides each text view and button in turn. On tablets the
 * containers get a fixed width from dimension resources; elsewhere they fill the parent's width.
 */
package com.pelmefen.abiviewersdk.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiBaseFloatingfullscreenFragmentBinding
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils

open class BaseFloatingFullScreenFragment : BaseFragment<AbiBaseFloatingfullscreenFragmentBinding>() {

    //region data provider
    private var mDialogFragmentDataProvider: OnDialogFragmentDataProvider? = null

    /**
     * Each getter receives the asking fragment, so one host can serve several instances. A return
     * that fails StringUtils.isValidString(…, 1) hides the matching view.
     */
    interface OnDialogFragmentDataProvider {
        fun getActionBarTitle(fragment: BaseFloatingFullScreenFragment): String?
        fun getTitleLabel(fragment: BaseFloatingFullScreenFragment): String?
        fun getSubTitleLabel(fragment: BaseFloatingFullScreenFragment): String?
        fun getPositiveBtnLabel(fragment: BaseFloatingFullScreenFragment): String?
        fun getNeutralBtnLabel(fragment: BaseFloatingFullScreenFragment): String?
        fun getNegativeBtnLabel(fragment: BaseFloatingFullScreenFragment): String?
    }

    //endregion

    // region overrides

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachInternal(context)
    }

    private fun onAttachInternal(context: Context) {
        try {
            // A failed cast is rethrown with a message naming the context and the interface, so a
            // host that lacks the interface fails at attach time.
            mDialogFragmentDataProvider = context as OnDialogFragmentDataProvider
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement " + OnDialogFragmentDataProvider::class.java.simpleName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // actionBar from BaseFragment is null when the host is not an AppCompatActivity, and then
        // both calls are skipped.
        actionBar?.title = mDialogFragmentDataProvider?.getActionBarTitle(this)
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The binding is always inflated with attachToRoot false, because the fragment framework adds
     * the returned root to its container itself.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): AbiBaseFloatingfullscreenFragmentBinding =
        AbiBaseFloatingfullscreenFragmentBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fix visibilty of components, see setTitleLabel
        setupLabelsContainer()
        // The containers are set up before the individual views. A container is GONE only when
        // every child it holds would also be hidden.
        setupButtonsContainer()

        // init btn click listeners
        binding.positiveDialogBtn.setOnClickListener { actionPositiveBtn() }
        // Listeners are set whatever the visibility; a GONE button simply receives no clicks.
        binding.negativeDialogBtn.setOnClickListener { actionNegativeBtn() }
        binding.neutralDialogBtn.setOnClickListener { actionNeutralBtn() }

        setTitleLabel()
        setSubTitleLabel()
        setPositiveBtnLabel()
        setNegativeBtnLabel()
        setNeutralBtnLabel()
    }

    // endregion

    // region init title

    private fun setupLabelsContainer() {
        // The labels container is shown when either the title or the subtitle passes the check. On
        // a tablet its width comes from a float dimension that toInt truncates, so 320.7px becomes
        // 320. Its height always wraps the content.
        if (StringUtils.isValidString(mDialogFragmentDataProvider?.getTitleLabel(this), 1) ||
            StringUtils.isValidString(mDialogFragmentDataProvider?.getSubTitleLabel(this), 1)) {

            val labelsContainerLayoutParams = if (DeviceUtils.isTablet()) {
                val containerLabelsWidth = resources.getDimension(R.dimen.abi_base_floatingfullscreen_container_labels_width)
                LinearLayout.LayoutParams(
                    containerLabelsWidth.toInt(),
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            } else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            binding.containerLabels.layoutParams = labelsContainerLayoutParams
            binding.containerLabels.visibility = View.VISIBLE
        } else {
            binding.containerLabels.visibility = View.GONE
        }
    }

    private fun setupButtonsContainer() {
        // The same rule applies to the three buttons, but the height is MATCH_PARENT on every
        // device. The getters are called again by the button setters, so the provider must return
        // stable values, or the container and button visibility can disagree.
        if (StringUtils.isValidString(mDialogFragmentDataProvider?.getNegativeBtnLabel(this), 1) ||
            StringUtils.isValidString(mDialogFragmentDataProvider?.getNeutralBtnLabel(this), 1) ||
            StringUtils.isValidString(mDialogFragmentDataProvider?.getPositiveBtnLabel(this), 1)) {

            val labelsContainerLayoutParams = if (DeviceUtils.isTablet()) {
                val containerBtnWidth = resources.getDimension(R.dimen.abi_base_floatingfullscreen_button_container_width)
                LinearLayout.LayoutParams(
                    containerBtnWidth.toInt(),
                    LinearLayout.LayoutParams.MATCH_PARENT)
            } else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            }
            binding.containerBtn.layoutParams = labelsContainerLayoutParams
            binding.containerBtn.visibility = View.VISIBLE
        } else {
            binding.containerBtn.visibility = View.GONE
        }
    }

    // endregion

    // region init buttons

    private fun setPositiveBtnLabel() {
        // The label is fetched once and used for both the check and the text, so the visible text
        // matches what was checked.
        val btnLabel = mDialogFragmentDataProvider?.getPositiveBtnLabel(this)
        if (StringUtils.isValidString(btnLabel, 1)) {
            binding.positiveDialogBtn.text = btnLabel
            binding.positiveDialogBtn.visibility = View.VISIBLE
        } else {
            binding.positiveDialogBtn.visibility = View.GONE
        }
    }

    private fun setNegativeBtnLabel() {
        val btnLabel = mDialogFragmentDataProvider?.getNegativeBtnLabel(this)
        if (StringUtils.isValidString(btnLabel, 1)) {
            binding.negativeDialogBtn.text = btnLabel
            binding.negativeDialogBtn.visibility = View.VISIBLE
        } else {
            binding.negativeDialogBtn.visibility = View.GONE
        }
    }

    private fun setNeutralBtnLabel() {
        val btnLabel = mDialogFragmentDataProvider?.getNeutralBtnLabel(this)
        if (StringUtils.isValidString(btnLabel, 1)) {
            binding.neutralDialogBtn.text = btnLabel
            binding.neutralDialogBtn.visibility = View.VISIBLE
        } else {
            binding.neutralDialogBtn.visibility = View.GONE
        }
    }

    // endregion

    // region init texts

    private fun setTitleLabel() {
        val titleLabel = mDialogFragmentDataProvider?.getTitleLabel(this)
        if (StringUtils.isValidString(titleLabel, 1)) {
            binding.titleDialog.text = titleLabel
            binding.titleDialog.visibility = View.VISIBLE
        } else {
            binding.titleDialog.visibility = View.GONE
        }
    }

    private fun setSubTitleLabel() {
        val subtitleLabel = mDialogFragmentDataProvider?.getSubTitleLabel(this)
        if (StringUtils.isValidString(subtitleLabel, 1)) {
            binding.subtitleDialog.text = subtitleLabel
            binding.subtitleDialog.visibility = View.VISIBLE
        } else {
            binding.subtitleDialog.visibility = View.GONE
        }
    }

    // endregion

    // region btn listeners

    private fun actionPositiveBtn() {
        // The positive button finishes the whole host activity, not just this fragment.
        requireActivity().finish()
    }

    private fun actionNegativeBtn() {

    }

    private fun actionNeutralBtn() {

    }

    // endregion

    companion object {
        const val EXTRA_DIALOG_TITLE = "extra_dialog_title"
        const val EXTRA_DIALOG_SUBTITLE = "extra_dialog_subtitle"
        const val EXTRA_DIALOG_POSITIVE_BUTTON = "extra_dialog_positive_button"
        const val EXTRA_DIALOG_NEGATIVE_BUTTON = "extra_dialog_negative_button"
        const val EXTRA_DIALOG_NEUTRAL_BUTTON = "extra_dialog_neutral_button"
        const val EXTRA_DIALOG_TOUCH_OUTSIDE = "extra_dialog_touch_outside"
        const val EXTRA_DIALOG_ACTIONBAR_TITLE = "extra_dialog_actionbar_title"
    }
}
