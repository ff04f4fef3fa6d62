/*
 * Publicly exposes startListening so callers can attach a keyboard visibility listener.
 */
package app.keyboard

import android.app.Activity

class ActivityKeyboardDetector(activity: Activity) : KeyboardDetector(activity) {
    fun setKeyboardListener(listener: OnKeyboardListener) {
        startListening(listener)
    }
}
