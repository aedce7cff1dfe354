/*
 * Keeps one full-screen, non-cancelable download progress dialog in static state and redraws it as
 * progress arrives. The first updateProgressDialog call creates and shows the dialog with a
 * localized caption and title image. Later calls only resize the bar and rewrite the texts.
 * dismissProgressDialog clears the dialog, so the next update builds a new one. The last value
 * drawn is kept so callers can skip redundant redraws; as with any view work, calls belong on the
 * UI thread.
 */
package com.callenia.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.release.R;
import com.callenia.jni.LanguageHelper;

public class ProgressDialogHelper {
	private static ProgressDialog progressDialog;
	private static float progress;

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static float getProgress() {
		return progress;
	}

	public static float getScreenHeight(Context context) {
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}

	public static float getScreenWidth(Context context) {
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
	}
	
	
	public static float dpToPx(Context context,float dp) {
		// Adding 0.5 makes the later int cast round instead of truncate: 350 dp at density 2.0
		// gives 700.5, cast to 700.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static ProgressDialog createProgressDialog(Context context) {

		ProgressDialog dialog = new ProgressDialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background and a window sized to the whole screen let the inflated
		// layout cover the display.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = (int) getScreenWidth(context);
		params.height = (int) getScreenHeight(context);
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		
        //不随外界点击取消
		dialog.setCancelable(false);
		
		// The content view is set after show(), replacing the layout ProgressDialog installs when
		// it is first shown.
		dialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		view.setMinimumWidth((int)getScreenWidth(context));
	    view.setMinimumHeight((int)getScreenHeight(context));
		dialog.setContentView(view);
		setupDialog(dialog, false);

		return dialog;
	}


	public static void updateProgressDialog(Context context, float progress, String total ) {
		if(progressDialog == null) {
			progressDialog = createProgressDialog(context);
			String currentLanguage = LanguageHelper.getCurrentLanguage();
            ImageView dialogTitle = (ImageView)progressDialog.findViewById(R.id.dialog_title);
			TextView downloadTxt = (TextView)progressDialog.findViewById(R.id.download_txt);

			// The second argument is the text used when no localized string is found.
			downloadTxt.setText(LanguageHelper.getLocalizedString("download_total", "正在下载安装包，总共", false));
			switch (currentLanguage) {
				case "zh":
					dialogTitle.setImageResource(R.drawable.title_zh);
					break;
				case "id":
					dialogTitle.setImageResource(R.drawable.title_id);
					break;
				case "en":
				default:
					dialogTitle.setImageResource(R.drawable.title_en);
			}
		}
	    int fullPixels = (int) dpToPx(context,350.0f);
		// Accepts either scale: above 1 the value is read as a percent, at 1 or below as a
		// fraction. With fullPixels 700, 50 gives 350, 0.25 gives 175, and both 1 and 100 give the
		// full width.
		int pixels =(int) (progress > 1 ? progress == 100 ? dpToPx(context,350f) : (fullPixels * progress / 100) : progress == 1 ? dpToPx(context,350f) : (fullPixels * progress));
		ImageView progressView = (ImageView) progressDialog.findViewById(R.id.progress);
		TextView txt_data = (TextView) progressDialog.findViewById(R.id.write_data);
		TextView numerical = (TextView) progressDialog.findViewById(R.id.write_progress);
		TextView percent = (TextView) progressDialog.findViewById(R.id.percent);
		Log.d("updateProgressDialog", "updateProgressDialog progress " + progress);
		Log.d("updateProgressDialog", "updateProgressDialog ((int) progress * 100f) " + ((int) (progress * 100f)) + "");
		percent.setText(((int) (progress * 100f)) + "%");
		txt_data.setText(String.valueOf(total));
		numerical.setText("" + ((int) (progress * 100f)));

        LinearLayout progressUi = (LinearLayout)progressDialog.findViewById(R.id.progress_ui);
        progressUi.setVisibility(View.INVISIBLE);

		ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
		// At 0 the bar keeps the width from the layout file instead of being set to zero.
		if(pixels > 0) {
			layoutParams.width = pixels;
			progressView.setLayoutParams(layoutParams);
			progressView.requestLayout();
		}
		// Stored after drawing, so getProgress returns the value last shown.
		ProgressDialogHelper.progress = progress;
	}

	public static <T extends Dialog> T setupDialog(T dialog, boolean dismissOnOutsideTouch) {
		// With false, back-key and outside-touch cancelling stay disabled, and DialogKeyListener
		// is attached on top.
		dialog.setCancelable(dismissOnOutsideTouch);
		dialog.setOnKeyListener(new DialogKeyListener());
		return dialog;
	}
	
}
