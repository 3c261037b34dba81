package com.pelmefen.abiviewer.reader.models

/**
 * Mutable rectangle used to describe the position and size of page objects.
 *
 * @property x Left position.
 * @property y Top position.
 * @property width Rectangle width.
 * @property height Rectangle height.
 * @property absoluteOffsetX Optional horizontal offset, defaults to 0.
 * @property absoluteOffsetY Optional vertical offset, defaults to 0.
 */
class FrameRect(
    var x: Float,
    var y: Float,
    var width: Float,
    var height: Float,
    var absoluteOffsetX: Float = 0f,
    var absoluteOffsetY: Float = 0f
)
