/*
 * Receives a JavaScript evaluation result and, unless it is null, posts it with the stored index
 * to the GL thread through EvaluateJsRunnable.
 */
package com.callenia.main;

import android.webkit.ValueCallback;

class EvaluateJsCallback implements ValueCallback<String>
{
    final ProgramViewActivity activity;
    final int index;

    EvaluateJsCallback(ProgramViewActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    public void onReceiveValue(String result)
    {
        if (result != null)
        {
            MainGameActivity.instance2.runOnGLThread(new EvaluateJsRunnable(this, result));
        }
    }

}
