/*
 * Stand-in for chat.ccsdk.com.chat.activity.CameraActivity of the ccsdk chat SDK (no registry serves
 * it): instead of its own recorder it asks the system's camera for one video, copies it into the
 * cache and answers with it as a VideoInfoBean under "key_video_info".
 */
package chat.ccsdk.com.chat.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import chat.ccsdk.com.chat.bean.VideoInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static final String KEY_VIDEO_INFO = "key_video_info";
    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File video = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data) : null;
        if (video == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_VIDEO_INFO, new VideoInfoBean(video.getAbsolutePath(), 0)));
        }
        finish();
    }

    private File copy(Intent data) {
        File out = new File(getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream os = new FileOutputStream(out)) {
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
}
