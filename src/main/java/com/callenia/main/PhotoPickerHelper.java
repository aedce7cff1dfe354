/*
 * Lets a WebView file input, or another caller that registers callbacks, pick images or a video
 * from the camera or the album. openFileChooser records video mode, the activity and the Uri[]
 * callback, then shows an action sheet whose items share one ThrottledActionListener. Permissions
 * are checked through TedPermission. launchCamera and launchImagePicker start an activity whose
 * result must be passed to onActivityResult. That method turns the returned paths into file Uris
 * and answers the registered consumers together (a single Uri, a Uri array and a path list), then
 * clears them so a later result cannot answer them again.
 */
package com.callenia.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.RequiresApi;

import chat.ccsdk.com.chat.activity.CameraActivity;
import chat.ccsdk.com.chat.bean.VideoInfoBean;

import com.app.release.R;
import com.callenia.photo.widget.ActionSheetDialog;
import com.callenia.photo.widget.ActionSheetItem;
import com.permissioncheck.dialog.DialogHelper;
import com.gun0912.tedpermission.TedPermission;
import com.gun0912.tedpermission.TedPermissionBase;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.GifSizeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 相册选择辅助类
 */
public class PhotoPickerHelper
{
    /**
     * Matisse result code; onActivityResult reads Matisse.obtainPathResult for it and for
     * GALLERY_REQUEST_CODE alike.
     */
    public static final int IMAGE_REQUEST_CODE = 0x1111;
    public static final int GALLERY_REQUEST_CODE = 0x1112;
    /**
     * Camera result code. Its Intent carries picture paths under Camera2Activity.KEY_PICTURE or a
     * VideoInfoBean under CameraActivity.KEY_VIDEO_INFO, and the video wins when both are present.
     */
    public static final int CAMERA_REQUEST_CODE = 0x1113;

    /**
     * Up to three consumers may wait at once. Each deliver method skips a null one, and every
     * answer is followed by clearCallbacks.
     */
    private ValueCallback<Uri> singleUriCallback;
    private ValueCallback<Uri[]> multiUriCallback;
    private ValueCallback<List<String>> pathListCallback;

    private static final int BUFFER_SIZE = 100000;

    private static final int AUDIO_BITRATE = 96 * 1000;
    static final int ACTION_TAKE_PHOTO = 0x01;
    static final int ACTION_ALBUM = ACTION_TAKE_PHOTO << 1;
    static final int ACTION_CANCEL = 0x03;

    /**
     * Created on the first showPickerDialog and reused afterwards, so it stays bound to the
     * activity current at that first call even if setActivity later changes it.
     */
    private com.callenia.photo.widget.ActionSheetDialog actionSheet;

    long lastClickTime = 0;
    public static final long ONE_SECOND_MILLIS = 1000;
    private File photoFile;
    /**
     * Must be set through setActivity or openFileChooser before any launch, permission check,
     * action sheet or error dialog, since each of them dereferences it.
     */
    Activity activity = null;
    /**
     * Upper limit for album picks in image mode only; video mode uses 1.
     */
    private int maxImageCount = 5;
    private Uri pendingUri;
    boolean isVideoMode = false;

    /**
     * Dropping the references after an answer keeps a later result from reaching a consumer that
     * has already received its value.
     */
    private void clearCallbacks()
    {
        singleUriCallback = null;
        multiUriCallback = null;
        pathListCallback = null;
    }

    /**
     * Answers every waiting consumer with null before forgetting them, so a WebView file chooser
     * waiting on the Uri[] callback gets a reply.
     */
    final void cancelSelection()
    {
        deliverUri(null);
        deliverUris(null);
        deliverPaths(null);
        clearCallbacks();
    }

