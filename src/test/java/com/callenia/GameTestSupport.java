package com.callenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callenia.main.MainGameActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game, waits (bounded) for the UI and GL threads, serves files on 127.0.0.1. */
public class GameTestSupport {
    public static MainGameActivity startGame() {
        ShadowLog.clear();
        return Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** True once the engine's native side got the command. */
    public static boolean nativeGot(int cmd, String params) {
        return ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).stream()
                .anyMatch(l -> l.msg.equals("callCCMD " + cmd + " " + params));
    }

    /** Serves body at path (exactly or below); elsewhere 404. */
    public static HttpServer serve(String path, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
