/*
 * Runnable form of the fragment's close confirmation, so the request can be posted to a handler or
 * view.
 */
package com.valririx.activity;

class CloseFragmentTask implements Runnable {
    final WebViewFragment fragment;

    CloseFragmentTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.confirmClose();
    }
}
