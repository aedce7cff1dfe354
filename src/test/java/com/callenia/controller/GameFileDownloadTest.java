package com.callenia.controller;

import static com.callenia.GameTestSupport.await;
import static com.callenia.GameTestSupport.nativeGot;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callenia.GameTestSupport;
import com.callenia.jni.JniUtil;
import com.callenia.main.MainGameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game file download asked by the game (command 37002). */
@RunWith(RobolectricTestRunner.class)
public class GameFileDownloadTest {
    @Test
    public void download() throws Exception {
        MainGameActivity activity = GameTestSupport.startGame();
        byte[] body = "level data".getBytes();
        HttpServer server = GameTestSupport.serve("/files/level1.dat", body);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        try {
            JniUtil.callJava(37002, base + "level1.dat,levels");
            await(() -> nativeGot(37002, base + "level1.dat"));
            assertArrayEquals(body, Files.readAllBytes(new File(activity.getFilesDir(), "levels/level1.dat").toPath()));

            JniUtil.callJava(37002, base + "missing.dat,levels");
            await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
            Thread.sleep(100);
            assertFalse(nativeGot(57002, base + "missing.dat"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            await(() -> nativeGot(57002, base + "missing.dat"));
        } finally {
            server.stop(0);
        }
    }
}
