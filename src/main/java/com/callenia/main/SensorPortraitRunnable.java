/*
 * Locks BaseGameActivity.instance to portrait, letting the sensor flip between the two portrait
 * directions.
 */
package com.callenia.main;

import android.content.pm.ActivityInfo;

class SensorPortraitRunnable implements Runnable
{
    public void run()
    {
        BaseGameActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
