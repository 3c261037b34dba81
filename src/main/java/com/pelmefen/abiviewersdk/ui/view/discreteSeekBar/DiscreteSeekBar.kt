/*
 * A custom-drawn slider. Attributes set the range, the number of steps, and the sizes and colours.
 * The value setter snaps any input to the nearest step and moves the thumb there. While a finger
 * is down, the thumb follows it freely. On release, the position is turned into a value and
 * snapped, and the listener is told only if the value changed. Values map to positions linearly
 * along a track inset by half the pressed thumb size at each end, so the thumb never overflows the
 * padding.
 */
package com.pelmefen.abiviewersdk.ui.view.discreteSeekBar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.pelmefen.abiviewersdk.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Horizontal slider from minValue to maxValue that snaps to sectionCount equal steps, with a tick
 * mark (and its value, when tickMarkTextSize is set) at each step.
 */
class DiscreteSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnValueChangedListener {
        fun onValueChanged(value: Int)
    }

    private val minValue: Int
    private val maxValue: Int
    private val sectionCount: Int
    private val thumbDefaultSize: Float
    /**
     * Also sets the track inset and the view height, so the thumb fits at either of its drawn
     * sizes.
     */
    private val thumbPressedSize: Float
    private val tickSelected: Drawable?
    private val tickUnselected: Drawable?
    private val tickTopMargin: Float
    /**
     * When false, a touch must start within thumbPressedSize of the thumb to be accepted.
     */
    private val trackTouchEnable: Boolean
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var listener: OnValueChangedListener? = null
    /**
     * True from an accepted ACTION_DOWN until its release; it enlarges the thumb and lets moves
     * drag it.
     */
    private var pressed = false
    /**
     * Drawn thumb position in pixels. It follows the finger while pressed and is otherwise derived
     * from value.
     */
    private var thumbX = 0f

    var value: Int = 0
        set(v) {
            field = snap(v)
            thumbX = xOf(field)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar)
        val density = resources.displayMetrics.density
        minValue = a.getInt(R.styleable.DiscreteSeekBar_discrete_seekbar_minValue, 0)
        maxValue = a.getInt(R.styleable.DiscreteSeekBar_discrete_seekbar_maxValue, 100)
        // Clamped to at least 1, so step never divides by zero.
        sectionCount = a.getInt(R.styleable.DiscreteSeekBar_discrete_seekbar_sectionCount, 4).coerceAtLeast(1)
        thumbPaint.color = a.getColor(R.styleable.DiscreteSeekBar_discrete_seekbar_thumbColor, Color.DKGRAY)
        thumbDefaultSize = a.getDimension(R.styleable.DiscreteSeekBar_discrete_seekbar_thumbDefaultSize, 14 * density)
        thumbPressedSize = a.getDimension(R.styleable.DiscreteSeekBar_discrete_seekbar_thumbPressedSize, 20 * density)
        tickSelected = a.getDrawable(R.styleable.DiscreteSeekBar_discrete_seekbar_tickMarkDrawableSelected)
        tickUnselected = a.getDrawable(R.styleable.DiscreteSeekBar_discrete_seekbar_tickMarkDrawableUnselected)
        textPaint.color = a.getColor(R.styleable.DiscreteSeekBar_discrete_seekbar_tickMarkTextColor, Color.DKGRAY)
        textPaint.textSize = a.getDimension(R.styleable.DiscreteSeekBar_discrete_seekbar_tickMarkTextSize, 0f)
        tickTopMargin = a.getDimension(R.styleable.DiscreteSeekBar_discrete_seekbar_tickMarkTopMargin, 4 * density)
        trackPaint.color = a.getColor(R.styleable.DiscreteSeekBar_discrete_seekbar_trackColor, Color.LTGRAY)
        trackPaint.strokeWidth = a.getDimension(R.styleable.DiscreteSeekBar_discrete_seekbar_trackWidth, 2 * density)
        trackTouchEnable = a.getBoolean(R.styleable.DiscreteSeekBar_discrete_seekbar_trackTouchEnable, true)
        // Goes through the setter, so it is snapped. Width is still 0 at this point, so
        // onSizeChanged places the thumb again.
        value = a.getInt(R.styleable.DiscreteSeekBar_discrete_seekbar_value, minValue)
        a.recycle()
    }

    fun setOnValueChangedListener(l: OnValueChangedListener?) {
        listener = l
    }

    /**
     * For example, 0..100 with 4 sections gives a step of 25.
     */
    private val step: Float get() = (maxValue - minValue).toFloat() / sectionCount
    private val left: Float get() = paddingLeft + thumbPressedSize / 2
    private val trackLength: Float get() = width - paddingRight - thumbPressedSize / 2 - left

    /**
     * Clamps the input, finds the nearest whole step, and converts back. With step 25, 60 gives
     * 2.4 steps, rounded to 2, which is 50; 63 gives 2.52, rounded to 3, which is 75.
     */
    private fun snap(v: Int): Int = (minValue + ((v.coerceIn(minValue, maxValue) - minValue) / step).roundToInt() * step).roundToInt()
    /**
     * The range is clamped to at least 1, so an empty range puts every value at the left end.
     */
    private fun xOf(v: Int): Float = left + trackLength * (v - minValue) / (maxValue - minValue).coerceAtLeast(1)
    /**
     * The inverse of xOf, without snapping; the setter snaps the result. Track length is clamped
     * to 1 for the time before layout.
     */
    private fun valueAt(x: Float): Int = (minValue + (x - left) / trackLength.coerceAtLeast(1f) * (maxValue - minValue)).roundToInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tall enough for the pressed thumb, plus the margin and one text size when labels are
        // shown.
        val h = paddingTop + paddingBottom + thumbPressedSize + if (textPaint.textSize > 0) tickTopMargin + textPaint.textSize else 0f
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(h.roundToInt(), heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Positions depend on width, so the thumb is placed again for the new size.
        thumbX = xOf(value)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = paddingTop + thumbPressedSize / 2
        canvas.drawLine(left, cy, left + trackLength, cy, trackPaint)
        // The range is inclusive, so there is one more tick than sections: 4 sections give 5
        // ticks.
        for (i in 0..sectionCount) {
            // Rounded the same way as snap, so each tick's value is one that value can actually
            // hold.
            val v = (minValue + i * step).roundToInt()
            val x = xOf(v)
            (if (v <= value) tickSelected else tickUnselected)?.let {
                // Ticks at or below value use the selected drawable, and a null drawable draws
                // nothing. Bounds are centred on the tick, with a negative intrinsic size counted
                // as 0.
                val hw = it.intrinsicWidth.coerceAtLeast(0) / 2
                val hh = it.intrinsicHeight.coerceAtLeast(0) / 2
                it.setBounds((x - hw).toInt(), (cy - hh).toInt(), (x + hw).toInt(), (cy + hh).toInt())
                it.draw(canvas)
            }
            // The label's baseline sits below the pressed thumb's bottom edge by the margin plus
            // one text size.
            if (textPaint.textSize > 0) canvas.drawText(v.toString(), x, cy + thumbPressedSize / 2 + tickTopMargin + textPaint.textSize, textPaint)
        }
        // Drawn last, so the thumb covers the tick under it.
        canvas.drawCircle(thumbX, cy, (if (pressed) thumbPressedSize else thumbDefaultSize) / 2, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar takes no events, so they go to its parent.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on ACTION_DOWN means this view receives no more events from that
                // gesture.
                if (!trackTouchEnable && abs(event.x - thumbX) > thumbPressedSize) return false
                pressed = true
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            // Only the drawn position moves here; value and the listener wait for the release.
            MotionEvent.ACTION_MOVE -> if (pressed) thumbX = event.x.coerceIn(left, left + trackLength)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release without an accepted ACTION_DOWN is ignored.
                if (!pressed) return false
                pressed = false
                val old = value
                // ACTION_UP uses the finger's x, and ACTION_CANCEL uses the last dragged position.
                // An x beyond the track gives a value outside the range, which snap then clamps.
                value = valueAt(if (event.actionMasked == MotionEvent.ACTION_UP) event.x else thumbX)
                if (value != old) listener?.onValueChanged(value)
                // Only a real ACTION_UP counts as a click, not a cancel.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        invalidate()
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
