/*
 * Stand-in for com.zhihu.matisse.ui.MatisseActivity of the Matisse media picker (no registry serves
 * it): instead of its own grid it shows the system's document picker for the selection's types, then
 * copies each chosen item (up to the most selectable) into the cache, drops the ones a filter or the
 * original size limit refuses, and answers with the copies' URIs and paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_ORIGINAL_ENABLE = "extra_original_enable";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    private static final int REQUEST_PICK = 1;

    /** What cannot go through an intent: the filters of the last selection. */
    public static Spec spec = new Spec(new ArrayList<Filter>(), Integer.MAX_VALUE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, -1));
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        String[] mimeTypes = types == null ? new String[0] : types.toArray(new String[0]);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(commonType(mimeTypes))
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> picked = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        boolean original = getIntent().getBooleanExtra(EXTRA_ORIGINAL_ENABLE, false);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : picked) {
            if (paths.size() == max) {
                break;
            }
            String mimeType = mimeTypeOf(uri);
            File file = copyToCache(uri, mimeType);
            String refusal = file == null ? "Cannot read " + uri : refusal(file, mimeType, original);
            if (refusal != null) {
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
                continue;
            }
            uris.add(Uri.fromFile(file));
            paths.add(file.getAbsolutePath());
        }
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    private String refusal(File file, String mimeType, boolean original) {
        for (Filter filter : spec.filters) {
            String cause = filter.filter(this, file, mimeType);
            if (cause != null) {
                return cause;
            }
        }
        if (original && file.length() > (long) spec.maxOriginalSize * Filter.K * Filter.K) {
            return file.getName() + " is over " + spec.maxOriginalSize + " MB";
        }
        return null;
    }

    /** "image/*" or "video/*" when all types are of one kind, else any type. */
    private static String commonType(String[] mimeTypes) {
        String kind = null;
        for (String type : mimeTypes) {
            String k = type.substring(0, type.indexOf('/'));
            if (kind != null && !kind.equals(k)) {
                return "*/*";
            }
            kind = k;
        }
        return kind == null ? "*/*" : kind + "/*";
    }

    private String mimeTypeOf(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        return type;
    }

    private File copyToCache(Uri uri, String mimeType) {
        File dir = new File(getCacheDir(), "matisse");
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File out = new File(dir, System.nanoTime() + (ext == null ? "" : "." + ext));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        }
    }

    public static final class Spec {
        final List<Filter> filters;
        final int maxOriginalSize;

        public Spec(List<Filter> filters, int maxOriginalSize) {
            this.filters = filters;
            this.maxOriginalSize = maxOriginalSize;
        }
    }
}
