/*
 * Advances a loading indicator each time a message arrives. The activity's animIndex moves one
 * step around loadingIcons, and only the icon at that index gets the focused dot while every other
 * icon gets the unfocused one.
 */
package com.callenia.main;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.app.release.R;

class DotIndicatorHandler extends Handler
{
    final ProgramViewActivity activity;

    DotIndicatorHandler(ProgramViewActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        activity.animIndex++;
        // Wraps round: with three icons the index goes 0, 1, 2, 0. With an empty list it resets to
        // 0 and no icon is touched.
        if (activity.animIndex >= activity.loadingIcons.size())
        {
            activity.animIndex = 0;
        }
        for (int i = 0; i < activity.loadingIcons.size(); i++)
        {
            ImageView imageView = (ImageView) activity.loadingIcons.get(i);
            if (i == activity.animIndex)
            {
                imageView.setBackgroundResource(R.drawable.dot_focus);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.dot_unfocus);
            }
        }
    }
}
