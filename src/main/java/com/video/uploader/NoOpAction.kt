/*
 * A singleton function that does nothing, usable wherever a () -> Unit callback is required.
 */
package com.video.uploader

object NoOpAction : () -> Unit {
     override fun invoke() {}
}
