/*
 * Runs on the shared timer and cancels its call with the message "Timed out" and no cause.
 */
package com.video.uploader.codec;

class TimeoutTask implements Runnable {
    final DeadlineInterceptor.DeadlineClientCall call;

    TimeoutTask(DeadlineInterceptor.DeadlineClientCall call) {
        this.call = call;
    }

    @Override
    public void run() {
        this.call.cancel("Timed out", null);
    }
}
