package com.callenia.controller

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.app.release.R
import com.callenia.GameTestSupport.await
import com.callenia.main.MainGameActivity
import com.zhihu.matisse.ui.MatisseActivity
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePickerHelperTest {

    @Test
    fun chosenImageIsCompressedAndItsPathReachesTheGameWithItsCallbackId() {
        val game = Robolectric.buildActivity(MainGameActivity::class.java).setup().get()
        shadowOf(game.application).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        val photo = File(game.filesDir, "big.jpg").apply { writeBytes(ByteArray(300 * 1024) { it.toByte() }) }

        ImagePickerHelper.selectImage("cb7", 2)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.action_sheet_items)!!.getChildAt(1).performClick()
        val picker = shadowOf(game).nextStartedActivityForResult
        assertTrue(picker.intent.component!!.className == MatisseActivity::class.java.name)
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))

        val sent = Regex("userSelectImage cb7 (.+)")
        val deadline = System.nanoTime() + 5_000_000_000L
        var path: String? = null
        while (path == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            path = ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).firstNotNullOfOrNull { sent.matchEntire(it.msg) }?.groupValues?.get(1)
            Thread.sleep(20)
        }
        val compressed = File(path!!)
        assertTrue(compressed.path.startsWith(File(game.cacheDir, "luban").path))
        assertTrue(compressed.length() in 1 until photo.length())

        // a picked image that cannot be compressed still answers its callback id, with no path
        ImagePickerHelper.compressAll(game, "cb8", listOf(File(game.filesDir, "gone.jpg").path))
        await { ShadowLog.getLogsForTag(Cocos2dxHelper.NATIVE_TAG).any { it.msg == "userSelectImage cb8 " } }
    }
}
