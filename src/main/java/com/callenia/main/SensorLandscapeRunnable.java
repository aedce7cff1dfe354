/*
 * Locks BaseGameActivity.instance to landscape, letting the sensor flip between the two landscape
 * directions.
 */
package com.callenia.main;

import android.content.pm.ActivityInfo;

class SensorLandscapeRunnable implements Runnable
{
    public void run()
    {
        BaseGameActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
