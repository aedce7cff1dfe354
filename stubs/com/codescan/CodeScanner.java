/*
 * Stand-in for com.codescan.CodeScanner, a camera code scanner (no registry serves it; a device, so a
 * plain stand-in): start() opens the scanner, and the first code the device decodes while it is open
 * goes to the callback once and closes it. There is no camera here: the device's side is decoded().
 */
package com.codescan;

import android.app.Activity;

public class CodeScanner {

    public interface Callback {
        void onScanResult(String result);
    }

    private final Activity activity;
    private final Callback callback;
    private boolean scanning;
    private int starts;

    public CodeScanner(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        if (!scanning) {
            scanning = true;
            starts++;
        }
    }

    public void stop() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** How many times the scanner has been opened. */
    public int getStartCount() {
        return starts;
    }

    /** The device decoded a code: handed to the callback on the UI thread if the scanner is open. */
    public void decoded(final String text) {
        activity.runOnUiThread(() -> {
            if (scanning) {
                scanning = false;
                callback.onScanResult(text);
            }
        });
    }
}
