/*
 * Runs on the GL thread and hands the evaluation result, with the callback's index, to
 * ProgramViewHelper.onEvaluateJavaScript.
 */
package com.callenia.main;

import com.callenia.controller.ProgramViewHelper;

class EvaluateJsRunnable implements Runnable
{
    final EvaluateJsCallback callback;
    final String result;

    EvaluateJsRunnable(EvaluateJsCallback callback, String result)
    {
        this.callback = callback;
        this.result = result;
    }

    public void run()
    {
        ProgramViewHelper.onEvaluateJavaScript(this.callback.index, this.result);
    }

}
