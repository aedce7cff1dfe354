/*
 * Manages one RePlugin plugin for a host Activity. It installs or replaces the plugin from an APK
 * file, reports the installed version, and launches the plugin's main activity with login and
 * server parameters. update validates the version string and the file, installs on a worker
 * thread, and passes the outcome to a main-looper Handler that calls the SDKListener. Versions are
 * stored as integers packed from major.minor.patch. A removal flag, set by removeGame and cleared
 * by a successful install, makes version queries report zero and makes startGame fail.
 */
package com.calbevex.sdk.replugin

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Patterns
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.model.PluginInfo
import java.io.File
import java.lang.ref.WeakReference

/**
 * [SDKListener.onComplete] 参数定义
 */
// 当前版本已是最新版，不必更新
private const val STATUS_CODE_IS_LATEST_VERSION = 0
// 更新成功
private const val STATUS_CODE_SDK_UPDATED = 200
// 需要重载 SDK
private const val STATUS_CODE_NEED_RESTART = -99

/**
 * [SDKListener.onError] 参数定义
 */
// 传入的 SDK 版本号格式不正确
private const val STATUS_CODE_INVALID_VERSION_ERROR = 701
// 安装 SDK 时发生异常
private const val STATUS_CODE_SDK_INSTALL_FAIL_ERROR = 801
// Transaction is failed，原因不明
private const val STATUS_CODE_SDK_TRANSACTION_FAIL_ERROR = 804
// 缓存已被释放请尝试更新后重新打开
private const val STATUS_CODE_SDK_ON_REMOVE_SDK_ERROR = 805
// Context error
private const val STATUS_CODE_SDK_CONTEXT_NULL_ERROR = 806
// 启动 SDK Activity 时失败
private const val STATUS_CODE_SDK_START_ACTIVITY_ERROR = 807
// 使用 Clear apk 方法后需要执行 update 来安装 SDK 后才可以继续操作
private const val STATUS_CODE_SDK_START_FAIL_ERROR = 301
// 丢失 SDK 文件或文件不合法
private const val STATUS_CODE_MISSING_SDK_FILE_ERROR = 803

/**
 * statusCode definition for [Message.what]
 */
private const val STATUS_INSTALL_COMPLETE = 1
/**
 * These are the Message.what values the update thread sends to mHandler; handleMessage ignores any
 * other value.
 */
private const val STATUS_INSTALL_ERROR = 0

/**
 * RePlugin plugins tag
 */
private const val KEY_SPORT_LOTTERY_PLUGIN = "calbeVexPlugin"
private const val KEY_PLUGIN_MAIN_ACTIVITY = "com.calbevex.sdk.MainActivity"
/**
 * These are the intent extra names under which startGame passes its parameters.
 */
private const val KEY_UID = "uid"
private const val KEY_TOKEN = "token"
private const val KEY_SERVER_IP = "ip"
private const val KEY_SERVER_PORT = "port"
private const val KEY_VERSION = "version"
private const val KEY_BASE = "base"
private const val KEY_GAME_VERSION = "gameVersion"
private const val KEY_PLATFORM = "platform"
private const val KEY_SERVER = "server"
private const val KEY_SPORT_TYPE = "sportType"
private const val KEY_VOLUME = "volume"

/**
 * request code
 */
private const val REQUEST_CODE_START_ACTIVITY_FOR_RESULT = 900

class SDKPluginHelper(activity: Activity, sdkListener: SDKListener) {

    private val mSDKListener: SDKListener = sdkListener
    /**
     * The Activity is held weakly so the helper does not keep a destroyed Activity alive. Every
     * message string is read through this reference and becomes empty once it is cleared.
     */
    private var mActivityWeakReference: WeakReference<Activity> = WeakReference(activity)

