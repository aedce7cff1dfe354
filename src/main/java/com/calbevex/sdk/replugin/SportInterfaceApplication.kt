/*
 * This application base class prepares RePlugin before any plugin loads. It attaches the framework
 * to the base context, enables persistent mode and MultiDex, and supplies the framework
 * configuration.
 */
package com.calbevex.sdk.replugin

import android.content.Context
import android.os.Build
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.RePluginApplication
import com.qihoo360.replugin.RePluginConfig
import com.qihoo360.replugin.gen.RePluginHostConfig

open class SportInterfaceApplication : RePluginApplication() {
    private val SPORT_LOTTERY_PLUGIN: String = "calbeVexPlugin"
    /**
     * The RePlugin setup runs after super so the base context already exists. MultiDex is
     * installed here, before onCreate, so classes in secondary dex files can load early.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //必要的初始化操作1
        RePlugin.App.attachBaseContext(this)
        //必要的初始化操作2
        RePluginHostConfig.PERSISTENT_ENABLE = true;
        //必要的初始化操作3
        MultiDex.install(this);
        //可以进行debug设置
        RePlugin.enableDebugger(base, false)
    }

    /**
     * Plugins are installed without signature verification, without detailed logging, and without
     * ART dex-load optimisation.
     */
    override fun createConfig(): RePluginConfig {// 自定义RePlugin配置项
        val config: RePluginConfig = RePluginConfig();
        config.setVerifySign(false);
        config.setPrintDetailLog(false);
        config.setOptimizeArtLoadDex(false);
        return config;
    }
    override fun onCreate() {
        super.onCreate()
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//>=18表示Android4.3
            builder.detectFileUriExposure()
        }
    }
}
