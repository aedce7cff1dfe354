package com.calbevex.sdk.replugin

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = SportInterfaceApplication::class)
// no TLS here; Conscrypt reads android.os.Build from the JVM's class path, which a plain JUnit test run
// before this one in the same JVM can leave broken
class SDKPluginHelperTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The list is filled from the install thread and read on the test thread, so both sides lock
     * it.
     */
    private val results = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var helper: SDKPluginHelper

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        helper = SDKPluginHelper(activity, object : SDKListener {
            override fun onComplete(statusCode: Int, msg: String, needToRestart: Boolean) {
                // Answers read "code msg restart". onError's answers lack the last part, for
                // example "701 Invalid SDK version".
                synchronized(results) { results.add("$statusCode $msg $needToRestart") }
            }

            override fun onError(statusCode: Int, msg: String) {
                synchronized(results) { results.add("$statusCode $msg") }
            }
        })
    }

    /** A plugin APK (manifest only) named as the helper looks it up, built with the build's aapt. */
    private fun pluginApk(versionCode: Int): File {
        val dir = tmp.newFolder()
        // The versionCode goes with the version name passed to update, for example 10200000 with
        // "1.2.0" and 20010000 with "2.0.10".
        File(dir, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.calbevex.sdk"
              android:versionCode="$versionCode"><application><meta-data
              android:name="com.qihoo360.plugin.name" android:value="calbeVexPlugin"/></application></manifest>"""
        )
        val apk = File(dir, "plugin.apk")
        // FRAMEWORK_RES overrides where the framework resources are. aapt needs them to resolve
        // the android: attributes.
        val res = System.getenv("FRAMEWORK_RES") ?: "/usr/share/android-framework-res/framework-res.apk"
        // aapt has to be on the PATH.
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", "$dir/AndroidManifest.xml", "-I", res, "-F", apk.path)
            .redirectErrorStream(true).start()
        // Output is read before waitFor so a full pipe cannot block aapt. It also becomes the
        // failure message.
        assertEquals(aapt.inputStream.bufferedReader().readText(), 0, aapt.waitFor())
        return apk
    }

    /** The next listener answer; update installs on its own thread and answers through the main looper. */
    private fun nextResult(): String {
        // The wait for an answer lasts up to 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // This runs the work posted to the main looper, where the listener is called.
            shadowOf(Looper.getMainLooper()).idle()
            synchronized(results) { if (results.isNotEmpty()) return results.removeAt(0) }
            Thread.sleep(10)
        }
        throw AssertionError("no answer from SDKListener")
    }

    private fun startGame() = helper.startGame(42, "tok", "127.0.0.1", 9000, 3, "1.2.3", "base", "9", 1, 2, 0.5f)

    @Test
    fun updateChecksVersionAndFileThenInstallsNewerOnly() {
        // "1.2" has only two parts and is refused with 701.
        helper.update("1.2", pluginApk(10200000).path, false)
        assertEquals("701 Invalid SDK version", nextResult())
        helper.update("1.2.0", File(tmp.root, "missing.apk").path, false)
        assertEquals("803 The SDK file is missing or could not be installed", nextResult())

        val apk = pluginApk(10200000)
        // true deletes the APK after a successful install. false, as below, keeps the file.
        helper.update("1.2.0", apk.path, true)
        assertEquals("200 Update succeeded false", nextResult())
        assertFalse(apk.exists())

        val same = pluginApk(10200000)
        helper.update("1.2.0", same.path, false)
        // The same version again is not installed, and the status is 0.
        assertEquals("0 Already the latest version false", nextResult())
        assertTrue(same.exists())

        // a newer version while the installed one runs: the app has to restart
        assertTrue(startGame())
        helper.update("1.3.0", pluginApk(10300000).path, false)
        // The message is empty, hence the two spaces. The old version stays until the restart.
        assertEquals("-99  true", nextResult())
        assertEquals(10200000, helper.getVersionInt())
    }

    @Test
    fun startGameChecksArgumentsAndInstallThenStartsPluginActivity() {
        // A zero uid, an empty token, a non-IP address and a negative port throw at once instead
        // of going to the listener.
        for (bad in listOf<() -> Unit>(
            { helper.startGame(0, "tok", "127.0.0.1", 9000, 3) },
            { helper.startGame(42, "", "127.0.0.1", 9000, 3) },
            { helper.startGame(42, "tok", "not-an-ip", 9000, 3) },
            { helper.startGame(42, "tok", "127.0.0.1", -1, 3) })) {
            try {
                bad()
                throw AssertionError("no IllegalArgumentException")
            } catch (expected: IllegalArgumentException) {
            }
        }
        assertFalse(startGame())
        // With no plugin installed, startGame returns false and reports 301.
        assertEquals("301 Install the SDK with update before starting it", nextResult())

        helper.update("1.2.0", pluginApk(10200000).path, false)
        assertEquals("200 Update succeeded false", nextResult())
        assertTrue(startGame())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(900, started.requestCode)
        assertEquals("com.calbevex.sdk.MainActivity", started.intent.component!!.className)
        val extras = started.intent.extras!!
        // uid is read as a long. An int extra would read back as 0 here.
        assertEquals(42L, extras.getLong("uid"))
        assertEquals("tok", extras.getString("token"))
        assertEquals("127.0.0.1", extras.getString("ip"))
        assertEquals(9000, extras.getInt("port"))
        assertEquals(3, extras.getInt("sportType"))
        assertEquals("1.2.3", extras.getString("version"))
        assertEquals("base", extras.getString("base"))
        assertEquals("9", extras.getString("gameVersion"))
        assertEquals(1, extras.getInt("platform"))
        assertEquals(2, extras.getInt("server"))
        assertEquals(0.5f, extras.getFloat("volume"))

        helper.removeGame()
        assertFalse(startGame())
        // After removeGame, starting needs a new update first, so the answer is 805.
        assertEquals("805 The cache was released; update, then open again", nextResult())
    }

    @Test
    fun versionFollowsInstallAndKillProcessEndsGuardService() {
        // With nothing installed, the version reads as 0 and "0.0.0".
        assertEquals(0, helper.getVersionInt())
        assertEquals("0.0.0", helper.getVersionString())
        helper.update("2.0.10", pluginApk(20010000).path, false)
        assertEquals("200 Update succeeded false", nextResult())
        assertEquals(20010000, helper.getVersionInt())
        assertEquals("2.0.10", helper.getVersionString())
        helper.update("2.0.10", pluginApk(20010000).path, false)
        assertEquals("0 Already the latest version false", nextResult())
        helper.removeGame()
        assertEquals(0, helper.getVersionInt())
        assertEquals("0.0.0", helper.getVersionString())

        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Pid 100 is the main process and 101 its ":GuardService" process. Only 101 is to be
        // killed.
        shadowOf(manager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo("com.app.release", 100, null),
            ActivityManager.RunningAppProcessInfo("com.app.release:GuardService", 101, null)))
        helper.killProcess(activity)
        assertTrue(ShadowProcess.wasKilled(101))
        assertFalse(ShadowProcess.wasKilled(100))
    }
}
