package com.callenia.controller;

import android.util.Log;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * Receives the outcome of a Luban image compression and reports it to ImagePickerHelper under the
 * stored callback ID: the compressed file's absolute path on success, an empty string on error.
 */
class LubanCompressCallback implements OnCompressListener {
    final String callbackId;

    LubanCompressCallback(String callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.d("PhotoPickerHelper", "compressByLuban onError");
        ImagePickerHelper.userSelectImage(this.callbackId, "");
    }

    @Override
    public void onStart() {
        Log.d("PhotoPickerHelper", "compressByLuban onStart");
    }

    @Override
    public void onSuccess(File file) {
        Log.d("PhotoPickerHelper", "compressByLuban onSuccess");
        ImagePickerHelper.userSelectImage(this.callbackId, file.getAbsolutePath());
    }
}
