/*
 * Runnable that opens the camera with the fragment's selectCount when permission is already held,
 * and otherwise requests permission with request code 1002.
 */
package com.valririx.activity;

class OpenCameraPermissionTask implements Runnable {
    final WebViewFragment fragment;

    OpenCameraPermissionTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (PermissionUtils.hasPermission(fragment.getActivity())) {
            fragment.openCamera(fragment.selectCount);
        } else {
            PermissionUtils.requestPermission(fragment.getActivity(), 1002);
        }
    }
}
