/*
 * Hosts a VideoUploaderWebView that shows one page, but first unpacks any zip packages bundled in
 * assets, then downloads listed update packages, and only then loads url. Each package is taken
 * from the head of its list. A decryptFinished event on the default EventBus drops that head and
 * calls startLoading again, so the lists drain one entry per round. Background work reports back
 * through WebViewHandler messages, which move setStatus between the loading, invisible-loading,
 * finished and error views. Bridge callbacks hop to the UI thread to open pickers, the camera or
 * image saving, and results return to the page through callJs and EventBus.
 */
package com.valririx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.valririx.activity.dialog.ActionConfirmDialog;
import com.valririx.activity.dialog.CloseConfirmDialog;
import com.valririx.activity.dialog.PermissionTipDialog;
import com.valririx.webview.R;
import com.video.uploader.VideoUploaderWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import net.lingala.zip4j.ZipFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The NativeJsBridge.BridgeListener callbacks overridden here are onOpenFiles, onOpenAlbum,
 * onOpenCamera, onSaveImage, onClose, onHideClose and onAsyncCall. All but onAsyncCall post their
 * work with runOnUiThread before any view is touched.
 */
public class WebViewActivity extends AppCompatActivity implements NativeJsBridge.BridgeListener {

    /**
     * Screen states chosen by setStatus. WEB_LOADING shows the loading page over the WebView, and
     * LOAD_INVISIBLE shows the WebView with at most a progress bar. WEB_FINISH shows the page with
     * its final buttons, and WIFI_ERROR shows the error panel.
     */
    public enum Status {
        WEB_LOADING,
        WEB_FINISH,
        WIFI_ERROR,
        LOAD_INVISIBLE
    }

    /**
     * These are the what codes that WebViewHandler understands. WRONG_PASSWORD_MSG,
     * UNZIP_ERROR_MSG, WIFI_ERROR_MSG and WIFI_ERROR_TIMEOUT all end in the WIFI_ERROR state, with
     * error numbers 2, 3, 1 and 4 respectively.
     */
    public final static int SAVE_IMAGE_MSG = 3;
    public final static int WRONG_PASSWORD_MSG = 4;
    public final static int UNZIP_ERROR_MSG = 5;
    public final static int WIFI_ERROR_MSG = 6;         //加载错误
    public final static int LOAD_PAGE_MSG = 7;             //加载错误之后的下一次加载
    public final static int WIFI_ERROR_TIMEOUT = 8;
    /**
     * PROGRESS_MSG expects msg.obj to be a boxed Integer percentage. DOWNLOAD_PACKAGE_MSG expects
     * msg.obj to be the package URL as a String.
     */
    final static int PROGRESS_MSG = 0;
    private final static int DOWNLOAD_PACKAGE_MSG = 1;
    public final static int SHOW_DRAG_MSG = 9;

    FrameLayout videoContainer;    //全屏播放容器
    private LinearLayout topButtonLayout;        //悬浮按钮
    private LinearLayout wifiErrorLayout; //加载出错容器
    private TextView errorTipText;  //加载错误提示
    private LinearLayout loadLayout; //过渡页容器
    VideoUploaderWebView webView;
    private ImageView backButton;
    ImageView exitButton;
    private ImageView loadIcon;

    private RelativeLayout backLayout;
    RelativeLayout exitLayout;

    ProgressBar progressBar;  //顶部进度条
    TextView progressText;     //进度文字

    ImageView dragView;
    LandExtendBar landExtendBar;

    /**
     * Pending WebView file-chooser callbacks, one for the single-value form and one for the array
     * form. The cancel path and request codes 1011 and 1014 in onActivityResult hand them null and
     * clear them.
     */
    ValueCallback<Uri> fileChooserCallback;   //h5文件上传回调
    ValueCallback<Uri[]> fileChooserCallbacks; //h5文件上传回调

    private NativeJsBridge jsBridge;      //js交互桥

    private String title = "";
    String url = "";
    private String logoPath = "";

    /**
     * Read from the drag extra. It decides whether the drag button and the extend bars are shown
     * at all.
     */
    private boolean dragVisible = false; //是否显示拖拽按钮
    /**
     * Package queues: asset paths of built-in zips and URLs of update zips. startLoading consumes
     * each head first, and decryptFinished trims it. Either list is null when its extra is absent.
     */
    private ArrayList<String> buildInPackageUrls;
    private ArrayList<String> listForUpdatePackageUrls;

    boolean loadingVisible; //加载背景是否显示
    private boolean loadNormalBgTransparent = false; //加载过度背景是否透明
    boolean progressBarVisible;     //加载背景是否显示进度条
    private boolean loadingProgressVisible;//是否显示加载进度文字

    /**
     * Kept so that permission result 1004 can rerun saveOrDownloadImage with the same arguments
     * once access is granted.
     */
    private String downloadUrl; //下载图片message
    private String downloadData; //下载图片message

