/*
 * Stand-in for com.qihoo360.replugin.RePlugin (and RePlugin.App) of the RePlugin plugin framework (no
 * registry serves it). Installing keeps a copy of the plugin file and the plugin's name and version read
 * from it (meta-data "com.qihoo360.plugin.name", else the package name; versionCode), in memory for this
 * process. A plugin counts as running once its context is fetched or one of its activities started; while
 * it runs, an install or uninstall leaves it in place (the framework applies them at the next start of the
 * process; this stand-in keeps nothing across starts). Activities are started with the intent as given,
 * not through host pit activities.
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RePlugin {

    private static final String META_PLUGIN_NAME = "com.qihoo360.plugin.name";

    private static Context sContext;
    private static RePluginConfig sConfig;
    private static boolean sDebugger;
    private static final Map<String, PluginInfo> sInstalled = new HashMap<>();
    private static final Set<String> sRunning = new HashSet<>();

    public static class App {
        public static void attachBaseContext(Application app) {
            attachBaseContext(app, new RePluginConfig());
        }

        public static void attachBaseContext(Application app, RePluginConfig config) {
            synchronized (RePlugin.class) {
                if (sContext == app) {
                    return; // the config is taken once
                }
                sContext = app;
                sConfig = config;
                sInstalled.clear();
                sRunning.clear();
            }
        }
    }

    public static boolean enableDebugger(Context context, boolean isDebug) {
        sDebugger = isDebug;
        return true;
    }

    public static synchronized PluginInfo install(String path) {
        if (sContext == null) {
            return null;
        }
        PackageInfo pkg = sContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        if (pkg == null) {
            return null;
        }
        String name = pkg.packageName;
        if (pkg.applicationInfo != null && pkg.applicationInfo.metaData != null) {
            name = pkg.applicationInfo.metaData.getString(META_PLUGIN_NAME, name);
        }
        File copy = new File(sContext.getDir("p_a", Context.MODE_PRIVATE), name + "-" + pkg.versionCode + ".apk");
        try {
            copyFile(new File(path), copy);
        } catch (IOException e) {
            return null;
        }
        PluginInfo info = new PluginInfo(name, pkg.versionCode, copy.getPath());
        if (!sRunning.contains(name)) {
            sInstalled.put(name, info);
        }
        return info;
    }

    public static synchronized boolean uninstall(String pluginName) {
        PluginInfo info = sInstalled.get(pluginName);
        if (info == null) {
            return false;
        }
        if (!sRunning.contains(pluginName)) {
            sInstalled.remove(pluginName);
            new File(info.getPath()).delete();
        }
        return true;
    }

    public static synchronized PluginInfo getPluginInfo(String pluginName) {
        return sInstalled.get(pluginName);
    }

    public static synchronized boolean isPluginRunning(String pluginName) {
        return sRunning.contains(pluginName);
    }

    public static synchronized boolean preload(PluginInfo info) {
        return info != null && preload(info.getName());
    }

    public static synchronized boolean preload(String pluginName) {
        // This stub only checks that the installed copy still exists, where RePlugin's preload
        // also prepares the plugin's dex and native libraries without running its code.
        PluginInfo info = sInstalled.get(pluginName);
        return info != null && new File(info.getPath()).exists();
    }

    public static synchronized Context fetchContext(String pluginName) {
        if (!preload(pluginName)) {
            return null;
        }
        sRunning.add(pluginName);
        // This stub returns the host application's context, where RePlugin returns the plugin's
        // own Context with the plugin's resources.
        return sContext;
    }

    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null || fetchContext(component.getPackageName()) == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
