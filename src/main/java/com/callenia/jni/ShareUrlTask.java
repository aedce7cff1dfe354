/*
 * Runnable that passes its stored URL to URLShareHelper.shareURLImpl when it runs.
 */
package com.callenia.jni;

class ShareUrlTask implements Runnable {

    final String url;

    ShareUrlTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        URLShareHelper.shareURLImpl(url);
    }
}
