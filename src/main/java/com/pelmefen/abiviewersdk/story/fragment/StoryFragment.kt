/*
 * Shows the items of the activity-scoped StoryViewModel in a ViewPager and runs a settings panel
 * for day/night mode and font size. loadStories needs the binding to exist: it builds the adapter,
 * wires pager selection back to the view model, then loads saved settings and sets up the
 * controls. Settings are written to the view model's SharedPreferences, and the fragment listens
 * to those same preferences from onResume to onDestroy. A night mode change restarts the host
 * activity and carries the current story id, while a font size change tells the current page's web
 * view to update its font.
 */
package com.pelmefen.abiviewersdk.story.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.StrFragmentStoryBinding
import com.pelmefen.abiviewersdk.sdk.story.viewModels.StoryViewModel
import com.pelmefen.abiviewersdk.story.StoryWebView
import com.pelmefen.abiviewersdk.story.adapter.StoryViewPagerAdapter
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.view.discreteSeekBar.DiscreteSeekBar
import timber.log.Timber

/**
 * One instance serves both as the pager's page-change listener and as the preference listener, so
 * selection and settings changes come back into the same state.
 */
class StoryFragment : BaseFragment<StrFragmentStoryBinding>(),
    ViewPager.OnPageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        const val SHP_STORY_SETTINGS = "shp_story_settings"
        /**
         * These two keys are the only ones onSharedPreferenceChanged reacts to.
         */
        const val SHP_IS_NIGHT_MODE = "shp_is_night_mode"
        const val SHP_FONT_SIZE = "shp_font_size"

        /**
         * Extra put on the relaunch intent when night mode changes, holding the id of the story
         * being shown.
         */
        const val EXTRA_STORY_ID = "story_id"
        const val HIDE_PREV_NEXT_FEATURE = false
    }

    // region Member Variables
    private var mViewPagerAdapter: StoryViewPagerAdapter? = null
    private val viewModel: StoryViewModel by activityViewModels()
    private var isNightModeSelected: Boolean = false
    /**
     * True means the settings panel is hidden, so the next menu tap shows it.
     */
    private var toggleStorySettings: Boolean = true
    /**
     * Font scale. The slider maps its stops 0, 25, 50, 75 and 100 to 0.5, 0.75, 1.0, 1.25 and 1.5.
     */
    private var levelFontSelected: Float = 1.0f
    // endregion

    // region OnCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }
    // endregion

    // region Binding
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): StrFragmentStoryBinding {
        // Always passes false, whatever attachToRoot says, so the fragment machinery attaches the
        // view itself.
        return StrFragmentStoryBinding.inflate(inflater, parent, false)
    }
    // endregion

    // region Load Content
    internal fun loadStories() {

        val items = viewModel.getItemList()
        // Each call builds a new adapter from the view model's current list.
        mViewPagerAdapter = StoryViewPagerAdapter(items)

        mViewPagerAdapter?.clickListener = (
            object : StoryViewPagerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Tapping an item moves the pager there, which reaches onPageSelected when the
                    // position changes.
                    binding.storyViewPager.currentItem = position
                }
            }
        )
        binding.storyViewPager.addOnPageChangeListener(this)
        binding.storyViewPager.adapter = mViewPagerAdapter

        noContentCheck()
        // Preferences must load before the two setup calls, because both read isNightModeSelected
        // and levelFontSelected to set the initial control state.
        loadSettingsPreferences()
        setupFontDayNightModeSettings()
        setupFontSizeSettings()
    }
    // endregion

    // region Options Menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.str_fragment_story_menu, menu)
        // Shows the settings action whatever visibility the menu resource declares.
        menu.findItem(R.id.action_story_settings).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_story_settings -> {
                openStorySettings()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    // endregion

    // region View Pager Listener
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {

        Timber.d("onPageSelected: %s", position)

        // When no adapter exists yet, item is null, and null is passed to the view model and
        // stored as the id.
        val item = mViewPagerAdapter?.getItemInPosition(position)
        viewModel.onMoveToItem(item)
        // The stored id is what the night mode restart puts on the relaunch intent.
        viewModel.storyId = item?.getId()
    }

    override fun onPageScrollStateChanged(state: Int) {}
    // endregion

    // region Public Methods
    fun gotoItemWithId(itemId: String?, forceCallToOnPageSelected: Boolean) {
        val currentItem = binding.storyViewPager.currentItem
        // Null when the id is null, there is no adapter, or the id is not found (a negative
        // position).
        val position = itemId?.let { mViewPagerAdapter?.findItemPosition(it) }?.takeIf { it >= 0 }

        // ViewPager dispatches onPageSelected only when the position actually changes.
        position?.let { binding.storyViewPager.setCurrentItem(it, false) }

        // Covers the case setCurrentItem skips. If the pager is on 3 and the id is also at 3,
        // nothing fires, so the callback is called directly and the view model still gets the
        // item.
        if (forceCallToOnPageSelected && binding.storyViewPager.currentItem == currentItem && position != null) {
            onPageSelected(position)
        }
    }

    fun gotoItem(item: StoryViewPagerAdapter.Item?, forceCallToOnPageSelected: Boolean) {
        item?.let { gotoItemWithId(it.getId(), forceCallToOnPageSelected) }
    }

    fun getItemInPosition(position: Int): StoryViewPagerAdapter.Item? {
        return mViewPagerAdapter?.getItemInPosition(position)
    }

    fun updateItemWithId(itemId: String?) {
        itemId?.let { mViewPagerAdapter?.updateItemWithId(it) }
    }
    // endregion

    // region Private Methods
    private fun noContentCheck() {
        // With no adapter, null == 0 is false, so the label stays hidden.
        if (mViewPagerAdapter?.count == 0) {
            binding.storiesNoStoryLabel.visibility = View.VISIBLE
        } else {
            binding.storiesNoStoryLabel.visibility = View.GONE
        }
    }

    private fun openStorySettings() {
        if (toggleStorySettings) {
            binding.mainSettingsContainer.root.visibility = View.VISIBLE
            toggleStorySettings = false
        } else {
            binding.mainSettingsContainer.root.visibility = View.GONE
            toggleStorySettings = true
        }
    }

    private fun dayNightMode() {
        // The selected mode's icon is fully opaque and the other is faint. The state is then
        // saved, so every tap persists the mode.
        if (isNightModeSelected) {
            setAlphaToResource(binding.mainSettingsContainer.dayMode, false)
            setAlphaToResource(binding.mainSettingsContainer.nightMode, true)
        } else {
            setAlphaToResource(binding.mainSettingsContainer.dayMode, true)
            setAlphaToResource(binding.mainSettingsContainer.nightMode, false)
        }
        saveSettingsPreferences()
    }

    private fun setupFontDayNightModeSettings() {
        dayNightMode()
        binding.mainSettingsContainer.dayMode.setOnClickListener {
            // While the preference listener is registered, saving a different mode here leads to
            // the activity restart in onSharedPreferenceChanged.
            isNightModeSelected = false; dayNightMode()
        }
        binding.mainSettingsContainer.nightMode.setOnClickListener {
            isNightModeSelected = true; dayNightMode()
        }
    }

    private fun setupFontSizeSettings() {

        // Exact float matching: a stored value other than the five steps leaves the slider where
        // it was.
        when (levelFontSelected) {
            0.5f -> {
                binding.mainSettingsContainer.fontSizeSlider?.value = 0
            }
            0.75f -> {
                binding.mainSettingsContainer.fontSizeSlider?.value = 25
            }
            1.0f -> {
                binding.mainSettingsContainer.fontSizeSlider?.value = 50
            }
            1.25f -> {
                binding.mainSettingsContainer.fontSizeSlider?.value = 75
            }
            1.5f -> {
                binding.mainSettingsContainer.fontSizeSlider?.value = 100
            }
        }
        // The slider keeps levelFontSelected and writes the preference. The font change reaches
        // the page through onSharedPreferenceChanged.
        binding.mainSettingsContainer.fontSizeSlider?.setOnValueChangedListener(
            object : DiscreteSeekBar.OnValueChangedListener {
                override fun onValueChanged(value: Int) {

                    // Stops other than the five known ones fall back to 1f. For example, 75 gives
                    // 1.25f.
                    val valueLevel: Float = when (value) {
                        0 -> 0.5f
                        25 -> 0.75f
                        50 -> 1f
                        75 -> 1.25f
                        100 -> 1.5f
                        else -> 1f
                    }
                    levelFontSelected = valueLevel
                    // Writes only the font key, so the listener takes the font branch and not the
                    // restart.
                    viewModel.getPrefs()?.edit()?.apply {
                        putFloat(SHP_FONT_SIZE, valueLevel)
                    }?.apply()
                }
            }
        )
    }

    private fun saveSettingsPreferences() {
        viewModel.getPrefs()?.edit()?.apply {
            putBoolean(SHP_IS_NIGHT_MODE, isNightModeSelected)
            putFloat(SHP_FONT_SIZE, levelFontSelected)
        }?.apply()
    }

    private fun loadSettingsPreferences() {
        // Falls back to day mode and scale 1.0 when the preferences are null or the keys are
        // absent.
        isNightModeSelected = viewModel.getPrefs()?.getBoolean(SHP_IS_NIGHT_MODE, false) ?: false
        levelFontSelected = viewModel.getPrefs()?.getFloat(SHP_FONT_SIZE, 1.0f) ?: 1.0f
    }

    private fun setAlphaToResource(view: ImageView, isActivated: Boolean) {
        // mutate lets the alpha change apply to this view's drawable without touching other users
        // of the same resource.
        val drawable: Drawable = view.drawable.mutate()
        // Full alpha 255 for the active choice, alpha 30 for the inactive one.
        val alpha = if (isActivated) 0xFF else 0x1E
        drawable.alpha = alpha
        view.background = drawable
    }
    // endregion

    // region SharedPreferences
    override fun onResume() {
        super.onResume()
        // Registration starts in onResume but ends only in onDestroy, so changes made while paused
        // still arrive.
        viewModel.getPrefs()?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        viewModel.getPrefs()?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == SHP_IS_NIGHT_MODE) {
            // Finishes the activity and starts it again with its own intent, with transitions
            // disabled, so it reopens in the new mode on the same story.
            requireActivity().finish()
            requireActivity().overridePendingTransition(0, 0)
            val intent: Intent = requireActivity().intent
            if (viewModel.storyId != null) {
                intent.putExtra(EXTRA_STORY_ID, viewModel.storyId)
            }
            startActivity(intent)
            requireActivity().overridePendingTransition(0, 0)
        } else if (key == SHP_FONT_SIZE) {
            // Only the page now on screen is told to update its font.
            binding.storyViewPager.getCurrentPage()?.findViewById<StoryWebView>(R.id.web_view)?.setFontSize()
        }
    }
    // endregion
}
