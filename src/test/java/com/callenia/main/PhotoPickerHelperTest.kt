package com.callenia.main

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import chat.ccsdk.com.chat.activity.CameraActivity
import chat.ccsdk.com.chat.bean.VideoInfoBean
import com.app.release.R
import com.callenia.controller.ImagePickerHelper
import com.callenia.controller.WebViewHelper
import com.gun0912.tedpermission.TedPermissionActivity
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoPickerHelperTest {
    private lateinit var game: MainGameActivity
    private lateinit var page: WebView
    /**
     * One entry per chooser answer: a list of URIs for a pick, null for a cancel or refusal.
     */
    private val answers = mutableListOf<List<Uri>?>()

    @Before
    fun setUp() {
        game = Robolectric.buildActivity(MainGameActivity::class.java).setup().get()
        // Creating and loading under index 1 are each posted to the main looper, so it is idled
        // after both before webViews is read.
        WebViewHelper.createWebView(1, WebSettings.LOAD_DEFAULT)
        shadowOf(Looper.getMainLooper()).idle()
        WebViewHelper.loadUrl(1, "http://127.0.0.1/")
        shadowOf(Looper.getMainLooper()).idle()
        page = WebViewHelper.webViews.get(1)
    }

    private fun choose(vararg types: String) {
        // Two seconds of looper time pass before each chooser, so delayed posts from earlier steps
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Only the accept types vary between choosers; they select image or video handling.
        shadowOf(page).webChromeClient!!.onShowFileChooser(page, { answers.add(it?.toList()) }, object : WebChromeClient.FileChooserParams() {
            override fun getAcceptTypes() = arrayOf(*types)
            override fun getMode() = MODE_OPEN
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })
    }

    /** Row 0 takes a photo, row 1 opens the album, -1 is the cancel row. */
    private fun tap(row: Int, times: Int = 1) {
        val sheet = ShadowDialog.getLatestDialog()
        val view = if (row < 0) sheet.findViewById<TextView>(R.id.action_sheet_cancel)
        else sheet.findViewById<ViewGroup>(R.id.action_sheet_items)!!.getChildAt(row)
        repeat(times) { view!!.performClick() }
    }

    private fun started(): Intent? = shadowOf(game).nextStartedActivity

    /** The camera alone: from Android 10 the manifest declares no WRITE_EXTERNAL_STORAGE to grant. */
    private fun grant() = shadowOf(game.application).grantPermissions(CAMERA)

    @Test
    fun sheetTakesPhotoOrOpensAlbumOnceAndCancelAnswersNull() {
        grant()
        choose("image/*")
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Take photo", (sheet.findViewById<ViewGroup>(R.id.action_sheet_items)!!.getChildAt(0) as TextView).text)
        // Tapping twice must start the camera only once, so the second started() is null.
        tap(0, times = 2)
        assertEquals(BridgeActivity::class.java.name, started()!!.component!!.className)
        assertNull(started())
        // The picture path arrives under the camera request code and reaches the page as a file
        // URI.
        ImagePickerHelper.onActivityResult(PhotoPickerHelper.CAMERA_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("key_picture", arrayListOf("/data/p.jpg")))
        assertEquals(listOf(Uri.parse("file:///data/p.jpg")), answers.last())

        choose("image/*")
        tap(1)
        val picker = started()!!
        assertEquals(MatisseActivity::class.java.name, picker.component!!.className)
        // Images allow up to 5 picks; video, below, allows 1.
        assertEquals(5, picker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0))
        assertEquals("image/jpeg", picker.getStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES)!![0])
        ImagePickerHelper.onActivityResult(PhotoPickerHelper.IMAGE_REQUEST_CODE, Activity.RESULT_OK, Intent()
            .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf("/data/a.png", "/data/b.png")))
        assertEquals(listOf(Uri.parse("file:///data/a.png"), Uri.parse("file:///data/b.png")), answers.last())

        choose("image/*")
        tap(-1)
        // Cancelling still answers the page, with null, which makes three answers in all.
        assertEquals(3, answers.size)
        assertNull(answers.last())
    }

    @Test
    fun videoChooserRecordsOrPicksOneVideo() {
        grant()
        choose("video/*")
        tap(1)
        val picker = started()!!
        assertEquals(1, picker.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0))
        assertEquals("video/mpeg", picker.getStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES)!![0])
        choose("video/*")
        tap(0)
        assertEquals(CameraActivity::class.java.name, started()!!.component!!.className)
        ImagePickerHelper.onActivityResult(PhotoPickerHelper.CAMERA_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra("key_video_info", VideoInfoBean("/data/v.mp4", 0)))
        assertEquals(listOf(Uri.parse("file:///data/v.mp4")), answers.last())
    }

    @Test
    fun permissionsAskedFirstThenSettingsDialogOnceRefusedForGood() {
        // There is no grant() here, so without CAMERA the choice first goes through
        // TedPermissionActivity.
        choose("image/*")
        tap(1)
        val ask = started()!!
        assertEquals(TedPermissionActivity::class.java.name, ask.component!!.className)
        assertEquals(listOf(CAMERA), ask.getStringArrayListExtra(TedPermissionActivity.EXTRA_PERMISSIONS))
        val denied = PackageManager.PERMISSION_DENIED
        // A denial answers the page with null at once, and the system permission request follows.
        Robolectric.buildActivity(TedPermissionActivity::class.java, ask).setup().get()
            .onRequestPermissionsResult(10, arrayOf(CAMERA), intArrayOf(denied))
        assertEquals(listOf<List<Uri>?>(null), answers)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started()!!.action)

        choose("image/*")
        // Once refused, the next tap shows the no-camera dialog leading to app settings instead of
        // asking again, and the chooser is still answered with null.
        tap(0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(game.getString(R.string.no_auth_camera), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started()!!.action)
        assertEquals(listOf<List<Uri>?>(null, null), answers)
    }
}
