/*
 * Stand-in for com.qihoo360.replugin.RePluginApplication of the RePlugin plugin framework (no registry
 * serves it): an Application that attaches the plugin framework with the config of createConfig().
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePlugin.App.attachBaseContext(this, createConfig());
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }
}
