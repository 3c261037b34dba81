package com.pelmefen.abiviewersdk.ui.view.zoomableview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view zoomed and panned by a [ZoomableViewAttacher].
 */
class ZoomableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
