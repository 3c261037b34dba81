package com.pelmefen.abiviewer.reader.views

import android.graphics.Bitmap
import android.graphics.Color
import com.pelmefen.abiviewer.reader.models.FrameRect

/**
 * Describes objects placed on top of the PDF content.
 *
 * @param T type of the interactive area.
 */
interface IPageObject<T> {

    /** Frame of the object. */
    val interactiveAreaFrame: FrameRect

    /**
     * The result's type is fixed per implementation through T; through IPageObject<*> it is only
     * known as Any?.
     */
    val interactiveArea: T

    /**
     * There is no default here, so every implementation must decide.
     */
    fun canBeDrawn(): Boolean

    /**
     * Index of the page to which this object belongs. Defaults to 0.
     */
    val positionInCurrentPages: Int get() = 0

    /** Optional icon displayed around the object. Defaults to `null`. */
    val icon: Bitmap? get() = null

    /**
     * Background color for [icon].
     */
    val iconBackgroundColor: Int get() = Color.WHITE
}
