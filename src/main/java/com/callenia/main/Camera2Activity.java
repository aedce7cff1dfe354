package com.callenia.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;

import chat.ccsdk.com.chat.utils.permission.PermissionUtil;
import chat.ccsdk.com.chat.view.dialog.ConfirmDialog;

import com.app.release.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes one photo with the camera and answers with its path in the "key_picture" list. Without the
 * camera permission it first asks in a dialog; once the permission is held, the camera opens when
 * the activity resumes.
 */
public class Camera2Activity extends ComponentActivity
{
    public static final String KEY_PICTURE = "key_picture";
    private static final int REQUEST_CAPTURE = 1;
    private File photoFile;
    private boolean captureStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored after a recreation while the camera was open. Without this the photo path would
        // be lost and a second capture would start.
        if (savedInstanceState != null)
        {
            captureStarted = savedInstanceState.getBoolean("captureStarted");
            String path = savedInstanceState.getString("photoFile");
            photoFile = path == null ? null : new File(path);
        }
        else if (!PermissionUtil.hasPermission(this))
        {
            // The permission is asked for through this dialog. A refusal finishes, and onResume
            // opens the camera once the permission is held.
            new ConfirmDialog(this, getString(R.string.camera_permission_tip), new CameraDialogListener(this, true)).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // captureStarted keeps the camera from opening again when this activity resumes after it
        // returns.
        if (!captureStarted && PermissionUtil.hasPermission(this))
        {
            captureStarted = true;
            takePicture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("captureStarted", captureStarted);
        if (photoFile != null)
        {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    private void takePicture()
    {
        try
        {
            // App-specific external storage, under its Pictures folder.
            File dir = new File(getExternalFilesDir(null), Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new IOException("cannot make " + dir);
            }
            // A new empty file with a unique name. The camera app writes into it through the URI.
            photoFile = File.createTempFile("IMG_", ".jpg", dir);
            // The authority must match the FileProvider declared for this app: the package name
            // plus ".app.fileprovider".
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".app.fileprovider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
        catch (IOException | ActivityNotFoundException e)
        {
            // With no folder, no file or no camera app, the caller gets a cancel.
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE)
        {
            return;
        }
        // RESULT_OK alone is not enough: an empty file counts as a cancel.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0)
        {
            ArrayList<String> pictures = new ArrayList<>();
            pictures.add(photoFile.getAbsolutePath());
            // The list holds exactly one path.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_PICTURE, pictures));
        }
        else
        {
            if (photoFile != null)
            {
                // A cancelled or empty capture leaves no file behind.
                photoFile.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
