package com.valririx.activity;

class OpenAlbumPermissionTask implements Runnable {
    final WebViewFragment fragment;

    OpenAlbumPermissionTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Opens the album with the stored count when permission is held; otherwise it requests
        // permission with request code 1003.
        if (PermissionUtils.hasPermission(fragment.getActivity())) {
            fragment.openAlbum(fragment.selectCount);
        } else {
            PermissionUtils.requestPermission(fragment.getActivity(), 1003);
        }
    }
}
