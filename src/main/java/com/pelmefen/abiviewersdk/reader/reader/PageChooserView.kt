/*
 * Starts hidden until a caller calls show(). A tap on either side's container or its button
 * reports that side's container to the listener and then hides the overlay. A tap on the overlay
 * itself only hides it and calls nothing. The labels, buttons and containers are exposed so
 * callers can fill them in.
 */
package com.pelmefen.abiviewersdk.reader.reader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.pelmefen.abiviewersdk.databinding.AbiViewChoosePagesBinding

/** Overlay asking which page of a spread an action applies to: left or right. A choice or a tap outside hides it. */
class PageChooserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    interface OnChooserClickListener {
        fun onClick(chooserView: PageChooserView?, item: View?)
    }

    /**
     * Inflated with attach set to true, so the layout's views become children of this view.
     */
    private val binding = AbiViewChoosePagesBinding.inflate(LayoutInflater.from(context), this, true)
    private var chooserClickListener: OnChooserClickListener? = null

    val centralLabel get() = binding.choosePagLabel
    val leftLabel get() = binding.choosePagLabelLeft
    val rightLabel get() = binding.choosePagLabelRight
    val leftFab get() = binding.choosePagFabLeft
    val rightFab get() = binding.choosePagFabRight
    val leftViewsContainer get() = binding.containerLeftViews
    val rightViewsContainer get() = binding.containerRightViews

    init {
        visibility = GONE
        setOnClickListener { hide() }
        leftViewsContainer.setOnClickListener { choose(leftViewsContainer) }
        // A side's button and its container both report the container, so a listener tells the
        // sides apart by comparing item with leftViewsContainer or rightViewsContainer.
        leftFab.setOnClickListener { choose(leftViewsContainer) }
        rightViewsContainer.setOnClickListener { choose(rightViewsContainer) }
        rightFab.setOnClickListener { choose(rightViewsContainer) }
    }

    private fun choose(item: View) {
        // The listener runs before hide, while the overlay is still visible.
        chooserClickListener?.onClick(this, item)
        hide()
    }

    fun setOnChooserClickListener(listener: OnChooserClickListener?) {
        chooserClickListener = listener
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
