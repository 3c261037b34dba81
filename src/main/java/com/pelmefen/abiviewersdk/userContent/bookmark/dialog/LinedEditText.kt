/*
 * Draws ruled horizontal lines behind the text of an editable field, like notepaper. Every
 * constructor goes through init, which creates the stroke paint and reads
 * android:lineSpacingExtra. onDraw uses that extra spacing to place each rule just under the text
 * of a line, not at the bottom of the added gap. setLineSpacing keeps the stored spacing in step
 * with later changes, and setLineColor repaints with a new colour.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class LinedEditText : AppCompatEditText {
    private var mPaint: Paint? = null
    private var mLineSpacingExtra = 0f

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * A missing attribute set, or a lineSpacingExtra that resolves to nothing, leaves the extra
     * spacing at 0, so the rules fall on whole line-height boundaries.
     */
    private fun init(attrs: AttributeSet?) {
        mPaint = Paint()
        mPaint!!.style = Paint.Style.STROKE
        mPaint?.color = Color.parseColor(DEFAULT_LINE_COLOR)
        if (attrs != null) {
            val styleAttrs = context.obtainStyledAttributes(
                attrs,
                intArrayOf(android.R.attr.lineSpacingExtra)
            )
            mLineSpacingExtra =
                if (styleAttrs.length() > 0) styleAttrs.getDimension(0, 0f) else 0f
            styleAttrs.recycle()
        } else {
            mLineSpacingExtra = 0f
        }
    }

    /**
     * A value of -1, which is also the int value of opaque white, is ignored and the current line
     * colour is kept.
     */
    fun setLineColor(color: Int) {
        if (color != -1) {
            mPaint?.color = color
            invalidate()
        }
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        mLineSpacingExtra = add
    }

    override fun onDraw(canvas: Canvas) {
        val lineHeight = lineHeight
        val left = paddingLeft
        val right = width - paddingRight
        // The first rule sits one line height below the top padding, raised by the extra spacing.
        var y = paddingTop + lineHeight - mLineSpacingExtra.toInt()
        var i = 0
        // The count is whichever is larger, the text lines or the rules that fit in the padded
        // height. For example, a 500px view with 20px top and bottom padding and 46px lines fits
        // 460 / 46 = 10 rules, while 12 lines of text give 12 rules.
        val lineCount =
            Math.max(lineCount, (height - (paddingTop + paddingBottom)) / lineHeight)
        while (i < lineCount) {
            if (mPaint != null) {
                canvas.drawLine(
                    left.toFloat(),
                    y.toFloat(),
                    right.toFloat(),
                    y.toFloat(),
                    mPaint!!
                )
            }
            i++
            y = y + lineHeight
        }
        // The superclass draws last, so the text paints on top of the rules.
        super.onDraw(canvas)
    }

    companion object {
        private const val DEFAULT_LINE_COLOR = "#000000"
    }
}
