/*
 * Builds one round tool entry: a text label beside a FloatingActionButton, both inflated from a
 * layout into this horizontal LinearLayout. Every constructor runs init, so label and fab are
 * looked up before a caller reaches setupView or setOnClickListener. setupView fills the icon and
 * text and picks the button size by device type.
 */
package com.pelmefen.abiviewersdk.reader.reader.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReaderToolItemView : LinearLayout {

    /**
     * Filled by init from the inflated layout; all uses go through safe calls, so if the layout
     * lacks either id those calls do nothing.
     */
    var label: TextView? = null
    var fab: FloatingActionButton? = null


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

    private fun init(context: Context) {
        inflate(context, R.layout.abi_view_round_tool, this)
        orientation = HORIZONTAL
        label = findViewById(R.id.rd_tool_label)
        fab = findViewById(R.id.rd_tool_fab)
    }

    fun setupView(drawable: Drawable?, title: String?) {
        fab?.setImageDrawable(drawable)
        label?.text = title
        // Smartphones get the mini button, every other device the normal size.
        if (DeviceUtils.isSmartphone()) {
            fab?.size = FloatingActionButton.SIZE_MINI
        } else {
            fab?.size = FloatingActionButton.SIZE_NORMAL
        }
    }

    // The click is handled by the inner FAB but reported with this view as source
    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener clears the button's listener instead of being wrapped.
        if (l != null) {
            fab?.setOnClickListener {
                l.onClick(this@ReaderToolItemView)
            }
        } else {
            fab?.setOnClickListener(null)
        }
    }

}
