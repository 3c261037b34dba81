/*
 * Specializes the full-screen dialog activity on tablets, using the touchOutsideEnabled flag that
 * the parent reads from intent extras in onCreate.
 */
package com.pelmefen.abiviewersdk.ui.dialog

import android.view.MotionEvent
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

class FloatingActivity : FullScreenActivity() {

    // On tablets with touch outside disabled, consume the initial touch
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (DeviceUtils.isTablet() && !this.touchOutsideEnabled) {
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> true
                else -> super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Back is forwarded only on a tablet with touch outside enabled; on phones, or when it is
     * disabled, pressing back does nothing here.
     */
    override fun onBackPressed() {
        if (DeviceUtils.isTablet() && this.touchOutsideEnabled) {
            super.onBackPressed()
        }
    }
}
