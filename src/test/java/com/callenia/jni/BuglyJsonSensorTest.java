package com.callenia.jni;

import static com.callenia.GameTestSupport.await;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;

import com.callenia.GameTestSupport;
import com.callenia.main.MainGameActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bugly set up, JSON conversions, the sensor orientations. */
@RunWith(RobolectricTestRunner.class)
public class BuglyJsonSensorTest {
    @Test
    public void buglyJsonOrientation() throws Exception {
        MainGameActivity activity = GameTestSupport.startGame();
        CrashReport.setServerUrl("http://127.0.0.1:9/"); // Bugly reports to this machine
        BuglyHelper.setBugly("game-app-id");
        assertEquals("game-app-id", CrashReport.getAppID());
        assertEquals("official", CrashReport.getAppChannel());
        assertEquals("1.0.0", CrashReport.getAppVer());

        Map<String, Object> map = JsonUtil.toMap("{\"a\":1,\"b\":[2,{\"c\":\"d\"}],\"e\":{\"f\":[]},\"g\":null}");
        Map<String, Object> c = new HashMap<>();
        c.put("c", "d");
        assertEquals(1, map.get("a"));
        assertEquals(Arrays.asList(2, c), map.get("b"));
        assertEquals(Collections.singletonMap("f", Collections.emptyList()), map.get("e"));
        assertEquals(JSONObject.NULL, map.get("g"));
        assertNull(JsonUtil.toMap(42));

        JniUtil.postMessage121("");
        await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        JniUtil.postMessage151("");
        await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
