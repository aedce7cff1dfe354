package com.callenia.main;

import android.util.Log;

import com.codescan.CodeScanner;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Hands a scanned code to the game on its GL thread.
 */
class CodeScanCallback implements CodeScanner.Callback
{
    final CodeScanRunnable runnable;

    CodeScanCallback(CodeScanRunnable runnable)
    {
        this.runnable = runnable;
    }

    public void onScanResult(final String result)
    {
        // Whatever thread the scanner answers on, the game gets the code on its GL thread.
        runnable.activity.runOnGLThread(() -> onCodeScanned(result));
    }

    /** The engine's native side; the Cocos2d-x stand-in logs it under its tag. */
    static void onCodeScanned(String result)
    {
        Log.i(Cocos2dxHelper.NATIVE_TAG, "onCodeScanned " + result);
    }

}
