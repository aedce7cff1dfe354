package com.callenia.main;

import android.webkit.ValueCallback;

/**
 * Null results are dropped; other results are passed to the GL thread together with their call
 * index.
 */
class EvaluateJsCallback implements ValueCallback<String>
{
    final ProgramViewActivity activity;
    final int index;

    EvaluateJsCallback(ProgramViewActivity hActivity, int n)
    {
        this.activity = hActivity;
        this.index = n;
    }

    public void onReceiveValue(String script)
    {
        if (script != null)
        {
            MainGameActivity.instance2.runOnGLThread(new EvaluateJsRunnable(this, script));
        }
    }

}
