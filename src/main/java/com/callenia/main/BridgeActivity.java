package com.callenia.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The photo picker's way to the camera: starts Camera2Activity and hands its answer (the picture in
 * "key_picture", or a cancel) back to whoever started this activity.
 */
public class BridgeActivity extends Activity
{
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a restart the camera activity is already running, and its
        // result still comes here.
        if (savedInstanceState == null)
        {
            startActivityForResult(new Intent(this, Camera2Activity.class), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes leave this activity open.
        if (requestCode == REQUEST_CAMERA)
        {
            // The camera's code and intent pass through unchanged: the key_picture list, or a
            // cancel.
            setResult(resultCode, data);
            finish();
        }
    }
}
