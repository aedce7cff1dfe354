/*
 * Wraps a result callback so that, when the result arrives, the one-shot launcher is unregistered
 * and the destroy observer is removed before the caller's callback runs.
 */
package com.video.uploader

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref

internal class UnregisteringResultCallback<O>(
    private val activity: ComponentActivity,
    private val launcherRef: Ref.ObjectRef<out ActivityResultLauncher<*>?>,
    private val lifecycleObserver: LifecycleEventObserver,
    private val callback: ActivityResultCallback<O>
) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        launcherRef.element?.unregister()
        activity.lifecycle.removeObserver(lifecycleObserver)
        callback.onActivityResult(result)
    }
}
