/*
 * Chooses how the user supplies media. An IMAGE or VIDEO type runs the matching capture callback
 * at once and shows no UI. A null type, or any other type, shows a bottom sheet with photo and
 * video buttons. Each button runs its callback and then dismisses the sheet.
 */
package com.video.uploader

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.video.transcoder.R

class UploadChooserDialog {
    fun showChooser(
        context: Context,
        type: UploadType?,
        onTakePhotoClick: () -> Unit,
        onRecordVideoClick: () -> Unit,
        onCancel: () -> Unit
    ) {
        when (type) {
            UploadType.IMAGE -> {
                onTakePhotoClick()
                return
            }

            UploadType.VIDEO -> {
                onRecordVideoClick()
                return
            }

            else -> {}
        }

        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogStyle)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null)
        dialog.setContentView(view)

        // The !! throws if the inflated layout lacks either button id.
        val takePhotoButton: Button = view.findViewById<Button>(R.id.btn_take_photo)!!
        val recordVideoButton: Button = view.findViewById<Button>(R.id.btn_record_video)!!

        // Set click listeners
        takePhotoButton.setOnClickListener {
            onTakePhotoClick()
            dialog.dismiss()
        }

        recordVideoButton.setOnClickListener {
            onRecordVideoClick()
            dialog.dismiss()
        }

        // Button clicks close the sheet with dismiss(), which does not fire this listener. So
        // onCancel runs only when the user cancels, for example with back or an outside tap.
        dialog.setOnCancelListener { onCancel() }

        dialog.show()
    }
}
