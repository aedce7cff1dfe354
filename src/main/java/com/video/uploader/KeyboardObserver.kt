package com.video.uploader

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.video.transcoder.internal.utils.Logger
import kotlin.math.abs

/**
 * Tracks keyboard height and visibility and reports each distinct change through
 * onKeyboardStateChanged.
 */
class KeyboardObserver(val activity: ComponentActivity) : DefaultLifecycleObserver {

    companion object {
        @JvmStatic
        val logger: Logger =
            Logger(Companion::class.java.simpleName)
    }

    private var keyboardVisible = false
    private val layoutListener = KeyboardLayoutListener(this)
    var navHeightImeHidden = 0
    var onKeyboardStateChanged: ((Int, Boolean) -> Unit)? = null
    /**
     * Starts at -1 so that the first report, even height 0, counts as a change.
     */
    private var lastHeight = -1

    init {
        // Add observer for lifecycle events
        activity.lifecycle.addObserver(this)

        // Cache navigation bar height when the observer is created
        val decorView = activity.window.decorView
        val windowInsets = ViewCompat.getRootWindowInsets(decorView)

        if (windowInsets != null) {
            val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            val isNavBarVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())

            // Cache navigation bar height only if keyboard is hidden and navbar is visible
            if (!isImeVisible && isNavBarVisible) {
                navHeightImeHidden =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                logger.debug("Update navHeightImeHidden = $navHeightImeHidden")
            }
        }

        // API 30 and above read IME insets. Older versions compare the visible frame against the
        // decor view on each layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Listen for keyboard visibility changes via WindowInsets (API 30+)
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, ImeInsetsListener(this))
        } else {
            // Clear the layout-no-limits flag so the visible frame reflects the keyboard
            if ((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }

            // Listen for keyboard visibility changes via ViewTreeObserver
            val rootLayout = activity.findViewById<View>(android.R.id.content)
            rootLayout!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Removes keyboard listeners when no longer needed
     */
    private fun removeKeyboardListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
        } else {
            val rootLayout = activity.findViewById<View>(android.R.id.content)
            rootLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * The listeners reference this observer, so they are detached when the activity is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        removeKeyboardListeners()
    }

    /**
     * Measures keyboard height based on screen and navigation bar size
     */
    fun measureKeyboardHeight(activity: Activity): Int {
        val rootView = activity.window.decorView
        val rect = Rect()

        // Get the visible area of the window
        rootView.getWindowVisibleDisplayFrame(rect)

        // Example: decor bottom 2400, visible bottom 1500 and navigation bar 120 give 780. A frame
        // that shrinks only by the bar clamps to 0.
        var keyboardHeight = abs(rootView.bottom - rect.bottom) - navHeightImeHidden
        keyboardHeight = keyboardHeight.coerceAtLeast(0)

        // If keyboard height is 0, update navigation height cache
        if (keyboardHeight == 0) {
            val windowInsets = ViewCompat.getRootWindowInsets(rootView)
            if (windowInsets != null) {
                val isNavBarVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
                navHeightImeHidden = if (isNavBarVisible) {
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    0
                }
                logger.debug("Update navHeightImeHidden = $navHeightImeHidden")
            }
        }

        return keyboardHeight
    }

    /**
     * Updates keyboard visibility state and triggers callback if needed
     */
    fun updateKeyboardState(keyboardHeight: Int, isVisible: Boolean) {
        // Repeated reports of the same height and visibility are dropped.
        if (keyboardHeight != lastHeight || isVisible != keyboardVisible) {
            lastHeight = keyboardHeight
            keyboardVisible = isVisible
            onKeyboardStateChanged?.invoke(lastHeight, keyboardVisible)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
