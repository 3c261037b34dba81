/*
 * Wraps an inflated binding of stacked layers (dark gradient, gradient, transparent layer, blurred
 * image, blur container) in a RelativeLayout and switches each layer's visibility. Each setter
 * applies a non-null drawable or bitmap and then makes that layer visible; a null argument leaves
 * the layer untouched. The hide methods and the public show methods let callers switch layers off
 * and on without changing their content.
 */
package com.pelmefen.abiviewersdk.catalog.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.pelmefen.abiviewersdk.databinding.CtlViewBlurGradientLayerBinding
import com.pelmefen.abiviewersdk.ui.view.CenterTopImageView

/**
 * Helper class to easy work with the layout named [R.layout.ctl_view_blur_gradient_layer]
 */
class BlurGradientLayerView : RelativeLayout {

    /**
     * Assigned by init, which every constructor calls, so it is set before any public method can
     * run.
     */
    private lateinit var binding: CtlViewBlurGradientLayerBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // With attachToRoot true the inflated views are added under this RelativeLayout, and the
        // returned binding keeps references to them.
        binding = CtlViewBlurGradientLayerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * @param [d] The background of the dark gradient; ignored if null
     */
    fun setGradientDrawBackground(d: Drawable?) {
        // A null drawable does nothing: it neither clears the old background nor hides the layer,
        // so hideGradientDark is the only way to remove it.
        if (d != null) {
            binding.ctlNewsstandMagazineGradientDarkView.background = d
            showGradientDark()
        }
    }

    /**
     * @param [d] The background of the gradient; ignored if null
     */
    fun setGradientBackground(d: Drawable?) {
        if (d != null) {
            binding.ctlNewsstandMagazineGradientView.background = d
            showGradient()
        }
    }

    /**
     * @param [d] The background of the transparent layer; ignored if null
     */
    fun setTransparentLayerBackground(d: Drawable?) {
        if (d != null) {
            binding.ctlNewsstandMagazineTransparentLayer.background = d
            showTransparentLayer()
        }
    }

    /**
     * @param [b] The blurred version of the image to be used as background
     */
    fun setBlurredImageBitmap(b: Bitmap?) {
        // Same null rule as the drawable setters: a null bitmap keeps the previous image and
        // visibility.
        if (b != null) {
            binding.ctlNewsstandMagazineBlurredImage.setImageBitmap(b)
            showBlurredImage()
        }
    }

    fun hideBlurredImage() {
        binding.ctlNewsstandMagazineBlurredImage.visibility = View.GONE
    }

    fun hideTransparentLayer() {
        binding.ctlNewsstandMagazineTransparentLayer.visibility = View.GONE
    }

    fun hideGradient() {
        binding.ctlNewsstandMagazineGradientView.visibility = View.GONE
    }

    fun hideGradientDark() {
        binding.ctlNewsstandMagazineGradientDarkView.visibility = View.GONE
    }

    fun hideBlurContainer() {
        binding.ctlNewsstandMagazineBlurContainer.visibility = View.GONE
    }

    private fun showBlurredImage() {
        binding.ctlNewsstandMagazineBlurredImage.visibility = View.VISIBLE
    }

    private fun showTransparentLayer() {
        binding.ctlNewsstandMagazineTransparentLayer.visibility = View.VISIBLE
    }

    private fun showGradient() {
        binding.ctlNewsstandMagazineGradientView.visibility = View.VISIBLE
    }

    /**
     * Public, unlike the other show methods, so the dark gradient and the blur container can be
     * shown again after hiding without supplying a new drawable.
     */
    fun showGradientDark() {
        binding.ctlNewsstandMagazineGradientDarkView.visibility = View.VISIBLE
    }

    fun showBlurContainer() {
        binding.ctlNewsstandMagazineBlurContainer.visibility = View.VISIBLE
    }

    val blurredImage: CenterTopImageView
        get() = binding.ctlNewsstandMagazineBlurredImage

}
