package com.valririx.activity;

import java.util.HashMap;

/**
 * File extensions whose MIME type URLConnection does not know.
 */
class MimeTypeTable extends HashMap<String, String> {
    final WebViewActivity activity;

    MimeTypeTable(WebViewActivity activity) {
        this.activity = activity;
        // Keys are extensions without the dot, in lower case. HashMap lookups are case-sensitive,
        // so "MP4" finds nothing.
        put("mp4", "video/mp4");
        put("webm", "video/webm");
        put("mkv", "video/x-matroska");
        put("3gp", "video/3gpp");
        put("mov", "video/quicktime");
        put("webp", "image/webp");
        put("json", "application/json");
        put("js", "application/javascript");
        put("css", "text/css");
        put("svg", "image/svg+xml");
        put("woff", "font/woff");
        put("apk", "application/vnd.android.package-archive");
    }
}
