/*
 * Answers the page's alert, confirm and prompt calls with native dialogs titled and labelled from
 * gameActivity's resources. Each handler returns true, so the WebView waits on the JsResult
 * instead of showing its own dialog. Each passes that result to a listener class that confirms or
 * cancels it when a button is pressed. None of the dialogs is cancelable, so the page stays
 * blocked until a button settles the result.
 */
package com.callenia.main;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.release.R;
import com.callenia.controller.ProgramViewHelper;

import web.chrome.client.BaseChromeClient;
import web.chrome.client.callback.ChromeCallback;

class ProgramChromeClient extends BaseChromeClient
{
    final ProgramViewActivity programActivity;
    final MainGameActivity gameActivity;

    ProgramChromeClient(ProgramViewActivity programActivity, ChromeCallback callback, MainGameActivity activity)
    {
        super(callback);
        this.programActivity = programActivity;
        gameActivity=activity;
    }

    public boolean onJsAlert(WebView webView, String url, String message, JsResult result)
    {
        // The alert is built on ProgramViewHelper.pActivity, confirm on programActivity and the
        // prompt on MainGameActivity.instance2, so each appears over whatever those references
        // hold when called.
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgramViewHelper.pActivity).setTitle(gameActivity.getResources().getString(R.string.tip)).setMessage(message).setPositiveButton(gameActivity.getResources().getString(R.string.confirm), new JsAlertConfirmListener(this, result, message));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(programActivity);
        builder.setTitle(gameActivity.getResources().getString(R.string.tip));
        builder.setMessage(message);
        // Cancel makes the page's confirm() return false, and OK makes it return true.
        builder.setNegativeButton(gameActivity.getResources().getString(R.string.cancel), new JsConfirmCancelListener(this, result));
        builder.setPositiveButton(gameActivity.getResources().getString(R.string.confirm), new JsConfirmOkListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result)
    {
        // The field is filled with the page's default value; the positive button confirms with the
        // text in it.
        EditText editText = new EditText(this.programActivity);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setText(defaultValue);
        // The text field is created in programActivity's context, while the dialog itself uses
        // MainGameActivity.instance2.
        new AlertDialog.Builder(MainGameActivity.instance2).setTitle(gameActivity.getResources().getString(R.string.tip)).setView(editText).setMessage(message).setNegativeButton(gameActivity.getResources().getString(R.string.cancel), new JsPromptCancelListener(this, result)).setPositiveButton(gameActivity.getResources().getString(R.string.confirm), new JsPromptConfirmListener(this, result, editText)).setCancelable(false).create().show();
        return true;
    }

}