    /**
     * Passed to HttpClientHolder.getClient for package and image downloads.
     */
    private boolean sslVerifyEnabled = true;
    /**
     * Applied in unzipPackage only when a downloaded archive reports itself encrypted.
     */
    String password = "";
    String host = "";
    public boolean portrait = false;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity and runs its cases on the UI thread. It holds the activity through a WeakReference,
     * so messages still queued do not keep a finished activity reachable.
     */
    static class WebViewHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public WebViewHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            WebViewActivity activity = (WebViewActivity) activityRef.get();
            // Each error code maps to a fixed number that showWifiError prints. Only number 1 gets
            // the network-specific text.
            switch (msg.what) {
                case PROGRESS_MSG:
                    activity.setProgressText((int) msg.obj);
                    break;
                case SAVE_IMAGE_MSG:
                    // msg.obj must be the raw encoded image bytes. They are decoded into a Bitmap
                    // here, on the UI thread, before saving.
                    byte[] imageBytes = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    activity.saveBitmap(bitmap);
                    break;
                case WRONG_PASSWORD_MSG:
                    activity.setStatus(Status.WIFI_ERROR, 2);
                    break;
                case UNZIP_ERROR_MSG:
                    //解压失败
                    activity.setStatus(Status.WIFI_ERROR, 3);
                    break;
                case WIFI_ERROR_MSG:
                    activity.setStatus(Status.WIFI_ERROR, 1);
                    break;
                case LOAD_PAGE_MSG:
                    // This is the reload path after an error: loadNextUrl tries pending update
                    // packages before the page itself.
                    activity.loadNextUrl();
                    break;
                case DOWNLOAD_PACKAGE_MSG:
                    activity.downloadPackage((String) msg.obj);
                    break;
                case WIFI_ERROR_TIMEOUT:
                    activity.setStatus(Status.WIFI_ERROR, 4);
                    break;
                case SHOW_DRAG_MSG:
                    // Collapses the visible extend bar and slides the drag button back by 20 dp,
                    // down in portrait and right in landscape. confirmClose and showWebFinished
                    // remove this message so it cannot fire under a dialog or a state change.
                    if(activity.isPortraitLayout()) {
                        activity.slideDragDown();
                        activity.portExtendBar.collapse();
                    } else {
                        activity.slideDragRight();
                        activity.landExtendBar.collapse();
                    }
                    break;
            }
        }
    }

    /**
     * Cleared of all messages and nulled in onDestroy.
     */
    WebViewHandler handler = new WebViewHandler(this);

    /**
     * The default set in initViews ends with '/'. Callers append names such as temp or
     * <millis>.zip directly to this value.
     */
    String resourceDir; //解压资源包目录
    /**
     * Set by openCamera before the camera starts, and read back for request codes 1009 and 1014.
     */
    String cameraImagePath; //相机拍照结果图片路径

    /**
     * When true, confirmClose shows CloseConfirmDialog instead of closing at once.
     */
    private boolean closeConfirmation; //是否显示二次确认弹框
    /**
     * Picker limit set by the bridge. Any value above 1 turns on multiple selection, and it also
     * feeds the retry after permissions 1002 and 1003.
     */
    int selectCount = 9;
    boolean loadStarted = false;
    /**
     * Passed to setFullScreenStatusBar, the first while loading and the second once loading has
     * ended or failed.
     */
    private boolean loadModeLightStatusBar;
    private boolean finishModeLightStatusBar;
    /**
     * 加载过度页返回按钮1 关闭 3 返回 2 退出
     */
    int backLoadingMode;

    /**
     * 加载过度页退出按钮1 关闭 2 退出
     */
    int exitLoadingMode;

    /**
     * 返回按钮0 隐藏 1 关闭 3 返回 2 退出
     */
    int backButtonMode;

    /**
     * 退出按钮0 隐藏 1 关闭 2 退出
     */
    int exitButtonMode;
    PortExtendBar portExtendBar;
    private View topBarView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by one configured for LanguageConfig.language before any
        // resources are read. An empty language keeps the system locale.
        String language = LanguageConfig.language;
        if (TextUtils.isEmpty(language)) {
            super.attachBaseContext(newBase);
            return;
        }
        super.attachBaseContext(setLocale(newBase, language));
    }

    /**
     * Routes picker and camera results by request code. Codes 1011 and 1014 upload the file, and
     * 1010 uploads a recorded video. Codes 1009 and 1005 to 1008 send the chosen path, or
     * comma-joined paths, to the page through SendTestMessage. Any result other than RESULT_OK
     * only releases pending file-chooser callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            //单图单视频文件选择
            if (requestCode == 1011) {
                // This is the result of openMediaChooser. The file is uploaded natively, and the
                // WebView callbacks get null, so the page's own input stays empty but is released.
                String picPath = UriPathResolver.resolve(this, uri);
                uploadFile(new File(picPath));
                if (fileChooserCallbacks != null) {
                    fileChooserCallbacks.onReceiveValue(null);
                    fileChooserCallbacks = null;
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                return;
            }

            //拍照
            if (requestCode == 1014) {
                // cameraImagePath is the temp file that openCamera created. The camera app wrote
                // the photo there through EXTRA_OUTPUT, so the intent data is not needed.
                uploadFile(new File(cameraImagePath));
                if (fileChooserCallbacks != null) {
                    fileChooserCallbacks.onReceiveValue(null);
                    fileChooserCallbacks = null;
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                return;
            }

            if (requestCode == 1009) {
                // Code 1009 comes from the camera opened after permission 1000, and the photo path
                // goes to the page instead of being uploaded. webView.post queues it on the UI
                // thread behind pending view work.
                webView.post(new SendTestMessage(this, cameraImagePath));
                return;
            }

            //录制视频
            if (requestCode == 1010) {
                // Video capture can return without a URI, and then nothing is uploaded.
                if (uri != null) {
                    String path = UriPathResolver.resolve(this, uri);
                    uploadFile(new File(path));
                }
                return;
            }

            //单图选择
            if (requestCode == 1007) {
                if (uri != null) {
                    String path = UriPathResolver.resolve(this, uri);
                    webView.post(new SendTestMessage(this, path));
                }
                return;
            }

            //多图选择
            if (requestCode == 1008) {
                // Multiple picks arrive in ClipData, while a single pick may arrive only through
                // getData. Paths are joined with commas, so three images give "p1,p2,p3" and one
                // gives "p1".
                String result = "";
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri imageUri = item.getUri();
                        String picPath = UriPathResolver.resolve(this, imageUri);
                        result += (i > 0 ? "," : "") + picPath;
                    }
                } else if (data.getData() != null) {
                    result += UriPathResolver.resolve(this, uri);
                }
                webView.post(new SendTestMessage(this, result));
                return;
            }

            //单文件选择
            if (requestCode == 1005) {
                if (uri != null) {
                    String path = UriPathResolver.resolve(this, uri);
                    webView.post(new SendTestMessage(this, path));
                }
                return;
            }

            //多文件选择
            if (requestCode == 1006) {
                String result = "";
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri fileUri = item.getUri();
                        String picPath = UriPathResolver.resolve(this, fileUri);
                        result += (i > 0 ? "," : "") + picPath;
                    }
                } else if (data.getData() != null) {
                    result += UriPathResolver.resolve(this, uri);
                }
                webView.post(new SendTestMessage(this, result));
            }
        } else {
            //取消选择也要回调，否则h5文件选择无法再次打开
            if (fileChooserCallbacks != null) {
                fileChooserCallbacks.onReceiveValue(null);
                fileChooserCallbacks = null;
            }
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this activity is in front. EventBus
        // registration comes after initViews, which has already issued the first load.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_web);
        initViews();
        EventBus.getDefault().register(this);
    }

    // 页面销毁
    @Override
    public void onDestroy() {
        // The onDestroy event is posted first, while this activity is still registered on
        // EventBus.
        sendEvent("onDestroy", "activity onDestroy");
        //防止内存泄漏
        handler.removeCallbacksAndMessages(null);
        // The queue is emptied before the field is nulled, so no queued message or Runnable runs
        // against the activity being destroyed.
        handler = null;
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (webView != null) {
            ViewGroup webParent = (ViewGroup) webView.getParent();
            if (webParent != null) {
                webParent.removeView(webView);
            }
            webView.destroy();
        }
        videoContainer.removeAllViews();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first. On the first page it goes through
        // confirmClose. Returning true consumes the key, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                confirmClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Receives every JSONObject posted on the default EventBus, on the main thread, including
     * those this class posts through callJs. Names such as onDestroy, close, unzipFinished and
     * callAsync match no case here and are ignored. A missing field throws JSONException, which is
     * caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JSONObject message) {
        try {
            if (!message.has("EventName")) {
                return;
            }
            String eventName = message.getString("EventName");
            switch (eventName) {
                case "nativeCallJs":
                    if(jsBridge != null) {
                        // Hands the reply to the bridge callback stored under handlerIndex.
                        // Nothing happens if setupWebSettings has not yet created the bridge.
                        int handlerIndex = message.getInt("handlerIndex");
                        String argStr = message.getString("message");
                        jsBridge.completeCallback(handlerIndex, argStr);
                    }
                    break;
                case "decryptFinished":
                    // Runs after a package has been processed. The temp extraction directory is
                    // removed, then the head of the built-in list is dropped if that list still
                    // has entries, otherwise the head of the update list. startLoading then moves
                    // to the next package or to the page. With built-in [A, B] and update [U], the
                    // order is A, B, U, then url.
                    deleteRecursively(new File(resourceDir + "temp"));
                    if (buildInPackageUrls != null && !buildInPackageUrls.isEmpty()) {
                        buildInPackageUrls.remove(0);
                    } else if (listForUpdatePackageUrls != null && !listForUpdatePackageUrls.isEmpty()) {
                        listForUpdatePackageUrls.remove(0);
                    }
                    startLoading();
                    break;
                case "script":
                    String js = message.getString("script");
                    if (webView != null) {
                        // Runs the script text from the event in the current page, and
                        // JsEvaluateCallback receives the returned value.
                        webView.evaluateJavascript(js, new JsEvaluateCallback(this));
                    }
                    break;
                case "closeWebView":
                    closeActivity();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first grant result is checked. A granted code reruns the action that asked for it.
     * A denial shows PermissionTipDialog with 1 for the camera codes, 3 for video capture and 2
     * for the rest. An empty result array means the request was interrupted, and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            //请求被中断，视为取消
        } else if (requestCode == 1000) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Code 1000 opens the camera for a photo path sent to the page (result 1009). Code
                // 1015 below opens it for an upload (result 1014).
                openCamera(1009);
            } else {
                new PermissionTipDialog(this, 1).show();
            }
        } else if (requestCode == 1001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Codes 1001 and 1016 both record video, and the result arrives as 1010. The 10000
                // is passed on as EXTRA_DURATION_LIMIT, which the platform reads in seconds.
                startVideoCapture(10000);
            } else {
                new PermissionTipDialog(this, 3).show();
            }
        } else if (requestCode == 1002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser(selectCount);
            } else {
                new PermissionTipDialog(this, 2).show();
            }
        } else if (requestCode == 1003) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageChooser(selectCount);
            } else {
                new PermissionTipDialog(this, 2).show();
            }
        } else if (requestCode == 1004) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveOrDownloadImage(downloadUrl, downloadData);
            } else {
                new PermissionTipDialog(this, 2).show();
            }
        } else if (requestCode == 1013) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMediaChooser("video/*");
            } else {
                new PermissionTipDialog(this, 2).show();
            }
        } else if (requestCode == 1012) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMediaChooser("image/*");
            } else {
                new PermissionTipDialog(this, 2).show();
            }
        } else if (requestCode == 1015) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera(1014);
            } else {
                new PermissionTipDialog(this, 1).show();
            }
        } else if (requestCode == 1016) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVideoCapture(10000);
            } else {
                new PermissionTipDialog(this, 3).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 加载完成或出错后的按钮状态
    private void applyFinishedButtons() {
        // Button modes once loading has ended: backButtonMode 0 hides the button, 1 shows the
        // close icon, 2 the exit icon and any other value the back icon. exitButtonMode 0 hides
        // it, 1 shows the close icon and any other value the exit icon. Fresh click listeners
        // replace the old ones on every call.
        setFullScreenStatusBar(finishModeLightStatusBar);
        if (backButtonMode == 0) {
            backButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
        } else if (backButtonMode == 1) {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_close);
        } else if (backButtonMode == 2) {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_exit);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_back);
        }

        backLayout.setSoundEffectsEnabled(false);
        backLayout.setOnClickListener(new BackButtonListener(this));

        if (exitButtonMode == 0) {
            exitButton.setVisibility(View.GONE);
            exitLayout.setVisibility(View.GONE);
        } else if (exitButtonMode == 1) {
            exitButton.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.style_button_close);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.style_button_exit);
        }
        exitLayout.setSoundEffectsEnabled(false);
        exitLayout.setOnClickListener(new ExitButtonListener(this));
        // When shown, the drag button starts tucked away with its extend bar collapsed, the same
        // end state that SHOW_DRAG_MSG produces.
        if (dragVisible) {
            dragView.setVisibility(View.VISIBLE);
            if(isPortraitLayout()) {
                slideDragDown();
                portExtendBar.collapse();
            } else {
                slideDragRight();
                landExtendBar.collapse();
            }
        } else {
            dragView.setVisibility(View.GONE);
        }
        // The page has finished, so the progress bar of the current orientation is hidden.
        if(isPortraitLayout()) {
            portExtendBar.setProgressBarVisible(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // 网页加载中显示
    private void applyLoadingButtons() {
        // Uses the same icon mapping as applyFinishedButtons, but reads backLoadingMode and
        // exitLoadingMode. The drag button and progress bar are left untouched.
        setFullScreenStatusBar(loadModeLightStatusBar);
        if (backLoadingMode == 0) {
            backButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
        } else if (backLoadingMode == 1) {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_close);
        } else if (backLoadingMode == 2) {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_exit);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            backButton.setBackgroundResource(R.drawable.style_button_back);
        }

        backLayout.setSoundEffectsEnabled(false);
        backLayout.setOnClickListener(new BackButtonListener(this));
        if (exitLoadingMode == 0) {
            exitButton.setVisibility(View.GONE);
            exitLayout.setVisibility(View.GONE);
        } else if (exitLoadingMode == 1) {
            exitButton.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.style_button_close);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            exitButton.setBackgroundResource(R.drawable.style_button_exit);
        }

        exitLayout.setSoundEffectsEnabled(false);
        exitLayout.setOnClickListener(new ExitButtonListener(this));
    }

    // 二次确认关闭
    final void confirmClose() {
        // With confirmation on, a pending SHOW_DRAG_MSG is dropped so the drag button does not
        // move under the dialog. The decor view's current system UI flags are handed to
        // CloseConfirmDialog, and CloseConfirmCallback handles the user's choice.
        if (closeConfirmation) {
            handler.removeMessages(SHOW_DRAG_MSG);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            new CloseConfirmDialog(this, title, flags, new CloseConfirmCallback(this)).show();
        } else {
            closeActivity();
        }
    }

    // 开始计时，用于计算是否网页超时
    final void startLoadTimeout() {
        // The timer is recreated only if onDestroy has nulled it. Each call schedules one more
        // LoadTimeoutTimerTask to run once after 30 * 1000 = 30000 ms on the timer's background
        // thread. Tasks scheduled earlier stay scheduled.
        if (timer == null) {
            timer = new Timer();
        }
        LoadTimeoutTimerTask task = new LoadTimeoutTimerTask(this);
        //30秒后执行超时任务
        timer.schedule(task, 30 * 1000L);
    }

    private String guessMimeType(String filename) {
        // The JDK name table is tried first. If it has no match, the text after the last dot is
        // looked up in mimeTypes, so "clip.tar.gz" looks up "gz". Null means neither source knows
        // the name.
        String mimeType = URLConnection.guessContentTypeFromName(filename);
        if (mimeType != null) {
            return mimeType;
        }
        int idx = filename.lastIndexOf(".");
        if (idx >= 0) {
            String extension = filename.substring(idx + 1);
            if (mimeTypes.containsKey(extension)) {
                return mimeTypes.get(extension).toString();
            }
        }
        return null;
    }

    boolean destroyed = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings(String agent) {
        // Must run before the first loadUrl, because it installs the JS bridge, the chrome client
        // and the view client.
        webView.getSettings().setJavaScriptEnabled(true);
        //支持viewport
        webView.getSettings().setUseWideViewPort(true);
        //缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        //不支持缩放
        webView.getSettings().setSupportZoom(false);
        //不使用内置的缩放机制
        webView.getSettings().setBuiltInZoomControls(false);
        //设置出现缩放工具
        webView.getSettings().setDisplayZoomControls(true);
        //文字缩放比例
        webView.getSettings().setTextZoom(100);
        //增加userAgent 请求时会增加标记
        String ua = webView.getSettings().getUserAgentString();
        // The given agent is prepended with a dash. Agent "abc" turns "Mozilla/5.0 ..." into
        // "abc-Mozilla/5.0 ...", so servers can tell requests from this app apart.
        webView.getSettings().setUserAgentString(agent + '-' + ua);
        //允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //不允许file域跨域访问
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        //允许内容存取
        webView.getSettings().setAllowContentAccess(true);
        //支持通过js打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置编码格式
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        //支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);
        // 设置APP缓存路径
        String cachePath = getFilesDir().getAbsolutePath() + "/cache";
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //开启存储模式数据库存储
        webView.getSettings().setDatabaseEnabled(true);
        //开启DOMstorage；
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Mixed-content settings exist only from Lollipop on. Compatibility mode lets an https
        // page load some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is kept in jsBridge so that nativeCallJs events can complete its callbacks
        // later.
        jsBridge = new NativeJsBridge(this);
        webView.addJavascriptObject(jsBridge, null);
        //webChromeClient
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
    }

    @SuppressLint("InternalInsetResource")
    private int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform dimension status_bar_height by name. The pixel result offsets top
        // margins whenever statusMode is not 2.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void startVideoCapture(int time) {
        // The result arrives as request 1010 and is uploaded. The size limit is 100 * 1024 * 1024
        // = 104857600 bytes, and quality 1 asks for high quality.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //设置视频长度
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, time);
        // 限制视频质量
        intent.putExtra("android.intent.extra.videoQuality", 1);
        // 限制视频大小
        intent.putExtra("android.intent.extra.sizeLimit", 100 * 1024 * 1024L);
        startActivityForResult(intent, 1010);
    }

    private void unzipAssetPackage(String assetPath) {
        // Copies the asset into resourceDir under a <millis>.zip name so that zip4j can open it as
        // a file, then unzips it on a background thread. Any I/O failure is rethrown unchecked
        // rather than turned into an error state.
        try {
            InputStream is = getAssets().open(assetPath);
            String zipPath = resourceDir + System.currentTimeMillis() + ".zip";
            FileOutputStream os = new FileOutputStream(zipPath);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) > 0) {
                os.write(buffer, 0, byteCount);
            }
            os.flush();
            os.close();
            is.close();
            unzipPackage(true, zipPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    final void bringOverlaysToFront() {
        // Each bringToFront moves the view above its siblings, so later calls end on top. The
        // error layout ends topmost, above the drag view, the extend bars and the top buttons.
        topButtonLayout.bringToFront();
        portExtendBar.bringToFront();
        landExtendBar.bringToFront();
        dragView.bringToFront();
        wifiErrorLayout.bringToFront();
    }

    // 加载网页
    private void loadNextUrl() {
        // Reached through LOAD_PAGE_MSG. Unlike startLoading, it skips built-in packages and
        // starts no load timeout.
        if (listForUpdatePackageUrls != null && listForUpdatePackageUrls.size() > 0) {
            downloadPackage(listForUpdatePackageUrls.get(0));
        } else {
            if (loadingVisible) {
                setStatus(Status.WEB_LOADING, 0);
            } else {
                setStatus(Status.LOAD_INVISIBLE, 0);
            }
            webView.loadUrl(url);
        }
    }

    private void setupButtonCorners() {
        // Values are in units of the 360-wide design and are scaled by DisplayUtils for the actual
        // screen.
        DisplayUtils.setViewLayout(this, backLayout, 42f, 42f, 4f, 0f, designWidth);
        DisplayUtils.setViewLayout(this, exitLayout, 42f, 42f, 0f, 8f, designWidth);

        DisplayUtils.setViewLayout(this, backButton, 34f, 34f, 0f, 0f, designWidth);
        DisplayUtils.setViewLayout(this, exitButton, 34f, 34f, 0f, 0f, designWidth);
    }

    /**
     * statusMode 2 hides topBarView and leaves statusBarHeight out of the drag button's top
     * margin, while other values include it. The loading-page offset subtracts statusBarHeight
     * only when statusMode is 2. The value is also handed to portExtendBar.initStatusBar.
     */
    protected int statusMode = 0;
    boolean loadStart = false;

    private String assetPath = "";
    String relativePath;

    /**
     * Holds 64 until initViews replaces it with the platform value.
     */
    private int statusBarHeight = 64;

    private void initViews() {
        // Views are bound first because everything called below, from setupDragButton to
        // startLoading, works on them.
        videoContainer = findViewById(R.id.web_video);
        topButtonLayout = findViewById(R.id.lay_top_button);
        wifiErrorLayout = findViewById(R.id.lay_wifi);
        errorTipText = findViewById(R.id.tv_error_tip);
        loadLayout = findViewById(R.id.lay_load);
        webView = findViewById(R.id.web_view);
        dragView = findViewById(R.id.iv_drag);
        backButton = findViewById(R.id.iv_back);
        exitButton = findViewById(R.id.iv_exit);
        loadIcon = findViewById(R.id.icon_load);

        backLayout = findViewById(R.id.lay_back);
        exitLayout = findViewById(R.id.lay_exit);

        progressBar = findViewById(R.id.progress_hor_bar);    //顶部进度条
        progressText = findViewById(R.id.tv_progress);         //正在加载进度

        landExtendBar = findViewById(R.id.land_extend_bar);
        portExtendBar = findViewById(R.id.port_extend_bar);
        topBarView = findViewById(R.id.view_top_bar);
        // Measured here because portExtendBar.initStatusBar reads it further down.
        statusBarHeight = getStatusBarHeight();
        DisplayUtils.setViewSize(this, loadLayout, designWidth);

        if (getIntent() != null) {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            host = intent.getStringExtra("host");
            title = intent.getStringExtra("name");
            assetPath = intent.getStringExtra("asset");
            password = intent.getStringExtra("password");
            logoPath = intent.getStringExtra("logo");
            String agent = intent.getStringExtra("agent");
            resourceDir = intent.getStringExtra("resource");
            // Extra defaults: back mode 3 (back icon), exit mode 2 (exit icon), statusMode 0, and
            // drag, portrait and every visibility flag on.
            backButtonMode = intent.getIntExtra("back", 3);
            exitButtonMode = intent.getIntExtra("exit", 2);
            dragVisible = intent.getBooleanExtra("drag", true);
            statusMode = intent.getIntExtra("status", 0);
            portExtendBar.initStatusBar(statusMode, statusBarHeight);
            portrait = intent.getBooleanExtra("portrait", true);
            backLoadingMode = intent.getIntExtra("backLoading", 3);
            exitLoadingMode = intent.getIntExtra("exitLoading", 2);
            // Both lists null or empty means the page is loaded directly.
            buildInPackageUrls = intent.getStringArrayListExtra("buildInPackageURL");
            listForUpdatePackageUrls = intent.getStringArrayListExtra("listForUpdatePackageURL");
            loadingVisible = intent.getBooleanExtra("loadingVisible", true);
            loadNormalBgTransparent = intent.getBooleanExtra("loadNormalBgTrans", true);
            progressBarVisible = intent.getBooleanExtra("progressBarVisible", true);
            sslVerifyEnabled = intent.getBooleanExtra("isSSLVerifyEnable", true);
            loadModeLightStatusBar = intent.getBooleanExtra("loadModeLightStatusBar", true);
            loadingProgressVisible = intent.getBooleanExtra("loadingProgressVisible", true);
            closeConfirmation = intent.getBooleanExtra("closeSecondConfirmation", true);
            finishModeLightStatusBar = intent.getBooleanExtra("finishModeLightStatusBar", true);
            relativePath = intent.getStringExtra("relativePath");

            //参数检测
            if (TextUtils.isEmpty(resourceDir)) {
                // The default keeps the trailing slash that resourceDir + "temp" and the
                // timestamped zip names rely on.
                resourceDir = getFilesDir().getAbsolutePath() + "/resources/";
                File resourceFile = new File(resourceDir);
                if(!resourceFile.exists()) {
                    resourceFile.mkdirs();
                }
            }

            // Order matters here. Status bar, buttons, drag button and extend bars are set up
            // first, and the WebView settings, bridge and clients are installed before
            // startLoading issues the first request.
            setFullScreenStatusBar(loadModeLightStatusBar);
            setupButtonCorners();
            setupDragButton(false);
            initExtendBars();

            setupWebSettings(agent);

            initErrorButtons();
            startLoading();
        }
    }

    /**
     * Both error-panel buttons are wired once. Back reuses BackButtonListener, and retry goes to
     * RetryClickListener.
     */
    private void initErrorButtons() {
        Button backButtonError = findViewById(R.id.btn_back);
        //出错后点击返回
        backButtonError.setSoundEffectsEnabled(false);
        backButtonError.setOnClickListener(new BackButtonListener(this));

        //出错点击重新加载
        Button retryBtn = findViewById(R.id.btn_try);
        retryBtn.setSoundEffectsEnabled(false);
        retryBtn.setOnClickListener(new RetryClickListener(this));
    }

    final void startLoading() {
        // Called at start and again after each decryptFinished event. Built-in packages come
        // before update packages, and the page itself loads only when both lists are empty or
        // null. Only that last step starts the 30-second timeout.
        if (loadingVisible) {
            setStatus(Status.WEB_LOADING, 0);
        } else {
            setStatus(Status.LOAD_INVISIBLE, 0);
        }

        if (buildInPackageUrls != null && !buildInPackageUrls.isEmpty()) {
            Log.d("WebViewActivity", "开始解压内嵌包:" + buildInPackageUrls.get(0));
            unzipAssetPackage(buildInPackageUrls.get(0));
        } else if (listForUpdatePackageUrls != null && !listForUpdatePackageUrls.isEmpty()) {
            Log.d("WebViewActivity", "开始下载热更包:" + listForUpdatePackageUrls.get(0));
            downloadPackage(listForUpdatePackageUrls.get(0));
        } else {
            Log.d("WebViewActivity", "开始加载网页:" + url);
            startLoadTimeout();
            webView.loadUrl(url);
        }
    }

    /**
     * Set to true by slideDragDown and slideDragRight and to false by slideDragUp and
     * slideDragLeft. It starts true, so the first down or right slide does nothing until an up or
     * left slide has run. The guards keep repeated calls from stacking 20 dp offsets. It is
     * volatile because it can be read and written from more than one thread.
     */
    private volatile boolean dragShifted = true;

    final void slideDragDown() {
        if (dragShifted) {
            return;
        }
        dragShifted = true;

        // The button moves 20 dp, converted to pixels, over 300 ms. setFillAfter keeps the end
        // position, and the listener receives the same distance p.
        float p = DisplayUtils.dpToPx(this, 20f);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, p);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MarginShiftDownAnimListener(this, p));
        dragView.startAnimation(animation);
    }

    final void slideDragLeft() {
        if (!dragShifted) {
            return;
        }
        dragShifted = false;
        float p = DisplayUtils.dpToPx(this, 20f);
        // Mirror of slideDragRight, with a negative x offset of 20 dp.
        TranslateAnimation animation = new TranslateAnimation(0, -p, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MarginShiftLeftAnimListener(this, p));
        dragView.startAnimation(animation);
    }

    final void slideDragRight() {
        if (dragShifted) {
            return;
        }
        dragShifted = true;

        float p = DisplayUtils.dpToPx(this, 20f);
        TranslateAnimation animation = new TranslateAnimation(0, p, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new MarginShiftRightAnimListener(this, p));
        dragView.startAnimation(animation);
    }

    final void slideDragUp() {
        if (!dragShifted) {
            return;
        }
        dragShifted = false;
        float p = DisplayUtils.dpToPx(this, 20f);
        // Mirror of slideDragDown, with a negative y offset of 20 dp.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -p);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SlideDragUpAnimListener(this, p));
        dragView.startAnimation(animation);
    }

    // 网页加载完毕
    private void showWebFinished() {
        // A pending SHOW_DRAG_MSG is dropped because applyFinishedButtons collapses the bars and
        // slides the drag button at once.
        if(handler.hasMessages(SHOW_DRAG_MSG)) {
            handler.removeMessages(SHOW_DRAG_MSG);
        }
        wifiErrorLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        webView.setVisibility(View.VISIBLE);

        applyFinishedButtons();
    }

    // 不可见状态
    private void showLoadInvisible() {
        // Loading without the loading page: the WebView is visible as it draws, only the
        // orientation's progress bar may show, and back and exit stay hidden until another state
        // is set.
        webView.setVisibility(View.VISIBLE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);

        if(isPortraitLayout()) {
            if(progressBarVisible) {
                portExtendBar.setProgressBarVisible(View.VISIBLE);
            } else {
                portExtendBar.setProgressBarVisible(View.GONE);
            }
        } else {
            if (progressBarVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        backButton.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        exitLayout.setVisibility(View.GONE);
    }

    // 正在加载中
    private void showLoadingState() {
        webView.setVisibility(View.INVISIBLE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        // The load icon's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) loadIcon.getBackground();
        drawable.start();
        if (loadingProgressVisible) {
            progressText.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(View.GONE);
        }

        ImageView logoView = findViewById(R.id.icon_logo);
        if (TextUtils.isEmpty(logoPath)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            // Paths starting with http or file go to Glide as strings, and anything else is opened
            // as a local File. The bundled logo is shown while the image loads and if it fails.
            if (logoPath.startsWith("http") || logoPath.startsWith("file")) { //先判断网络,再判断本地
                Glide.with(this)
                        .load(logoPath)
                        .placeholder(R.drawable.icon_logo)
                        .error(R.drawable.icon_logo)
                        .into(logoView);
            } else {
                File file = new File(logoPath);
                Glide.with(this)
                        .load(file)
                        .placeholder(R.drawable.icon_logo)
                        .error(R.drawable.icon_logo)
                        .into(logoView);
            }
        }

        TextView nameTv = findViewById(R.id.tv_name);
        if (TextUtils.isEmpty(title)) {
            nameTv.setVisibility(View.GONE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(title);
        }

        if(isPortraitLayout()) {
            if(progressBarVisible) {
                portExtendBar.setProgressBarVisible(View.VISIBLE);
            } else {
                portExtendBar.setProgressBarVisible(View.GONE);
            }
            // Centres the loading block from the screen width. A 1080-pixel width with a 120-pixel
            // logo gives (1080 - 120) / 2 = 480, less statusBarHeight when statusMode is 2. The
            // logo width is used when a logo is set, otherwise the load icon width.
            int screenWidth = DisplayUtils.getScreenWidth(this);
            int loadIconWidth = DisplayUtils.scaleSize(this, 40, designWidth);
            int logoWidth = DisplayUtils.scaleSize(this, 234, designWidth);
            int marginTop = 0;

            if (TextUtils.isEmpty(logoPath)) {
                if (statusMode != 2) {
                    marginTop = (screenWidth - loadIconWidth) / 2;
                } else {
                    marginTop = (screenWidth - loadIconWidth) / 2 - statusBarHeight;
                }
            } else {
                if (statusMode != 2) {
                    marginTop = (screenWidth - logoWidth) / 2;
                } else {
                    marginTop = (screenWidth - logoWidth) / 2 - statusBarHeight;
                }
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadLayout.getLayoutParams();
            lp.topMargin = marginTop;
            loadLayout.setLayoutParams(lp);
        } else {
            if (progressBarVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Landscape offsets by a 140-unit icon width whether or not a logo is set, and scales
            // the name and progress text margins from the design width.
            int screenWidth = DisplayUtils.getScreenWidth(this);
            int loadIconWidth = DisplayUtils.scaleSize(this, 140, designWidth);
            int marginTop = (screenWidth - loadIconWidth) / 2;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadLayout.getLayoutParams();
            lp.topMargin = marginTop;
            loadLayout.setLayoutParams(lp);
            LinearLayout.LayoutParams nameIn = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
            nameIn.topMargin = DisplayUtils.scaleSize(this, 3, designWidth);
            nameIn.bottomMargin = DisplayUtils.scaleSize(this, 15, designWidth);
            nameTv.setLayoutParams(nameIn);

            LinearLayout.LayoutParams progressIn = (LinearLayout.LayoutParams) progressText.getLayoutParams();
            progressIn.topMargin = DisplayUtils.scaleSize(this, 2, designWidth);
            progressText.setLayoutParams(progressIn);
        }

        // Transparent mode overrides the visibility set above: the WebView shows through, and the
        // logo and name are hidden.
        if (loadNormalBgTransparent) {//是否透明
            webView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            nameTv.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(logoPath)) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(title)) {
                nameTv.setVisibility(View.GONE);
            } else {
                nameTv.setVisibility(View.VISIBLE);
            }
        }
        applyLoadingButtons();
    }

    protected void closeActivity() {
        // The close event is posted before finish. The transition override is called right after
        // finish, which is when it takes effect.
        sendEvent("close", "close webview");
        finish();
        overridePendingTransition(R.anim.anim_keep, R.anim.anim_top_to_bottom);
    }

    protected boolean isPortraitLayout(){
        // Returns false here, so this class always takes the landscape branches unless a subclass
        // overrides it.
        return false;
    }

    protected void initExtendBars() {
        // Portrait shows portExtendBar, sizes topBarView to the status bar (or hides it when
        // statusMode is 2), and lets dragVisible control the bar's extend part. Landscape shows
        // landExtendBar only when dragVisible is set, and moves back and exit inward by 45 dp and
        // 50 dp. dragView starts hidden in both cases.
        if(isPortraitLayout()) {
            landExtendBar.setVisibility(View.GONE);
            portExtendBar.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (statusMode == 2) {
                topBarView.setVisibility(View.GONE);
            } else {
                topBarView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = topBarView.getLayoutParams();
                layoutParams.height = statusBarHeight;
                topBarView.setLayoutParams(layoutParams);
            }
            if (dragVisible) {
                portExtendBar.setExtendBarVisible(View.VISIBLE);
            } else {
                portExtendBar.setExtendBarVisible(View.GONE);
            }
            portExtendBar.setOnExtendBarClickListener(new PortExtendBarListener(this));
        } else {
            portExtendBar.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (dragVisible) {
                landExtendBar.setVisibility(View.VISIBLE);
            } else {
                landExtendBar.setVisibility(View.GONE);
            }

            float left = DisplayUtils.dpToPx(this, 45f);
            ViewGroup.MarginLayoutParams backParams = (ViewGroup.MarginLayoutParams) backLayout.getLayoutParams();
            backParams.leftMargin = (int) left;
            backLayout.setLayoutParams(backParams);

            float right = DisplayUtils.dpToPx(this, 50f);
            ViewGroup.MarginLayoutParams exitParams = (ViewGroup.MarginLayoutParams) exitLayout.getLayoutParams();
            exitParams.rightMargin = (int) right;
            exitLayout.setLayoutParams(exitParams);
            landExtendBar.setOnExtendBarClickListener(new LandExtendBarListener(this));
        }
    }

    private InputStream openResourceStream(String path) {
        InputStream zipStream = null;    //输入流
        try {
            if (assetPath.startsWith("file:///android_asset/")) {
                String filePath = assetPath.substring(22) + "/" + path;
                zipStream = getAssets().open(filePath);
            } else {
                String filePath = assetPath + "/" + path;
                zipStream = new FileInputStream(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipStream;
    }

    // 保存/下载图片
    final void saveOrDownloadImage(String url, String data) {
        // A non-empty url wins and is downloaded. Otherwise data is base64 text, and the part
        // after the first comma is decoded, so "data:image/png;base64,AAAA" decodes "AAAA". With
        // no comma, indexOf gives -1 and the whole string is decoded. The image is saved as
        // <millis>.png and a toast reports the outcome.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(data)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            byte[] bitmapArray;
            String conversion = data.substring(data.indexOf(",") + 1);
            bitmapArray = Base64.decode(conversion, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            if (DisplayUtils.saveImage(this, bitmap, System.currentTimeMillis() + ".png")) {
                Toast.makeText(this, "图片保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "图片保存失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            downloadImage(url);
        }
    }

    @Override
    public void onHideClose() {
        // Bridge callbacks may arrive off the UI thread, so the work is posted with runOnUiThread.
        runOnUiThread(new HideCloseTask(this));
    }

    @Override
    public void onClose() {
        runOnUiThread(new CloseTask(this));
    }

    void openFileChooser(int selectCount) {
        // Accepts any openable file type. With more than one allowed, the result comes back as
        // 1006 and the paths are joined with commas; otherwise it comes back as 1005. A missing
        // file manager only shows a toast.
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            if (selectCount > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select File"), 1006);
            } else {
                startActivityForResult(Intent.createChooser(intent, "Select File"), 1005);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    void openImageChooser(int selectCount) {
        // Image-only counterpart of openFileChooser: 1008 for multiple picks and 1007 for a single
        // one.
        Intent intent = new Intent();
        intent.setType("image/*");//选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (selectCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1008);
        } else {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1007);
        }
    }

    final void openMediaChooser(String mimeType) {
        // Always returns as 1011, and that result is uploaded rather than sent to the page.
        Intent intent = new Intent();
        intent.setType(mimeType);//选择图片或视频
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image or Video"), 1011);
    }

    @Override
    public void onOpenFiles(int number) {
        // The count is stored before posting, so OpenFilesTask and a later permission result 1002
        // read the same value.
        selectCount = number;
        runOnUiThread(new OpenFilesTask(this));
    }

    private void setProgressText(int progress) {
        // A progress of 42 shows as "42%".
        progressText.setText(progress + "%");
    }

    JSONObject buildResultJson(String data) {
        // Success envelope with suc true, code 0, msg "succeed" and the given data. A failing put
        // is only logged, and the partly filled object is returned.
        JSONObject result = new JSONObject();
        try {
            result.put("suc", true);
            result.put("data", data);
            result.put("code", 0);
            result.put("msg", "succeed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 当加载错误时显示此界面
    private void showWifiError(int error) {
        // Error numbers: 1 network, 2 wrong password, 3 unzip failure, 4 timeout. Any number other
        // than 1 is formatted into error_net, so 3 shows that text with "3". The finished-state
        // buttons are applied so the user can leave.
        wifiErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        if (error == 1) {
            String tip = getString(R.string.error_net_wifi);
            errorTipText.setText(tip);
        } else {
            String tip = getString(R.string.error_net, String.valueOf(error));
            errorTipText.setText(tip);
        }
        applyFinishedButtons();
    }

    public String getFileExtension(String filePath) {
        // No dot, or a dot only at index 0, gives "". Otherwise the result is the lower-cased text
        // after the last dot, so "movie.MP4" gives "mp4" and ".hidden" gives "".
        if (filePath.lastIndexOf(".") == -1 ||
                filePath.lastIndexOf(".") == 0) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
    }

    private void downloadPackage(String dlUrl) {
        // The local name is the URL's last path segment, so ".../pkg/v2.zip" gives "v2.zip". The
        // call is queued on OkHttp's dispatcher, and PackageDownloadCallback receives the
        // response.
        String fileName = dlUrl.substring(dlUrl.lastIndexOf("/") + 1);
        HttpClientHolder.getClient(sslVerifyEnabled).newCall(new Request.Builder().url(dlUrl).build()).enqueue(new PackageDownloadCallback(this, fileName));
    }

    public Context setLocale(Context context, String language) {
        // Locale.setDefault also changes the process-wide default locale. From API 17 on, a new
        // configuration context is returned. Older versions update the given context's resources
        // in place and return that same context.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(myLocale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = myLocale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }

    public void sendEvent(String event, String argStr) {
        // Handler index 0 leaves handlerIndex out of the posted JSON.
        callJs(event, argStr, 0);
    }

    private void deleteRecursively(File f) {
        // Children are deleted before their directory, because File.delete cannot remove a
        // directory that still has entries.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        f.delete();
    }

    public boolean isVideoFile(String filePath) {
        // Judged only by the lower-cased extension, checked against eight video types.
        String ext = getFileExtension(filePath);
        return ext.equals("mp4") ||
                ext.equals("avi") ||
                ext.equals("mpg") ||
                ext.equals("mov") ||
                ext.equals("wmv") ||
                ext.equals("mkv") ||
                ext.equals("webm") ||
                ext.equals("3gp");
    }


    // 下载或保存图片
    private void downloadImage(String dlUrl) {
        // Queued asynchronously on OkHttp's dispatcher, and ImageDownloadCallback receives the
        // response off the UI thread.
        HttpClientHolder.getClient(sslVerifyEnabled).newCall(new Request.Builder().url(dlUrl).build()).enqueue(new ImageDownloadCallback(this));
    }

    /**
     * 设置可拖动的按钮
     *
     * @param isPortrait 是否为竖屏，true为竖屏，false为横屏
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void setupDragButton(boolean isPortrait) {
        // Sizes come from the 360-wide design. Each orientation restores its own saved position
        // from this activity's private preferences, and the drag touch and click listeners are
        // attached last.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dragView.getLayoutParams();
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        //设置按钮大小
        DisplayUtils.setViewLayout(this, dragView, 42f, 42f, 0f, 0f, designWidth);
        if (isPortrait) {
            int dragViewWidth = DisplayUtils.scaleSize(this, 42, designWidth);
            int dragViewMarginTop = DisplayUtils.scaleSize(this, 4, designWidth);
            int padding = DisplayUtils.scaleSize(this, 10, designWidth);

            //获取保存的x位置
            int marginLeft = sharedPreferences.getInt("portX", 0);
            // A stored 0 counts as never saved and centres the button. With a shorter screen side
            // of 1080 and a scaled width of 126, (1080 - 126) / 2 = 477.
            if (marginLeft == 0) {
                marginLeft = (Math.min(screenWidth, screenHeight) - dragViewWidth) / 2;
            }
            lp.leftMargin = marginLeft;
            //竖向悬浮按钮默认距离顶部
            if (statusMode == 2) {
                lp.topMargin = dragViewMarginTop;
            } else {
                lp.topMargin = dragViewMarginTop + statusBarHeight;
            }
            dragView.setImageResource(R.drawable.icon_drag);
            dragView.setPadding(padding, padding, padding, padding);
        } else {//横屏视频拖拽按钮大小
            //获取保存的x位置
            int marginTop = sharedPreferences.getInt("landX", 0);
            // Landscape keeps its position under landX and uses it as the top margin, while the
            // left margin is fixed at 55 dp.
            if (marginTop == 0) {
                int dragViewWidth = DisplayUtils.scaleSize(this, 42, designWidth);
                marginTop = (Math.min(screenWidth, screenHeight) - dragViewWidth) / 2;
            }
            float defaultLeft = DisplayUtils.dpToPx(this, 55f);
            lp.topMargin = marginTop;
            lp.leftMargin = (int) defaultLeft;
            dragView.setImageResource(R.drawable.icon_drag_left);
            int padding = DisplayUtils.scaleSize(this, 10, designWidth);
            dragView.setPadding(padding, padding, padding, padding);
        }
        dragView.setLayoutParams(lp);

        // The drag limit is the shorter screen side minus 60 pixels, so 1080 gives 1020.
        // DragTouchListener gets the live layout params and the preferences.
        int maxPosition = Math.min(screenWidth, screenHeight) - 60;
        dragView.setOnTouchListener(new DragTouchListener(this, lp, isPortrait, maxPosition, sharedPreferences));
        dragView.setSoundEffectsEnabled(false);
        dragView.setOnClickListener(new DragClickListener(this, isPortrait));
    }

    // 显示保存图片弹框
    final void showSaveDialog(String url) {
        // SaveDialogCallback keeps the url for the action the user confirms.
        ActionConfirmDialog dialog = new ActionConfirmDialog(this, new SaveDialogCallback(this, url));
        dialog.show();
    }

    /**
     * 调起相机拍照
     */
    private void openCamera(int requestCode) {
        // 创建存储照片的文件
        File photoFile = null;
        // The photo goes into a temp file in the app's external pictures directory. Its path is
        // kept in cameraImagePath for onActivityResult.
        File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            photoFile = File.createTempFile("JPEG_", ".jpg", picturesDir);
            cameraImagePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // 如果创建成功，那么就启动相机应用程序进行拍照
        if (photoFile != null) {
            // The authority must match a FileProvider declared as package name + ".fileprovider".
            // The content URI lets the camera app write the file. If the temp file could not be
            // created, no camera starts and no result arrives.
            Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * DARK means light status bar icons (LIGHT_STATUS_BAR cleared), and LIGHT means dark icons.
     * The NO_FULL_SCREEN variants keep content below a solid black or white status bar.
     */
    public enum StatusBarMode {
        FULL_SCREEN,
        FULL_SCREEN_DARK,
        NO_FULL_SCREEN_DARK,
        FULL_SCREEN_LIGHT,
        NO_FULL_SCREEN_LIGHT
    }

    /**
     * Every mode draws its own status bar background. FULL_SCREEN also hides the bars and sets
     * FLAG_FULLSCREEN, while the other four only adjust colour and the system UI flags.
     */
    protected void applyStatusBarMode(StatusBarMode mode) {
        switch (mode) {
            case FULL_SCREEN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // On Android P and later, content may extend into the display cutout along the
                    // short edges.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = getWindow().getDecorView();
                    // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show
                    // them briefly before they hide again.
                    int systemUiVisibility = decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
                // 设置全面屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case FULL_SCREEN_DARK:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = getWindow().getDecorView();
                    // & binds tighter than |, so the light-icon flag is cleared first and the
                    // other flags are then added to that result.
                    int systemUiVisibility = decorView.getSystemUiVisibility()
                            & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 字体、图标颜色设置为浅色
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏下
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
                break;
            case NO_FULL_SCREEN_DARK:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(Color.BLACK);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = getWindow().getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility()
                            & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 显示状态栏，字体、图标颜色设置为浅色
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
                break;
            case FULL_SCREEN_LIGHT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = getWindow().getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 字体、图标颜色设置为深色
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏下
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
                break;
            case NO_FULL_SCREEN_LIGHT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(Color.WHITE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = getWindow().getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 字体、图标颜色设置为深色
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
                break;
        }
    }

    protected void setFullScreenStatusBar(boolean lightStatusBar) {
        // Applies FULL_SCREEN whatever value lightStatusBar has.
        applyStatusBarMode(StatusBarMode.FULL_SCREEN);
    }

    void setStatus(Status s, int error) {
        // status records the current state before the views switch. The error number matters only
        // for WIFI_ERROR.
        status = s;
        switch (s) {
            case WEB_LOADING:
                showLoadingState();
                break;
            case WEB_FINISH:
                showWebFinished();
                break;
            case WIFI_ERROR:
                showWifiError(error);
                break;
            case LOAD_INVISIBLE:
                showLoadInvisible();
                break;
        }
    }

    @Override
    public void onOpenAlbum(int number) {
        // Same pattern as onOpenFiles: the count is stored first so that OpenAlbumTask and
        // permission result 1003 agree.
        selectCount = number;
        runOnUiThread(new OpenAlbumTask(this));
    }

    @Override
    public void onOpenCamera(String data) {
        runOnUiThread(new OpenCameraTask(this, data));
    }

    @Override
    public void onSaveImage(String url, String data) {
        // url and data are also kept in fields so that permission result 1004 can retry.
        // SaveImageTask receives the same values directly.
        downloadUrl = url;
        downloadData = data;
        runOnUiThread(new SaveImageTask(this, url, data));
    }

    /**
     * Extension-to-MIME fallback for guessMimeType, keyed by the extension without its dot.
     */
    private final HashMap<String, String> mimeTypes = new MimeTypeTable(this);

    Status status = Status.WEB_LOADING;

    /**
     * Shared by all load timeouts. It is cancelled and nulled in onDestroy, and startLoadTimeout
     * recreates it if needed.
     */
    Timer timer = new Timer();

    /**
     * Reference width that DisplayUtils scales the design sizes against.
     */
    private final int designWidth = 360;

    @Override
    public void onAsyncCall(int handlerIndex, Object result) {
        // Forwards an async bridge result to the page as a callAsync event tagged with
        // handlerIndex.
        Log.d("WebViewActivity","callAsync:" + result);
        callJs("callAsync", result.toString(), handlerIndex);
    }

    /**
     * Where uploadFile posts; a setting, so that runs can point it at a server on this machine.
     */
    public static String uploadUrl = "https://files.example/api/upload_certT";

    public void uploadFile(File file) {
        // Videos are sent as part video with type video/mp4, whatever their extension. Other files
        // go as part required, typed image/png or image/gif by suffix and image/jpeg otherwise.
        // Each call builds its own OkHttpClient rather than using HttpClientHolder, so
        // sslVerifyEnabled is not passed to it. UploadCallback receives the response.
        String picPath = file.getAbsolutePath();
        MultipartBody multipartBody;
        if (isVideoFile(picPath)) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("video/mp4"), file);
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uid", "111")
                    .addFormDataPart("video", file.getName(), requestFile)
                    .build();
        } else {
            RequestBody requestFile;
            if (picPath.endsWith("png")) {
                requestFile = RequestBody.create(MediaType.parse("image/png"), file);
            } else if (picPath.endsWith("gif")) {
                requestFile = RequestBody.create(MediaType.parse("image/gif"), file);
            } else {
                requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uid", "111")
                    .addFormDataPart("required", file.getName(), requestFile)
                    .build();
        }
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(multipartBody)
                .build();
        new OkHttpClient().newCall(request).enqueue(new UploadCallback(this));
    }

    /**
     * Static, so any class can reach the page side. The JSON goes on the default EventBus with
     * EventName and argStr, plus handlerIndex when the index is not 0. Exceptions from put or post
     * are logged, not thrown.
     */
    public static void callJs(String event, String argStr, int handler) {
        try {
            JSONObject result = new JSONObject();
            result.put("EventName", event);
            result.put("argStr", argStr);
            if (handler != 0) {
                result.put("handlerIndex", handler);
            }
            EventBus.getDefault().post(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // Saved as <millis>.png. Unlike saveOrDownloadImage, no toast reports the outcome.
        DisplayUtils.saveImage(this, bitmap, System.currentTimeMillis() + ".png");
    }

    void unzipPackage(boolean isAsset, String zipPath) {
        // Asset zips go to UnzipRunnable on a new thread. Downloaded zips are extracted on the
        // calling thread into resourceDir + "temp", which decryptFinished deletes later.
        if (isAsset) {
            new Thread(new UnzipRunnable(this, zipPath)).start();
        } else {
            try {
                File zipFile = new File(zipPath);
                ZipFile zip = new ZipFile(zipFile);
                String unzipPath = resourceDir + "temp";
                File targetDirectory = new File(unzipPath);
                if (targetDirectory.isDirectory() && !targetDirectory.exists()) {
                    targetDirectory.mkdir();
                }
                // Only encrypted archives get the password. setRunInThread(false) makes extractAll
                // block until extraction ends.
                if(zip.isEncrypted()) {
                    zip.setPassword(password.toCharArray());
                }
                zip.setRunInThread(false);
                zip.extractAll(unzipPath);

                // unzipFinished carries relativePath. The zip is deleted only after a successful
                // extraction.
                sendEvent("unzipFinished", relativePath);
                zipFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a wrong password, shows error 3 through the handler.
                handler.sendEmptyMessage(UNZIP_ERROR_MSG);
            }
        }
    }
}
