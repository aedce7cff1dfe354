package com.callenia.jni;

import static com.callenia.GameTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.callenia.GameTestSupport;
import com.callenia.main.MainGameActivity;
import com.callenia.util.GameHelper;
import com.callenia.util.GameLog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The commands of callJava (id = cmd * 3 + 123). */
@RunWith(RobolectricTestRunner.class)
public class JniUtilCallJavaTest {
    @Test
    public void commands() throws Exception {
        MainGameActivity activity = GameTestSupport.startGame();
        JniUtil.callJava(5538, "Fish Hunt");
        JniUtil.callJava(590, "");
        JniUtil.callJava(550, "");
        await(() -> "Fish Hunt".contentEquals(activity.getTitle()));
        assertTrue(new File(GameHelper.getUnpackFileDir(activity)).isDirectory());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        JniUtil.callJava(50301, "2");
        JniUtil.callJava(50301, "two"); // bad parameter: caught, mode kept
        assertEquals(2, JniUtil.gameMode);

        JniUtil.callJava(606, "7|60|Bonus|Come back");
        assertTrue(ShadowLog.getLogsForTag(GameLog.TAG).stream().anyMatch(l ->
                l.msg.equals("sendLocalNotification nid : 7,delay:60, title :Bonus, content : Come back")));

        // a message to the game's handler: share a link
        JniUtil.callJava(30027, "https://game.test/invite");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://game.test/invite", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
