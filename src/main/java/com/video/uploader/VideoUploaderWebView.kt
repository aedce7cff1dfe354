/*
 * WebView that exposes a JSUploaderAPI to page scripts under the name "upload", bound in both
 * constructors.
 */
package com.video.uploader

import android.content.Context
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import com.valririx.activity.DSWebView

class VideoUploaderWebView : DSWebView {

    constructor(context: Context) : super(context) {
        bindJsApi(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        bindJsApi(context)
    }

    private fun bindJsApi(context: Context) {
        // Unless the context is a ComponentActivity, no upload object is added and the page gets
        // no upload API.
        val activity = context as? ComponentActivity
        activity?.let {
            addJavascriptObject(
                JSUploaderAPI(it),
                "upload"
            )
        }
    }
}
