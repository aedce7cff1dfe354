package com.video.uploader

/**
 * 注册键盘状态监听
 */
class KeyboardListenerRunnable(val api: JSUploaderAPI) : Runnable {
    /**
     * The observer registers its keyboard listeners when it is constructed.
     */
    override fun run() {
        // Changes detected before the listener below is assigned reach no callback.
        api.keyboardObserver = KeyboardObserver(api.activity)

        // Set the listener to handle keyboard visibility changes
        api.keyboardObserver!!.onKeyboardStateChanged = KeyboardVisibilityListener(this)
    }
}