    /**
     * The flag is true after removeGame and stays true until a successful install is handled on
     * the main thread. While it is true, getVersionInt returns 0 and startGame fails with 805.
     */
    private var mRemoveStatus = false
    /**
     * The Handler runs on the main looper, so listener callbacks reach the host on the UI thread
     * even though installation runs on a worker thread.
     */
    private val mHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    STATUS_INSTALL_COMPLETE -> {
                        // A completed install clears the removal flag that installRePlugin's call
                        // to removeGame may have set.
                        mRemoveStatus = false
                        // obj carries the result of needToRestart; a missing or non-Boolean obj
                        // counts as no restart.
                        if (msg.obj as? Boolean == true) {
                            mSDKListener.onComplete(STATUS_CODE_NEED_RESTART, "", true)
                        } else {
                            mSDKListener.onComplete(
                                STATUS_CODE_SDK_UPDATED,
                                mActivityWeakReference.get()?.getString(R.string.update_success)
                                    ?: "",
                                false
                            )
                        }
                    }
                    // The plugin was still unregistered after the install attempt, and the removal
                    // flag is left as it was.
                    STATUS_INSTALL_ERROR -> {
                        mSDKListener.onError(
                            STATUS_CODE_SDK_TRANSACTION_FAIL_ERROR,
                            mActivityWeakReference.get()?.getString(R.string.install_error) ?: ""
                        )
                    }
                }
            }
        }

    private fun checkFileExists(filePath: String): Boolean {
        return filePath.isNotEmpty() && File(filePath).exists()
    }

    /**
     * The validators return this so startGame can chain them. Each one throws
     * IllegalArgumentException instead of calling the listener.
     */
    private fun checkServerIp(ip: String): SDKPluginHelper {
        // Patterns.IP_ADDRESS accepts only dotted numeric addresses, so a host name fails here.
        if (ip.isEmpty() || !Patterns.IP_ADDRESS.matcher(ip).matches()) {
            throw IllegalArgumentException("Illegal server ip.")
        } else {
            return this
        }
    }

    private fun checkServerPort(port: Int): SDKPluginHelper {
        // Only negative values are rejected; 0 and values above 65535 pass.
        if (port < 0) {
            throw IllegalArgumentException("Illegal server port.")
        }
        return this
    }

    private fun checkToken(token: String): SDKPluginHelper {
        if (token.isEmpty()) {
            throw IllegalArgumentException("Illegal token.")
        }
        return this
    }

    private fun checkUID(uid: Long): SDKPluginHelper {
        if (uid <= 0) {
            throw IllegalArgumentException("Illegal uid.")
        } else {
            return this
        }
    }

    private fun checkVersionFormate(version: String): Boolean {
        // The version needs three dot-separated numeric parts, and the major part must not start
        // with 0. For example, "1.2.3" passes, while "0.1.0" and "1.2" fail.
        return version.isNotEmpty() && Regex("[1-9][0-9]*\\.[0-9]+\\.[0-9]+").matches(version)
    }

    /**
     * This runs on the update worker thread. A missing file does nothing, which leaves the later
     * getPluginInfo check in update to decide the outcome. An existing plugin is uninstalled first
     * through removeGame, which sets the removal flag.
     */
    private fun installRePlugin(filePath: String) {
        if (File(filePath).exists()) {
            if (RePlugin.getPluginInfo(KEY_SPORT_LOTTERY_PLUGIN) != null) {
                removeGame()
            }
            val info = RePlugin.install(filePath)
            if (info != null) {
                RePlugin.preload(info)
            }
        }
    }

    /**
     * The result is true only when the plugin is registered, currently running, and recorded with
     * a version below the requested one.
     */
    private fun needToRestart(version: String): Boolean {
        val pluginInfo: PluginInfo? = RePlugin.getPluginInfo(KEY_SPORT_LOTTERY_PLUGIN)
        return pluginInfo != null &&
                RePlugin.isPluginRunning(KEY_SPORT_LOTTERY_PLUGIN) &&
                pluginInfo.version < versionStringToInt(version)
    }

    private fun removeAPK(filePath: String) {
        if (File(filePath).exists()) {
            File(filePath).delete()
        }
    }

    /**
     * The version is packed into one Int: "1.2.3" gives 1*10000000 + 2*100000 + 3*1000 = 10203000.
     * The parts stay separate only while minor and patch are below 100. A string that fails
     * checkVersionFormate yields 0.
     */
    private fun versionStringToInt(version: String): Int {
        var versionInt = 0
        if (checkVersionFormate(version)) {
            val versions = version.split('.')
            // 每一位的阶级权重总和组合而成
            versionInt =
                versions[0].toInt() * 10000000 + versions[1].toInt() * 100000 + versions[2].toInt() * 1000
        }
        return versionInt
    }

    /**
     * 在[Activity.onDestroy()]中 手动调用方法释放资源
     */
    fun finish() {
        // This drops queued results, including error posts from an install thread that is still
        // running, so no callback arrives after onDestroy. The thread itself keeps running.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 获取子游戏 SDK 版本整形码
     */
    fun getVersionInt(): Int {
        // The method returns 0 both when no plugin is registered and while the removal flag is
        // set; startGame and update read 0 as not installed.
        return if (!mRemoveStatus && RePlugin.getPluginInfo(KEY_SPORT_LOTTERY_PLUGIN) != null)
            RePlugin.getPluginInfo(KEY_SPORT_LOTTERY_PLUGIN)!!.version else 0
    }

    /**
     * 获取子游戏 SDK 版本字符串
     */
    fun getVersionString(): String {
        return if (mRemoveStatus) {
            // 已释放时返回默认 "0.0.0"
            "0.0.0"
        } else {
            // This reverses the versionStringToInt layout. For 10203000: major is 1, minor is
            // (10203000-10000000)/100000 = 2, and patch is (10203000-10000000-200000)/1000 = 3,
            // giving "1.2.3".
            val versionInt = getVersionInt()
            val major = if (versionInt > 0) versionInt / 10000000 else 0
            val minor = if (versionInt > 0) (versionInt - 10000000 * major) / 100000 else 0
            val patch =
                if (versionInt > 0) (versionInt - 10000000 * major - 100000 * minor) / 1000 else 0
            "$major.$minor.$patch"
        }
    }

    // 结束名称包含 GuardService 的第一个进程
    fun killProcess(context: Context): Unit? {
        // The method returns null when the service is unavailable; otherwise it returns Unit
        // whether or not a process matched.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.let {
            manager.runningAppProcesses.forEach {
                if (it.processName.contains("GuardService")) {
                    Process.killProcess(it.pid)
                    return@let
                }
            }
        }
    }

    /**
     * 释放子游戏 SDK 暂存缓存
     */
    fun removeGame() {
        // installRePlugin also calls this before reinstalling. The flag set here is cleared only
        // by a successful install handled on the main thread.
        RePlugin.uninstall(KEY_SPORT_LOTTERY_PLUGIN)
        mRemoveStatus = true
    }

    /**
     * 开启子游戏 SDK
     *
     * @param uid 玩家 ID
     * @param token 登录 Token
     */
    fun startGame(
        uid: Long,
        token: String,
        serverIp: String, serverPort: Int, sportType: Int,
        version: String = "", base: String = "", gameVersion: String = "",
        platform: Int = -1, server: Int = -1, volume: Float = -1f
    ): Boolean {
        // 释放过缓存要拒绝开启子游戏
        if (mRemoveStatus) {
            mSDKListener.onError(
                STATUS_CODE_SDK_ON_REMOVE_SDK_ERROR,
                mActivityWeakReference.get()?.getString(R.string.on_remove_sdk_error) ?: ""
            )
            return false
        }
        // param check
        checkUID(uid).checkToken(token).checkServerIp(serverIp).checkServerPort(serverPort)
        // A value of 0 means no plugin is installed. This check comes after validation, so bad
        // parameters still throw when no plugin exists.
        if (getVersionInt() < 1) {
            mSDKListener.onError(
                STATUS_CODE_SDK_START_FAIL_ERROR,
                mActivityWeakReference.get()?.getString(R.string.exec_sdk_fail) ?: ""
            )
            return false
        }
        // The Activity is the launch context, and results return to it with request code 900.
        mActivityWeakReference.get()?.let {
            RePlugin.fetchContext(KEY_SPORT_LOTTERY_PLUGIN)
            RePlugin.preload(KEY_SPORT_LOTTERY_PLUGIN)
            val intent =
                RePlugin.createIntent(KEY_SPORT_LOTTERY_PLUGIN, KEY_PLUGIN_MAIN_ACTIVITY)
            intent.putExtra(KEY_UID, uid)
            intent.putExtra(KEY_TOKEN, token)
            intent.putExtra(KEY_SERVER_IP, serverIp)
            intent.putExtra(KEY_SERVER_PORT, serverPort)
            intent.putExtra(KEY_VERSION, version)
            intent.putExtra(KEY_BASE, base)
            intent.putExtra(KEY_GAME_VERSION, gameVersion)
            // The -1 and empty-string defaults are still added, so the intent always carries every
            // key.
            intent.putExtra(KEY_PLATFORM, platform)
            intent.putExtra(KEY_SERVER, server)
            intent.putExtra(KEY_SPORT_TYPE, sportType)
            intent.putExtra(KEY_VOLUME, volume)
            // CLEAR_TOP reuses an existing plugin main activity in the task and closes anything
            // above it, instead of stacking a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val start =
                RePlugin.startActivityForResult(
                    it,
                    intent,
                    REQUEST_CODE_START_ACTIVITY_FOR_RESULT
                )
            if (!start) {
                mSDKListener.onError(
                    STATUS_CODE_SDK_START_ACTIVITY_ERROR,
                    mActivityWeakReference.get()?.getString(R.string.start_activity_failed) ?: ""
                )
            }
            return start
        }
        // This is reached only after the Activity has been collected. The message is read through
        // the same cleared reference, so it is empty.
        mSDKListener.onError(
            STATUS_CODE_SDK_CONTEXT_NULL_ERROR,
            mActivityWeakReference.get()?.getString(R.string.context_null_error) ?: ""
        )
        return false
    }

    /**
     * The checks run in order: version format (701), file existence (803), then whether the
     * requested version is newer than the installed one. A newer version installs on a worker
     * thread and reports through mHandler. Otherwise the listener is called synchronously on the
     * caller's thread.
     */
    fun update(version: String, filePath: String, removeApkFile: Boolean) {
        if (!checkVersionFormate(version)) {
            mSDKListener.onError(
                STATUS_CODE_INVALID_VERSION_ERROR,
                mActivityWeakReference.get()?.getString(R.string.invalid_version) ?: ""
            )
        } else if (!checkFileExists(filePath)) {
            mSDKListener.onError(
                STATUS_CODE_MISSING_SDK_FILE_ERROR,
                mActivityWeakReference.get()?.getString(R.string.install_error) ?: ""
            )
        } else if (versionStringToInt(version) > getVersionInt()) {
            Thread(
                object : Runnable {
                    override fun run() {
                        try {
                            installRePlugin(filePath)
                            val message = Message()
                            // Success is judged by the plugin being registered after the attempt,
                            // not by the return value of RePlugin.install. The APK is deleted only
                            // in this case.
                            if (RePlugin.getPluginInfo(KEY_SPORT_LOTTERY_PLUGIN) != null) {
                                if (removeApkFile) {
                                    removeAPK(filePath)
                                }
                                message.what = STATUS_INSTALL_COMPLETE
                                message.obj = needToRestart(version)
                            } else {
                                message.what = STATUS_INSTALL_ERROR
                            }
                            mHandler.sendMessage(message)
                        } catch (e: Exception) {
                            mHandler.post {
                                mSDKListener.onError(
                                    STATUS_CODE_SDK_INSTALL_FAIL_ERROR,
                                    e.message ?: "UnKnow error."
                                )
                            }
                        }
                    }
                }
            ).start()
        } else {
            if (needToRestart(version)) {
                mSDKListener.onComplete(STATUS_CODE_NEED_RESTART, "", true)
            } else {
                mSDKListener.onComplete(
                    STATUS_CODE_IS_LATEST_VERSION,
                    mActivityWeakReference.get()?.getString(R.string.latest_version) ?: "", false
                )
            }
        }
    }

}
