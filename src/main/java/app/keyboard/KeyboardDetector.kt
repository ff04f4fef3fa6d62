/*
 * Detects the soft keyboard by re-checking, on every global layout of the decor view, the bottom
 * of the window's visible display frame against a baseline. A shift equal to the navigation bar
 * height only moves the baseline, and any other difference from the baseline counts as the
 * keyboard shown. The listener hears only changes of that state, and a lifecycle adapter removes
 * the layout listener when the activity is destroyed.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.abs

abstract class KeyboardDetector(private val activity: Activity) {

    interface OnKeyboardListener {
        fun onKeyboardVisibilityChanged(isShown: Boolean)
    }

    private var keyboardShown: Boolean = false
    private lateinit var keyboardListener: OnKeyboardListener
    private val decorView: View = activity.window.decorView
    /**
     * Evaluated on the first read of initialVisibleBottom, during the first check that is not a
     * nav-bar shift, not in the constructor.
     */
    private val visibleBottomLazy: Int by lazy { computeVisibleBottom() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayoutChanged() }
    private var lastVisibleBottom = computeVisibleBottom()
    private val navBarHeight: Int

    private var baselineBottom: Int? = null
    private val initialVisibleBottom: Int
        get() = baselineBottom ?: visibleBottomLazy.also { baselineBottom = it }

    init {
        val windowManager = activity.windowManager
        val usableDisplayMetrics = DisplayMetrics().apply { windowManager.defaultDisplay.getMetrics(this) }
        val realDisplayMetrics = DisplayMetrics().apply { windowManager.defaultDisplay.getRealMetrics(this) }
        // Full display height minus usable height, e.g. 2400 − 2280 = 120 px; zero turns off
        // nav-bar filtering.
        navBarHeight = realDisplayMetrics.heightPixels - usableDisplayMetrics.heightPixels
    }

    private fun computeVisibleBottom(): Int = Rect().apply {
        decorView.getWindowVisibleDisplayFrame(this)
    }.bottom

    // A shift of exactly the navigation bar height is the bar toggling, not the keyboard.
    private fun isNavBarChange(): Boolean {
        val bottom = computeVisibleBottom()
        return navBarHeight != 0 && abs(lastVisibleBottom - bottom) == navBarHeight
    }

    private fun checkKeyboardState() {
        val bottom = computeVisibleBottom()
        if (isNavBarChange()) {
            // Stays null if no baseline has been read yet; otherwise, e.g. bottom 2280 → 2400, the
            // baseline rises by 120.
            baselineBottom = baselineBottom?.plus(bottom - lastVisibleBottom)
            lastVisibleBottom = bottom
            return
        }
        lastVisibleBottom = bottom
        // Keyboard state is judged against the first visible bottom, read lazily on the first
        // check rather than at construction, and shifted with each nav-bar toggle.
        val keyboardShown = initialVisibleBottom != bottom
        // Notifies only on a transition, so repeated layouts with the keyboard open call the
        // listener once.
        if (this.keyboardShown == keyboardShown) return
        this.keyboardShown = keyboardShown
        keyboardListener.onKeyboardVisibilityChanged(keyboardShown)
    }

    private fun onLayoutChanged() {
        checkKeyboardState()
    }

    private fun registerLifecycleCallbacks() {
        activity.application.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleAdapter(activity) {
            override fun onTargetCreated() {}

            override fun onTargetDestroyed() {
                stopListening()
            }
        })
    }

    protected fun startListening(keyboardListener: OnKeyboardListener) {
        registerLifecycleCallbacks()
        // Set before the layout listener is added, since onLayoutChanged reads this lateinit
        // property.
        this.keyboardListener = keyboardListener
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    protected open fun stopListening() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
