/*
 * Draws horizontal row dividers in a RecyclerView. getItemOffsets reserves size pixels under each
 * row that gets one, and onDraw paints a rectangle in that gap, trimmed by the parent's padding
 * and the optional MarginProvider. The Builder holds the color, the margins and the 1 dp size, and
 * build passes it to the private constructor.
 */
package com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.utils.device.DisplayUtils

/**
 * A 1 dp line of one color below every row but the last, inset per row by the margin provider.
 */
class HorizontalDividerItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    interface MarginProvider {
        fun dividerLeftMargin(position: Int, parent: RecyclerView): Int
        fun dividerRightMargin(position: Int, parent: RecyclerView): Int
    }

    private val paint = Paint().apply { color = builder.color }
    private val size = builder.size
    private val marginProvider = builder.marginProvider

    /**
     * Example: with 5 items, positions 0 to 3 get a divider and 4 does not; a view without a
     * position gets none.
     */
    private fun hasDivider(position: Int, state: RecyclerView.State) =
        position != RecyclerView.NO_POSITION && position < state.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(parent.getChildAdapterPosition(view), state)) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasDivider(position, state)) continue
            // Starts at the child's bottom edge plus its bottom margin, following its translation
            // while it animates.
            val top = (child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY).toInt()
            val left = parent.paddingLeft + (marginProvider?.dividerLeftMargin(position, parent) ?: 0)
            // Example: parent width 400, padding 16 on each side and margins of 8 and 0 give left
            // 24 and right 384.
            val right = parent.width - parent.paddingRight - (marginProvider?.dividerRightMargin(position, parent) ?: 0)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + size).toFloat(), paint)
        }
    }

    class Builder(context: Context) {
        internal var color = Color.LTGRAY
        internal var marginProvider: MarginProvider? = null
        /**
         * Fixed when the Builder is made; no setter changes it.
         */
        internal val size = DisplayUtils.dpToPx(context, 1)

        fun color(color: Int): Builder = apply { this.color = color }
        fun marginProvider(provider: MarginProvider?): Builder = apply { marginProvider = provider }
        fun build() = HorizontalDividerItemDecoration(this)
    }
}
