package com.callenia.controller;

import static com.callenia.GameTestSupport.await;
import static com.callenia.GameTestSupport.nativeGot;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.app.release.R;
import com.callenia.GameTestSupport;
import com.callenia.main.MainGameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The APK update. */
@RunWith(RobolectricTestRunner.class)
public class ApkControllerTest {
    @Test
    public void update() throws Exception {
        MainGameActivity activity = GameTestSupport.startGame();
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[20000]);
        }
        HttpServer server = GameTestSupport.serve("/game.apk", apk.toByteArray());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        try {
            new ApkController(activity, url + "|2.0");
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertInstall(shadowOf(activity).getNextStartedActivity());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percent)).getText().toString());
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(ApkController.generalNotificationId));

            server.stop(0); // the cached APK needs no server
            new ApkController(activity, url + "|2.0");
            assertInstall(shadowOf(activity).getNextStartedActivity());

            new ApkController(activity, url + ".missing|2.0");
            await(() -> nativeGot(10002, ""));
        } finally {
            server.stop(0);
        }
    }

    private static void assertInstall(Intent intent) {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("com.app.release.app.fileprovider", intent.getData().getAuthority());
    }
}
