package com.valririx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valririx.activity.dialog.CloseConfirmDialog;
import com.valririx.activity.dialog.PermissionTipDialog;
import com.valririx.webview.R;
import com.video.uploader.VideoUploaderWebView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The web screen as a fragment over the game (Webview2Helper.useFragment), started with the
 * arguments OpenFragmentTask writes. It shows the activity's layout with its page bridge, dialogs
 * and permission helpers, and talks to the game over the EventBus as the activity does.
 */
public class WebViewFragment extends Fragment implements NativeJsBridge.BridgeListener {
    public View rootView;
    VideoUploaderWebView webView;
    ImageView exitButton;
    private ImageView backButton;
    private View backLayout;
    private View exitLayout;
    private View loadLayout;
    private View wifiErrorLayout;
    private ProgressBar progressBar;
    private NativeJsBridge jsBridge;

    String url;
    private String title;
    private boolean closeConfirmation;
    private boolean loadingVisible;
    private boolean progressBarVisible;
    private boolean loadFailed;
    /** Back button: 0 hidden, 1 close, 2 exit, 3 back; exit button: 0 hidden, 1 close, 2 exit. */
    int backButtonMode;
    /**
     * These use the same codes. The loading pair applies while a page loads, the other pair once
     * it shows or fails.
     */
    int exitButtonMode;
    int backLoadingMode;
    int exitLoadingMode;
    /** How many pictures the page asked for last. */
    int selectCount = 1;
    /**
     * This is the file handed to the camera, and it is the path reported when the camera returns.
     */
    String cameraImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the fragment's whole life, not its view's; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_web, container, false);
        webView = rootView.findViewById(R.id.web_view);
        backButton = rootView.findViewById(R.id.iv_back);
        exitButton = rootView.findViewById(R.id.iv_exit);
        backLayout = rootView.findViewById(R.id.lay_back);
        exitLayout = rootView.findViewById(R.id.lay_exit);
        loadLayout = rootView.findViewById(R.id.lay_load);
        wifiErrorLayout = rootView.findViewById(R.id.lay_wifi);
        progressBar = rootView.findViewById(R.id.progress_hor_bar);
        // no drag button or extend bars over the game
        rootView.findViewById(R.id.iv_drag).setVisibility(View.GONE);
        rootView.findViewById(R.id.land_extend_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.port_extend_bar).setVisibility(View.GONE);

        // The arguments must be set before the view is created. By default back steps back (3) and
        // exit exits (2), and close confirmation, the loading screen and the progress bar are on.
        Bundle args = getArguments();
        url = args.getString("url");
        title = args.getString("name");
        backButtonMode = args.getInt("back", 3);
        exitButtonMode = args.getInt("exit", 2);
        backLoadingMode = args.getInt("backLoading", 3);
        exitLoadingMode = args.getInt("exitLoading", 2);
        closeConfirmation = args.getBoolean("closeSecondConfirmation", true);
        loadingVisible = args.getBoolean("loadingVisible", true);
        progressBarVisible = args.getBoolean("progressBarVisible", true);
        TextView nameView = rootView.findViewById(R.id.tv_name);
        nameView.setText(title);

        String ua = webView.getSettings().getUserAgentString();
        // The game's agent goes in front of the WebView's own, joined by '-'.
        webView.getSettings().setUserAgentString(args.getString("agent") + '-' + ua);
        webView.getSettings().setDomStorageEnabled(true);
        jsBridge = new NativeJsBridge(this);
        // The bridge and the clients are set before load() below, so the first page can already
        // call the bridge.
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ProgressClient());

        // The exit listener is set once. The back listener is replaced by applyButtons on every
        // mode change.
        exitLayout.setOnClickListener(new FragmentExitButtonListener(this));
        // The error screen's back button always goes back in history or closes.
        rootView.findViewById(R.id.btn_back).setOnClickListener(new BackOrCloseClickListener(this));
        rootView.findViewById(R.id.btn_try).setOnClickListener(v -> load());
        load();
        return rootView;
    }

    final void load() {
        loadFailed = false;
        wifiErrorLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the WebView laid out behind the loading screen.
        webView.setVisibility(loadingVisible ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        // While loading, the loading modes apply. showPage and showError switch to the normal
        // modes.
        applyButtons(backLoadingMode, exitLoadingMode);
        webView.loadUrl(url);
    }

    private void showPage() {
        loadLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        applyButtons(backButtonMode, exitButtonMode);
    }

    private void showError(int error) {
        loadLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.VISIBLE);
        TextView tip = rootView.findViewById(R.id.tv_error_tip);
        // Error 1 shows the Wi-Fi text. Any other code is put into the general network text, for
        // example 4 after a time-out.
        tip.setText(error == 1 ? getString(R.string.error_net_wifi) : getString(R.string.error_net, String.valueOf(error)));
        applyButtons(backButtonMode, exitButtonMode);
    }

    private void applyButtons(int backMode, int exitMode) {
        backLayout.setVisibility(backMode == 0 ? View.GONE : View.VISIBLE);
        // Back mode 1 shows the close picture, 2 the exit picture, any other the back picture.
        // Exit mode 1 shows close, any other shows exit.
        backButton.setBackgroundResource(backMode == 1 ? R.drawable.style_button_close
                : backMode == 2 ? R.drawable.style_button_exit : R.drawable.style_button_back);
        // only the back mode steps through the page history first
        backLayout.setOnClickListener(backMode == 3 ? new BackOrCloseClickListener(this) : new CloseClickListener(this));
        exitLayout.setVisibility(exitMode == 0 ? View.GONE : View.VISIBLE);
        exitButton.setVisibility(exitMode == 0 ? View.GONE : View.VISIBLE);
        exitButton.setBackgroundResource(exitMode == 1 ? R.drawable.style_button_close : R.drawable.style_button_exit);
    }

    final void confirmClose() {
        if (closeConfirmation) {
            // The root view's system UI flags go to the dialog, so full screen holds while it
            // shows.
            new CloseConfirmDialog(getActivity(), title, rootView.getSystemUiVisibility(), this::close).show();
        } else {
            close();
        }
    }

    /** Tells the game, then takes the fragment off (switchFragment put it on the back stack). */
    final void close() {
        // The game hears of the close before the fragment is popped.
        WebViewActivity.callJs("close", "close webview", 0);
        // A second close after the fragment was taken off pops no further back stack entry.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before it is destroyed.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        WebViewActivity.callJs("onDestroy", "fragment onDestroy", 0);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JSONObject message) {
        try {
            // A missing EventName reads as "" and matches no case, so the message is ignored.
            switch (message.optString("EventName")) {
                case "nativeCallJs":
                    // handlerIndex is the one onAsyncCall passed to the game, which pairs the
                    // answer with the page's call.
                    jsBridge.completeCallback(message.getInt("handlerIndex"), message.getString("message"));
                    break;
                case "script":
                    // The script's result goes back to the game as an evaluateJavaScript event.
                    webView.evaluateJavascript(message.getString("script"), value -> WebViewActivity.callJs("evaluateJavaScript", value, 0));
                    break;
                case "closeWebView":
                    close();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openAlbum(int count) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (count > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Request code 1007 is for one picture and 1008 for several. onActivityResult reads both
        // by the shape of the data.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), count > 1 ? 1008 : 1007);
    }

    /** Takes one photo; the page gets its path. */
    final void openCamera(int count) {
        Activity activity = getActivity();
        try {
            File photo = File.createTempFile("JPEG_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            cameraImagePath = photo.getAbsolutePath();
            // The authority is the package name plus ".fileprovider" and has to match the provider
            // declared in the manifest.
            Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1009);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks send the page nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Paths are joined by commas, so two pictures give "/a.jpg,/b.jpg".
        String paths = "";
        if (requestCode == 1009) {
            // The camera writes to the file given in EXTRA_OUTPUT, so the stored path is sent, not
            // the intent's data.
            paths = cameraImagePath;
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths += (i > 0 ? "," : "") + UriPathResolver.resolve(getActivity(), clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            paths = UriPathResolver.resolve(getActivity(), data.getData());
        }
        try {
            JSONObject result = new JSONObject();
            result.put("suc", true);
            result.put("data", paths);
            result.put("code", 0);
            result.put("msg", "succeed");
            // The result goes to the page's receiveMessage handler with "Test" as the first
            // argument.
            webView.callHandler("receiveMessage", new Object[]{"Test", result}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The game's activity asked for the permission and hands its answer on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1002 reopens the camera and 1003 the album. Any other code is ignored.
        if (requestCode != 1002 && requestCode != 1003) {
            return;
        }
        // Only the first permission's answer decides.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1003) {
                openAlbum(selectCount);
            } else {
                openCamera(selectCount);
            }
        } else {
            // Type 2 selects the storage tip.
            new PermissionTipDialog(getActivity(), 2).show();
        }
    }

    @Override
    public void onAsyncCall(int handlerIndex, Object msg) {
        WebViewActivity.callJs("callAsync", msg.toString(), handlerIndex);
    }

    @Override
    public void onClose() {
        // Bridge calls can arrive off the main thread, so UI work is posted.
        getActivity().runOnUiThread(new CloseFragmentTask(this));
    }

    @Override
    public void onHideClose() {
        getActivity().runOnUiThread(new HideCloseFragmentTask(this));
    }

    @Override
    public void onOpenAlbum(int maxNum) {
        // The count is stored before permission is asked, so the permission answer reopens the
        // album with the same count.
        selectCount = maxNum;
        getActivity().runOnUiThread(new OpenAlbumPermissionTask(this));
    }

    @Override
    public void onOpenCamera(String mediaType) {
        getActivity().runOnUiThread(new OpenCameraPermissionTask(this));
    }

    @Override
    public void onOpenFiles(int maxNum) {
        // files and image saving are offered by the activity only
    }

    @Override
    public void onSaveImage(String picUrl, String base64) {
    }

    /** Shows the page once it has loaded, or the error screen when its load failed. */
    class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load starts without the previous failure.
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also follows a failed load, and the error screen must stay.
            if (!loadFailed) {
                showPage();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            // A time-out gives 4, and anything else gives the network error 1.
            showError(errorCode == ERROR_TIMEOUT ? 4 : 1);
        }
    }

    class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }
}
