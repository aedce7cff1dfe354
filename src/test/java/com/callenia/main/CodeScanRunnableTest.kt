package com.callenia.main

import android.os.Looper
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CodeScanRunnableTest {

    @Test
    fun scannerStartsOnceAndItsResultReachesTheGame() {
        val game = Robolectric.buildActivity(MainGameActivity::class.java).setup().get()
        BaseGameActivity.startCodeScan()
        // A second call while a scan is running must not start the scanner again, so startCount
        // stays 1.
        BaseGameActivity.startCodeScan()
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = game.scanner
        assertEquals(1, scanner.startCount)

        scanner.decoded("CODE-42")
        shadowOf(Looper.getMainLooper()).idle()
        // The result reaches the game on another thread, so the native log is polled for up to 5 s
        // (5_000_000_000 ns) instead of asserted at once.
        val deadline = System.nanoTime() + 5_000_000_000L
        while (ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).none { it.msg == "onCodeScanned CODE-42" }
            && System.nanoTime() < deadline) Thread.sleep(20)
        assertTrue(ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).any { it.msg == "onCodeScanned CODE-42" })
        assertTrue(!scanner.isScanning)
    }
}
