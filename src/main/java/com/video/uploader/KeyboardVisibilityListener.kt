/*
 * Forwards keyboard changes to the api's keyboardCallback as KeyboardStateResponse JSON: a visible
 * keyboard reports its height converted from pixels by pxToDp, and a hidden keyboard always
 * reports height 0.
 */
package com.video.uploader

/**
 * 键盘状态监听
 */
class KeyboardVisibilityListener(private val setup: KeyboardListenerRunnable) : (Int, Boolean) -> Unit {

    override fun invoke(height: Int, isVisible: Boolean) {
        onKeyboardVisibilityChanged(height, isVisible)
    }

    /**
     * 键盘状态改变回调
     */
    private fun onKeyboardVisibilityChanged(heightPx: Int, isVisible: Boolean) {
        // If keyboardCallback is null, neither branch sends anything and only the debug log runs.
        if (isVisible) {
            // The pixel height is converted by pxToDp before it reaches the callback.
            val heightDp = setup.api.pxToDp(heightPx)
            JSUploaderAPI.logger.debug("Keyboard is visible with height: $heightPx, heightDp: $heightDp")
            setup.api.keyboardCallback?.setProgressData(KeyboardStateResponse(true, heightDp).toJson())
        } else {
            JSUploaderAPI.logger.debug("Keyboard is hidden")
            setup.api.keyboardCallback?.setProgressData(KeyboardStateResponse(false, 0).toJson())
        }
    }
}
