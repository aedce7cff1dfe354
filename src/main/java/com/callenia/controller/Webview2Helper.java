/*
 * Holds the web view configuration as static fields that callers set one by one, then opens a URL
 * as an activity or as a fragment depending on useFragment. The open and close paths queue
 * Runnable tasks on the UI thread of MainGameActivity.instance2. Those tasks read the static
 * fields only when they run, so settings should be made before open, and they stay shared by every
 * later open. Page and bridge events go back to native code through the native methods declared
 * here or through Cocos2dxHelper. It also copies asset folders to the file system recursively.
 */
package com.callenia.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.ViewGroup;

import com.valririx.activity.WebViewFragment;
import com.callenia.jni.JniUtil;
import com.callenia.main.MainGameActivity;
import com.callenia.util.GameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Webview2Helper {
    static String Tag = "Webview2Helper";

    public static boolean closeSecondConfirmation = false;
    public static String host = "";
    public static String relativePath = "";
    public static int buttonCloseStyle;
    public static int buttonBackStyleLoading;
    public static int buttonCloseStyleLoading;
    public static boolean loadingProgressVisible;
    public static boolean enableSSLVerify = true;
    public static boolean loadingVisible = true;
    public static String icon = "";
    /**
     * These three flags are package-private, so the open tasks pass them on but printStaticFields
     * does not list them.
     */
    static boolean loadStatusBarModeLight = false;
    static boolean finishStatusBarModeLight = false;
    static boolean loadNormalBgTrans = false;
    public static int mode;
    public static int buttonBackStyle;
    public static String assetPath = "";
    /**
     * Drives the activity class, the fragment's portrait flag and the transition chosen by the
     * open tasks; it is 0 until setOrientation is called.
     */
    public static int orientation;
    public static int preOrientation;
    /**
     * Both lists grow with each add call, duplicates included, until they are cleared, and every
     * later open passes them whole.
     */
    public static ArrayList<String> listForUpdatePackageURL = new ArrayList<>();
    public static ArrayList<String> listBuildInPackageURL = new ArrayList<>();
    public static boolean buttonDraggableVisible;
    public static boolean buttonDraggableVisibleLoading;
    public static String updateZipPassword = "";
    public static String buildInPackageURL = "";
    public static String name = "";
    public static String customUserAgent = "custom-user-agent";
    public static boolean progressBarVisible = false;
    public static boolean useFragment = false;

    public static void addUpdateFileURL(String url) {
        listForUpdatePackageURL.add(url);
    }

    public static void clearListForUpdatePackageURL() {
        listForUpdatePackageURL.clear();
    }

    public static void addBuildInPackageURL(String url) {
        Log.d(Tag, "addBuildInFile: " + url);
        listBuildInPackageURL.add(url);
    }

    public static void clearListBuildInPackageURL() {
        listBuildInPackageURL.clear();
    }

    /**
     * Like the setters that follow, this only stores the value; it takes effect on the next open
     * task that runs.
     */
    public static void setOrientation(final int value) {
        orientation = value;
    }

    public static void setStatusBarMode(final int value) {
        mode = value;
    }

    public static void setUpdateZipPassword(final String value) {
        updateZipPassword = value;
    }

    public static void setButtonBackStyle(final int value) {
        buttonBackStyle = value;
    }

    public static void setButtonCloseStyle(final int value) {
        buttonCloseStyle = value;
    }

    public static void setButtonDraggableVisible(final boolean value) {
        buttonDraggableVisible = value;
    }

    public static void setButtonDraggableVisibleLoading(final boolean value) {
        buttonDraggableVisibleLoading = value;
    }

    public static void setButtonBackStyleLoading(final int value) {
        buttonBackStyleLoading = value;
    }

    public static void setButtonCloseStyleLoading(final int value) {
        buttonCloseStyleLoading = value;
    }

    public static void setLoadingProgressVisible(final boolean value) {
        loadingProgressVisible = value;
    }

    public static void setCloseSecondConfirmation(final boolean value) {
        closeSecondConfirmation = value;
    }

    public static void setEnableSSLVerify(final boolean value) {
        enableSSLVerify = value;
    }

    public static void setLoadingVisible(final boolean value) {
        loadingVisible = value;
    }

    public static void setProgressBarVisible(final boolean value) {
        progressBarVisible = value;
    }

    public static void setUseFragment(final boolean value) {
        useFragment = value;
    }

    public static void setLoadStatusBarModeLight(final boolean value) {
        loadStatusBarModeLight = value;
    }

    public static void setFinishStatusBarModeLight(final boolean value) {
        finishStatusBarModeLight = value;
    }

    public static void setLoadNormalBgTrans(final boolean value) {
        loadNormalBgTrans = value;
    }

    public static void setCustomUserAgent(final String value) {
        customUserAgent = value;
    }

    public static void setProgramIcon(final String value) {
        icon = value;
    }

    public static void setProgramName(final String value) {
        name = value;
    }

    public static void setHost(final String value) {
        host = value;
    }

    public static void setAssetPath(String path) {
        assetPath = path;
    }

    /**
     * Only url is used: it is logged and passed to open.
     */
    public static void loadFileURL(final String url, String s) {
        Log.d(Tag, "url:" + url);
        open(url);
    }

    /**
     * Recursively copies every entry under sourceAssetDir in the app's assets into targetDir. An
     * entry whose own asset listing is non-empty is treated as a folder and recursed into; any
     * other entry is copied as a file. For example, with sourceAssetDir "web" holding a folder
     * "js", it creates targetDir/js and recurses with "web/js" and targetDir/js. Errors are logged
     * per entry, so one failed entry does not stop the rest.
     */
    public static void copyAssetsFolderToDownloads(String sourceAssetDir, String targetDir) {
        Log.d("BASystem", "copyAssetsFolderToDownloads: " + sourceAssetDir + " to " + targetDir);
        AssetManager assetManager = JniUtil.getActivity().getAssets();
        String[] fileList = null;
        try {
            // If listing fails, fileList stays null: the target folder is still created, but
            // nothing is copied.
            fileList = assetManager.list(sourceAssetDir);
        } catch (IOException e_) {
            Log.e("BASystem", "Failed to get asset file list.", e_);
        }
        // Create the target folder if it does not exist yet
        File newFolder = new File(targetDir);
        if (!newFolder.exists()) {
            // mkdir creates only the last path segment, so the parent of targetDir must already
            // exist.
            newFolder.mkdir();
        }

        if (fileList != null) {
            for (String filename : fileList) {
                InputStream in = null;
                OutputStream out = null;
                // An asset file lists zero children, and so does an empty folder, so an empty
                // folder goes through the file branch.
                try {
                    // Check if the item is a folder or a file
                    if (assetManager.list(sourceAssetDir + "/" + filename).length > 0) {
                        // It's a folder, create a new folder in the download folder and copy its contents
                        File subFolder = new File(targetDir + "/" + filename);
                        Log.d(Tag, "create dir:" + targetDir + "/" + filename);
                        if (!subFolder.exists()) {
                            subFolder.mkdir();
                        }
                        copyAssetsFolderToDownloads(sourceAssetDir + "/" + filename, targetDir + "/" + filename);
                    } else {
                        // It's a file, copy it to the download folder
                        in = assetManager.open(sourceAssetDir + "/" + filename);
                        try {
                            // If this fails, the file is skipped and the loop goes on.
                            out = new FileOutputStream(new File(targetDir, filename));
                            Log.d(Tag, "=========>>>>>>>>>>>>>>3 ");
                        } catch (IOException e) {
                            Log.e("BASystem", "=========>>>>>>>>>>>>>>4: " + filename, e);
                            // continue still runs the finally block, so the input stream that was
                            // already opened gets closed.
                            continue;
                        }
                        GameHelper.copyStream(in, out);
                    }
                } catch (IOException e) {
                    Log.e("BASystem", "Failed to copy asset file: " + filename, e);
                } finally {
                    // Streams are closed for each entry whether or not the copy succeeded;
                    // failures on close are swallowed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }


    public static void setBuildInPackageURL(String path) {
        Log.d(Tag, "setBuildInPackageURL: " + path);
        buildInPackageURL = path;
    }

    public static void setRelativePath(String path) {
        Log.d(Tag, "setRelativePath: " + path);
        relativePath = path;
    }

    /**
     * Reads useFragment at call time. Both paths return before the view exists, because the work
     * is queued to the UI thread.
     */
    public static void open(String url) {
        if (useFragment) {
            openFragment(url);
        } else {
            openActivity(url);
        }
    }

    /**
     * The native methods here are implemented in the loaded native library; the non-native
     * forwarders pass their events through Cocos2dxHelper instead.
     */
    public static native void slideInFinish();

    /**
     * Forwards a bridge message and its handler index to native code on whatever thread calls it.
     */
    public static void jsCallNative(int handlerIndex, String message) { Cocos2dxHelper.nativeJsCallNative(handlerIndex, message); }

    public static void userContentControllerDidReceiveScriptMessage(String message) { Cocos2dxHelper.nativeUserContentControllerDidReceiveScriptMessage(message); }

    public static native void onPageStarted(String url);

    public static native void onPageFinished(String url);

    public static void onDestroy(String url) { Cocos2dxHelper.nativeOnDestroy(url); }

    public static void onClose() { Cocos2dxHelper.nativeOnClose(); }

    public static native void onReceivedError(int errorCode, String description);

    public static void setBtnCloseImage(String imagePath) {
    }

    public static void onEvaluateJavaScript(int callbackHandler, String message) { Cocos2dxHelper.nativeOnEvaluateJavaScript(callbackHandler, message); }

    /**
     * Adds rather than replaces, so the fragment is layered over the frame layout's existing
     * children under the tag WEBVIEW_FRAGMENT. The container id comes from
     * Cocos2dxActivity.getActivity() while the transaction belongs to the activity passed in, so
     * both should be the same activity for the id to resolve. addToBackStack lets Back pop the
     * fragment, and commit runs asynchronously.
     */
    @android.annotation.SuppressLint("ResourceType")
    public static void switchFragment(Activity activity, Fragment f) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ViewGroup fragmentContainer = ((Cocos2dxActivity) Cocos2dxActivity.getActivity()).getFrameLayout();
        int containerId = fragmentContainer.getId();
        fragmentTransaction.add(containerId, f, "WEBVIEW_FRAGMENT");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Finds the fragment added by switchFragment through the shared tag and raises its root view
     * to the top of its parent; it does nothing when no fragment with that tag is attached. The
     * cast expects the tagged fragment to be a WebViewFragment.
     */
    public static void bringFragmentToFront(Activity activity) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.Fragment fragment = fragmentManager.findFragmentByTag("WEBVIEW_FRAGMENT");

        if (fragment != null) {
            android.view.View view = ((WebViewFragment) fragment).rootView;
            view.bringToFront();
        }
    }

    public static native void copyDirectory(String srcDir, String destDir);

    /**
     * Holds only the handler of the latest evaluateJavaScript call; each call overwrites it, and
     * it starts at -1.
     */
    public static int completionHandler = -1;

    /**
     * The handler is stored before the task is queued, so it is already set when the task runs on
     * the UI thread.
     */
    public static void evaluateJavaScript(String scriptContent, int completionHandler) {
        Webview2Helper.completionHandler = completionHandler;
        MainGameActivity.instance2.runOnUiThread(new EvaluateJavaScriptTask(scriptContent));
    }

    public static void nativeCallJS(int handlerIndex, String message) {
        Log.d("Webview2Helper", "nativeCallJS: " + handlerIndex + " " + message);
        MainGameActivity.instance2.runOnUiThread(new NativeCallJsTask(handlerIndex, message));
    }

    /**
     * Like nativeCallJS and evaluateJavaScript, this needs MainGameActivity.instance2 to be set,
     * since it queues its task on that activity's UI thread.
     */
    public static void close() {
        MainGameActivity.instance2.runOnUiThread(new CloseWebViewTask());
    }

    /**
     * WebViewEventReceiver.listen is called before the task is queued, so it runs before the
     * activity is launched.
     */
    public static void openActivity(String url) {
        Log.d(Tag, "url:" + url);
        WebViewEventReceiver.listen();
        MainGameActivity.instance2.runOnUiThread(new OpenActivityTask(url));
    }

    public static void openFragment(String url) {
        Log.d(Tag, "url:" + url);
        WebViewEventReceiver.listen();
        MainGameActivity.instance2.runOnUiThread(new OpenFragmentTask(url));
    }

    /**
     * Class.getFields returns public fields only, so package-private ones such as Tag and the
     * three flags above are not printed. Each public static field is written to standard output
     * with its current value, with the password masked as noted below.
     */
    public static void printStaticFields() throws IllegalAccessException {
        Class<Webview2Helper> clazz = Webview2Helper.class;
        Field[] fields = clazz.getFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers)) {
                System.out.print("=====>>>>> " + field.getName());
                // The zip password is not printed in clear text
                Object value = "updateZipPassword".equals(field.getName()) ? "***" : field.get(null);
                System.out.println(" : " + value);
            }
        }
    }
}
