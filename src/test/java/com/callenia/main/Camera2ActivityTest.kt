package com.callenia.main

import android.Manifest.permission.CAMERA
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class Camera2ActivityTest {

    /**
     * Builds a fresh activity, which shows its dialog during setup, clicks one button of it, then
     * idles the main looper so posted work such as a finish has run.
     */
    private fun answer(button: Int): Camera2Activity {
        val activity = Robolectric.buildActivity(Camera2Activity::class.java).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun confirmAsksAndRefusalClosesCancelClosesAsFlagSays() {
        // Confirming requests CAMERA and leaves the activity open until the result arrives; a
        // denial then finishes it.
        val refused = answer(AlertDialog.BUTTON_POSITIVE)
        val request = shadowOf(refused).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        assertFalse(refused.isFinishing)
        refused.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(refused.isFinishing)

        assertTrue(answer(AlertDialog.BUTTON_NEGATIVE).isFinishing)
        val kept = Robolectric.buildActivity(Camera2Activity::class.java).setup().get()
        // A cancel finishes only when the listener's flag says so; with false the activity stays.
        CameraDialogListener(kept, false).onCancel()
        assertFalse(kept.isFinishing)
    }
}
