/*
 * Before every measure pass, it measures each tab at its natural width and adds the widths up. It
 * picks fixed mode when the total fits the offered width and scrollable mode otherwise. TabLayout
 * then measures as usual in the chosen mode.
 */
package com.pelmefen.abiviewersdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout whose tabs fill its width when they all fit, and scroll when they don't.
 */
class TabLayoutFlexible @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        (getChildAt(0) as? ViewGroup)?.let { strip ->
            val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            var tabsWidth = 0
            for (i in 0 until strip.childCount) {
                // UNSPECIFIED lets each tab report its natural width, free of the current mode.
                strip.getChildAt(i).measure(unspecified, unspecified)
                tabsWidth += strip.getChildAt(i).measuredWidth
            }
            val mode = if (tabsWidth <= MeasureSpec.getSize(widthMeasureSpec)) MODE_FIXED else MODE_SCROLLABLE
            // The mode is set only when it changes, so the tabs are not reset on every measure
            // pass.
            if (tabMode != mode) tabMode = mode
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
