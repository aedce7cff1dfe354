package com.callenia.jni;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.callenia.GameTestSupport;
import com.callenia.main.MainGameActivity;
import com.callenia.util.GameHelper;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiManager;

/** The queries of callJavaToGetString (id = cmd * 3 + 123). */
@RunWith(RobolectricTestRunner.class)
public class JniUtilQueryTest {
    @Test
    public void queries() throws Exception {
        MainGameActivity activity = GameTestSupport.startGame();
        assertEquals("0", JniUtil.callJavaToGetString(5330, ""));
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:11/RSR1/1:userdebug/dev-keys");
        assertEquals("1", JniUtil.callJavaToGetString(5330, ""));

        assertEquals("1.0.0", JniUtil.callJavaToGetString(5532, ""));
        assertEquals("1", JniUtil.callJavaToGetString(5530, ""));
        assertEquals("official", JniUtil.callJavaToGetString(5529, ""));
        assertEquals("com.app.release", new JSONObject(JniUtil.callJavaToGetString(5540, "")).getString("packageName"));

        assertEquals("1", JniUtil.callJavaToGetString(5700, "")); // mobile
        assertEquals("0", JniUtil.callJavaToGetString(5535, "")); // not Wi-Fi
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals("2", JniUtil.callJavaToGetString(5701, "")); // level 2 of 0..4

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4096L << 20;
        mem.availMem = 1024L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertEquals("4096", JniUtil.callJavaToGetString(6004, ""));
        assertEquals("1024", JniUtil.callJavaToGetString(510, ""));

        File level = new File(GameHelper.getUnpackFileDir(activity), "levels/1.json");
        level.getParentFile().mkdirs();
        assertTrue(level.createNewFile());
        assertEquals("1", JniUtil.callJavaToGetString(5537, "levels/1.json"));
        assertEquals("0", JniUtil.callJavaToGetString(5537, "levels/2.json"));

        assertEquals("", JniUtil.callJavaToGetString(9999, ""));
    }
}
