/*
 * Vertical column of reader tool items that is shown and hidden together with a dimming view and
 * an outside toggle button. Each enable method creates a ReaderToolItemView with a fixed id, icon
 * and label, appends it with shared layout parameters and returns it so the caller can attach a
 * click listener. toggleReaderTools chooses openTools or closeTools from isOpened, rotating the
 * toggle button and animating this view in or out. The view keeps no reference to the dimming view
 * or the button, so callers pass them on every call.
 */
package com.pelmefen.abiviewersdk.reader.reader.tools

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.utils.view.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReaderToolsView : LinearLayout {

    /**
     * Loaded once in init and reused on every open and close.
     */
    private var floatingAnimRotateForward: Animation? = null
    private var floatingAnimRotateBackward: Animation? = null
    private var floatingAnimBtnClose: Animation? = null
    private var floatingAnimBtnOpen: Animation? = null
    private var itemLayoutParams: LayoutParams? = null

    companion object {
        /**
         * Created once when the companion object loads, so every ReaderToolsView gives its items
         * these same ids, which callers can use to find an item or tell clicked items apart.
         */
        val ID_SHARE_TOOLS = ViewUtils.generateViewId()
        val ID_SCREENSHOT_TOOLS = ViewUtils.generateViewId()
        val ID_NOTE_TOOLS = ViewUtils.generateViewId()
        val ID_BOOKMARK_TOOLS = ViewUtils.generateViewId()
    }

    /**
     * Decides which branch toggleReaderTools takes; only openTools and closeTools change it.
     */
    var isOpened = false
        private set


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
        orientation = VERTICAL
        floatingAnimBtnOpen =
            AnimationUtils.loadAnimation(context, R.anim.rd_toolbar_floating_btn_open)
        floatingAnimBtnClose =
            AnimationUtils.loadAnimation(context, R.anim.rd_toolbar_floating_btn_close)
        floatingAnimRotateForward =
            AnimationUtils.loadAnimation(context, R.anim.rd_toolbar_floating_btn_rotate_forward)
        floatingAnimRotateBackward =
            AnimationUtils.loadAnimation(context, R.anim.rd_toolbar_floating_btn_rotate_backward)
    }

    private fun openTools(semitransparentView: View, toggleButton: FloatingActionButton) {
        toggleButton.startAnimation(floatingAnimRotateForward)
        semitransparentView.visibility = VISIBLE
        visibility = VISIBLE
        // Clearing a running animation first lets the open animation start at once, even while a
        // close animation is still playing.
        clearAnimation()
        startAnimation(floatingAnimBtnOpen)
        isOpened = true
    }

    /**
     * Public, unlike openTools, so callers can force the closed state; calling it when already
     * closed still plays the close animations.
     */
    fun closeTools(semitransparentView: View, toggleButton: FloatingActionButton) {
        toggleButton.startAnimation(floatingAnimRotateBackward)
        semitransparentView.visibility = GONE
        clearAnimation()
        startAnimation(floatingAnimBtnClose)
        visibility = GONE
        isOpened = false
    }

    /**
     * Each call adds a new item, so calling the same enable method twice adds a second view with
     * the same id.
     */
    fun enableShareView(): ReaderToolItemView {
        val shareItem = ReaderToolItemView(context)
        shareItem.id = ID_SHARE_TOOLS
        shareItem.setupView(ContextCompat.getDrawable(context, R.drawable.icon_toolbar_share), resources.getString(R.string.vpm_reader_item_reader_tool_share))

        addView(shareItem, getItemLayoutParams())
        return shareItem
    }

    fun enableScreenshotView(): ReaderToolItemView {
        val screenshotItem = ReaderToolItemView(context)
        screenshotItem.id = ID_SCREENSHOT_TOOLS
        screenshotItem.setupView(ContextCompat.getDrawable(context, R.drawable.icon_toolbar_screenshot), resources.getString(R.string.vpm_reader_item_reader_tool_screenshot))
        addView(screenshotItem, getItemLayoutParams())
        return screenshotItem
    }

    fun enableNoteView(): ReaderToolItemView {
        val noteItem = ReaderToolItemView(context)
        noteItem.id = ID_NOTE_TOOLS
        noteItem.setupView(ContextCompat.getDrawable(context, R.drawable.icon_toolbar_note), resources.getString(R.string.vpm_reader_item_reader_tool_note))
        addView(noteItem, getItemLayoutParams())
        return noteItem
    }

    fun enableBookmarkView(): ReaderToolItemView {
        val bookmarkItem = ReaderToolItemView(context)
        bookmarkItem.id = ID_BOOKMARK_TOOLS
        bookmarkItem.setupView(ContextCompat.getDrawable(context, R.drawable.icon_toolbar_bookmark), resources.getString(R.string.vpm_reader_item_reader_tool_bookmark))
        addView(bookmarkItem, getItemLayoutParams())
        return bookmarkItem
    }

    /**
     * Built on first use and then shared by every item added: wrap content, END gravity so items
     * line up on the end side of the column, and a top margin read from a dimension and truncated
     * to whole pixels (12.7 px gives 12). Changing this instance changes the layout of all items.
     */
    private fun getItemLayoutParams(): LayoutParams? {
        if (itemLayoutParams == null) {
            itemLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(
                    0,
                    context.resources.getDimension(R.dimen.rd_item_tool_main_container_margin)
                        .toInt(), 0, 0
                )
            }
            itemLayoutParams?.gravity = Gravity.END
        }
        return itemLayoutParams
    }

    /**
     * Uses isOpened rather than the current visibility to pick the branch.
     */
    fun toggleReaderTools(semitransparentView: View, toggleButton: FloatingActionButton) {
        if (isOpened) {
            closeTools(semitransparentView, toggleButton)
        } else {
            openTools(semitransparentView, toggleButton)
        }
    }
}