    /**
     * The started activity's result must come back through onActivityResult under
     * CAMERA_REQUEST_CODE.
     */
    final void launchCamera()
    {
        Intent intent = new Intent();
        intent.setClass(activity, isVideoMode ? CameraActivity.class : BridgeActivity.class);
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    final void launchImagePicker()
    {
        // Image mode allows maxImageCount picks, while video mode switches to video types and a
        // single pick. With the default of 5, a user gets up to 5 images or 1 video.
        Set<MimeType> mimeTypes = MimeType.ofImage();
        int maxSelect = maxImageCount;
        if (isVideoMode)
        {
            mimeTypes = MimeType.ofVideo();
            maxSelect = 1;
        }
        // The chosen paths return to onActivityResult under IMAGE_REQUEST_CODE, with
        // GlideImageEngine drawing thumbnails and previews inside the picker.
        Matisse.from(activity)
                .choose(mimeTypes, true)
                .countable(true)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(
                                activity.getResources()
                                        .getDimensionPixelSize(R.dimen.grid_expected_size)
                        )
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .maxSelectable(maxSelect)
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .maxOriginalSize(10)
                .thumbnailScale(0.85f)
                .showSingleMediaType(true)
                .imageEngine(new GlideImageEngine())
                .forResult(IMAGE_REQUEST_CODE);
    }

    public void setPathListCallback(ValueCallback<List<String>> paths)
    {
        this.pathListCallback=paths;
    }

    public void setUriCallback(ValueCallback<Uri> callback)
    {
        this.singleUriCallback = callback;
    }

    public void requestAlbumAccess()
    {
        // WRITE_EXTERNAL_STORAGE only where the manifest declares it (SDK 28 and lower)
        String[] cameraPermissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        } : new String[] {Manifest.permission.CAMERA};
        // When TedPermissionBase.canRequestPermission reports false, no request is made and an
        // error dialog with a fixed message is shown instead.
        if (TedPermissionBase.canRequestPermission(activity, cameraPermissions))
        {
            TedPermission.with(activity).setPermissionListener(new PickerPermissionListener(this)).setPermissions(cameraPermissions).check();
        }
        else
        {
            showErrorDialog("无法使用相册，请前往设置开启相机与相册访问权限");
        }

    }

    public void showPickerDialog()
    {
        //弹出拍照上传选择框
        if (actionSheet == null)
        {
            actionSheet = new ActionSheetDialog(activity);
        }
        // Item ids are ACTION_TAKE_PHOTO = 1, ACTION_ALBUM = 1 << 1 = 2 and ACTION_CANCEL = 3.
        ThrottledActionListener actionListener = new ThrottledActionListener(this);
        ActionSheetItem cancelItem = new ActionSheetItem(
                ACTION_CANCEL,
                activity.getResources().getString(R.string.cancel),
                actionListener
        );
        cancelItem.setColor(Color.parseColor("#0076ff"));
        // Shown with an empty title, with the cancel item passed apart from the take-photo and
        // album items.
        actionSheet.show(
                "",
                true, cancelItem,
                new ActionSheetItem(
                        ACTION_TAKE_PHOTO,
                        activity.getResources().getString(R.string.take_photo),
                        actionListener
                ),
                new ActionSheetItem(
                        ACTION_ALBUM,
                        activity.getResources().getString(R.string.select_from_album),
                        actionListener
                )
        );
    }

