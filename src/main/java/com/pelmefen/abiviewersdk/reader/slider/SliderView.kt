/*
 * A horizontal slider of page thumbnails that animates in and out and scrolls the selected page
 * toward the centre. Every constructor goes through init, which inflates the layout and sets a
 * horizontal layout manager. open and close each do nothing when isOpened already matches, and
 * flip it otherwise. Setting an adapter registers an observer, so each full data change re-scrolls
 * to the first selected page, and each open animation start does the same. Clicking the view
 * itself closes it.
 */
package com.pelmefen.abiviewersdk.reader.slider

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiViewSliderBinding

internal class SliderView : RelativeLayout {
    private lateinit var binding: AbiViewSliderBinding
    var isOpened: Boolean = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    private fun init(context: Context) {
        binding = AbiViewSliderBinding.inflate(LayoutInflater.from(context), this)
        // Starts from whether the view is shown at construction time rather than assuming closed.
        isOpened = isShown
        binding.sliderRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        setOnClickListener {
            if (isOpened) close()
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        binding.sliderRecyclerView.adapter = adapter
        // Only onChanged is handled, which notifyDataSetChanged triggers (as
        // updateSelectedPageList does). Item-range notifications do not re-scroll, and each call
        // registers another observer on the given adapter.
        binding.sliderRecyclerView.getAdapter()?.registerAdapterDataObserver (
            object :
                RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    scrollToCurrentPosition()
                }
            })
    }

    fun open() {
        if (!isOpened) {
            visibility = VISIBLE

            val animation = AnimationUtils.loadAnimation(context, R.anim.rd_slider_anim_bottom_up)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // Scrolling when the animation starts, after the view is made visible, means
                    // the list has been laid out with a real width.
                    scrollToCurrentPosition()
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                    //ignored
                }
            })
            binding.sliderRecyclerView.clearAnimation()
            binding.sliderRecyclerView.startAnimation(animation)

            isOpened = true
        }
    }

    fun close() {
        if (isOpened) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.rd_slider_anim_bottom_down)

            binding.sliderRecyclerView.clearAnimation()
            binding.sliderRecyclerView.startAnimation(animation)

            visibility = GONE
            isOpened = false
        }
    }

    /**
     * Acts only when the adapter is a SliderAdapter and the layout manager is a
     * LinearLayoutManager; otherwise it does nothing.
     */
    private fun scrollToCurrentPosition() {
        if (binding.sliderRecyclerView.getAdapter() is SliderAdapter) {
            val adapter = binding.sliderRecyclerView.getAdapter() as SliderAdapter?
            val position = adapter?.getSelectedPageList()?.firstOrNull()?.position ?: 0
            // Example: a first selected page with position 5 scrolls to adapter index 4. With no
            // selected page, the position falls back to 0.
            val selectedPosition = position - 1
            val width = binding.sliderRecyclerView.width
            val config = binding.sliderRecyclerView.getContext().getResources().getConfiguration()
            val bigThumbnailWidth = when (config.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> adapter?.getBigThumbnailWidth() ?: 0
                Configuration.ORIENTATION_PORTRAIT -> if (adapter != null) adapter.getBigThumbnailWidth() / 2 else 0
                else -> 0
            }
            if (binding.sliderRecyclerView.getLayoutManager() is LinearLayoutManager) {
                val llm = binding.sliderRecyclerView.getLayoutManager() as LinearLayoutManager?
                llm?.scrollToPositionWithOffset(selectedPosition, width / 2 - bigThumbnailWidth)
            }
        }
    }
}
