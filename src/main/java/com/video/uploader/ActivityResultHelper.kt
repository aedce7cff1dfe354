/*
 * Launches an activity-result contract on demand: each call registers a launcher under a fresh
 * key, launches it at once, and unregisters it after the result or on ON_DESTROY, whichever comes
 * first. The launcher sits in a shared Ref, so both the lifecycle observer and the result callback
 * can unregister it.
 */
@file:JvmName("ActivityResultHelper")

package com.video.uploader

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

private val requestCounter = AtomicInteger()

// Registers a one-shot launcher that is unregistered after the result or on destroy
fun <I, O> ComponentActivity.startContractForResult(
    contract: ActivityResultContract<I, O>,
    input: I,
    callback: ActivityResultCallback<O>
) {
    // The process-wide counter gives overlapping calls distinct registry keys, so one call's
    // result never reaches another's callback.
    val key = "activity_rq_for_result#" + requestCounter.getAndIncrement()
    val registry = activityResultRegistry
    val launcherRef = Ref.ObjectRef<ActivityResultLauncher<I>?>()
    launcherRef.element = null

    val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            if (Lifecycle.Event.ON_DESTROY == event) {
                launcherRef.element?.unregister()
                this@startContractForResult.lifecycle.removeObserver(this)
            }
        }

    }

    // The observer is added before registering, so a destroy that arrives after launch still finds
    // a launcher to unregister.
    lifecycle.addObserver(lifecycleObserver)
    launcherRef.element = registry.register(
        key,
        contract,
        UnregisteringResultCallback(
            this, launcherRef, lifecycleObserver, callback
        )
    )
    launcherRef.element!!.launch(input)
}