    @RequiresApi(api = 21)
    public void openFileChooser(
            Activity activity,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams
    )
    {
        Log.e("filechooser", "openFileChooser5CallBack " + fileChooserParams.toString());
        boolean isVideo = false;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        for (String acceptType : acceptTypes)
        {
            Log.e("filechooser", "openFileChooser5CallBack getAcceptTypes " + acceptType);
            if (acceptType.equals("video/*"))
            {
                isVideo = true;
            }
        }
        isVideoMode = isVideo;
        setActivity(activity);
        // Only the Uri[] consumer is set here. Single-Uri and path-list consumers registered
        // earlier stay in place and are answered too.
        setMultiUriCallback(filePathCallback);
        showPickerDialog();

    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setMaxImageCount(int count)
    {
        Log.d("PhotoPickerHelper", "setMaxImageCount:" + count);
        this.maxImageCount = count;
    }

    public void setMultiUriCallback(ValueCallback<Uri[]> uris)
    {
        this.multiUriCallback = uris;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With no consumer waiting, nothing happens and false is returned, whatever the request
        // code.
        if (singleUriCallback == null && multiUriCallback == null && pathListCallback == null)
        {
            return false;
        }

        Uri uri;
        // If the selection didn't work
        if (resultCode == Activity.RESULT_CANCELED)
        {
            deliverUri(null);
            deliverUris(null);
            deliverPaths(null);
            clearCallbacks();
            return false;
        }

        else if (resultCode == Activity.RESULT_OK)
        {
            List<String> uris = null;
            String parentPath = MainGameActivity.instance2.getFilesDir() + "/resources/";
            if (requestCode == IMAGE_REQUEST_CODE || requestCode == GALLERY_REQUEST_CODE)
            {
                // Matisse hands back the picked items as file paths.
                uris = Matisse.obtainPathResult(data);
                Log.d("photo", "filePaths: " + uris.size());
            }
            else if (requestCode == CAMERA_REQUEST_CODE)
            {
                // A video result replaces the picture list with a one-entry list holding the video
                // URL.
                uris = data.getStringArrayListExtra(Camera2Activity.KEY_PICTURE);
                VideoInfoBean videoInfoBean = (VideoInfoBean) data.getSerializableExtra(CameraActivity.KEY_VIDEO_INFO);
                if (videoInfoBean != null)
                {
                    uris = new ArrayList<>();
                    uris.add(videoInfoBean.getVideoUrl());
                }
            }
            // Null covers a missing extra or a request code matching neither branch. Consumers get
            // null and false is returned.
            if (uris == null)
            {
                deliverUri(null);
                deliverUris(null);
                deliverPaths(null);
                clearCallbacks();
                return false;
            }
            ArrayList<Uri> uriList = new ArrayList<>();
            // Each path becomes a file Uri. A path that throws, such as null, is logged and
            // skipped, so the list can come out shorter or empty.
            for (String path : uris)
            {
                try
                {
                    uri = Uri.fromFile(new File(path));
                    uriList.add(uri);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // An empty list here still answers the consumers, with null.
            deliverSelection(uriList);
        }

        return true;
    }


    /**
     * Titled with the tip string; PermissionDialogListener and DialogClickHandler, both holding
     * this helper, receive the dialog's button actions.
     */
    private void showErrorDialog(String message)
    {

        Activity context = activity;

        DialogHelper.showDialog(
                context,
                context.getResources().getString(R.string.tip),
                message,
                new PermissionDialogListener(this),
                new DialogClickHandler(this)
        );
    }

    public void requestCameraAccess()
    {
        String[] cameraPermissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        } : new String[] {Manifest.permission.CAMERA};
        if (TedPermissionBase.canRequestPermission(activity, cameraPermissions))
        {
            // CameraPermissionListener, holding this helper, receives the outcome. When no request
            // can be made, the no-camera-access message is shown instead.
            TedPermission.with(activity).setPermissionListener(new CameraPermissionListener(this)).setPermissions(cameraPermissions).check();
        }
        else
        {
            showErrorDialog(activity.getResources().getString(R.string.no_auth_camera));
        }
    }

    private void deliverUri(Uri uri)
    {
        if (singleUriCallback != null)
        {
            singleUriCallback.onReceiveValue(uri);
        }
    }

    private void deliverUris(Uri[] uris)
    {
        if (multiUriCallback != null)
        {
            multiUriCallback.onReceiveValue(uris);
        }
    }

    private void deliverPaths(List<String> paths)
    {
        if (pathListCallback != null)
        {
            pathListCallback.onReceiveValue(paths);
        }
    }

    /**
     * An empty list answers every consumer with null before clearing them.
     */
    private void deliverSelection(ArrayList<Uri> uriList)
    {
        if (uriList == null || uriList.size() == 0)
        {
            deliverUri(null);
            deliverUris(null);
            deliverPaths(null);
            clearCallbacks();
        }
        else
        {
            Log.d("upload", "uriList " + uriList.size());
            Uri[] uris = new Uri[uriList.size()];
            uris = uriList.toArray(uris);

            int index = 0;
            final List<String> filePaths=new ArrayList<>();
            for (Uri uri : uriList)
            {
                filePaths.add(uri.getPath());
                uris[index] = uri;
                index++;
            }

            // The single-Uri consumer gets only the first pick. With three picks it receives
            // uris[0], while the array consumer gets all three.
            deliverUri(uris[0]);
            deliverUris(uris);
            deliverPaths(filePaths);
            clearCallbacks();
        }
    }

    private static final int MAX_WIDTH = 960;
    private static final int MAX_VIDEO_SIZE = 14000000;
}
