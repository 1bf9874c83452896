/*
 * Builds its layout in code: a horizontal progress bar with a maximum of 100 above a centred
 * percent label, in a dialog with no title.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度对话框：合成、裁剪录音时显示百分比进度，不可点外部取消。
 */
public class LoadingDialog extends Dialog {

	private final ProgressBar progressBar;

	private final TextView progressText;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// 24 dp of padding converted to pixels; at density 2.0 this is 48 px, and the cast drops
		// any fraction.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		progressText = new TextView(context);
		progressText.setGravity(Gravity.CENTER);
		layout.addView(progressText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// Starts the bar and label at 0% so the label has text on first show.
		setProgress(0);
	}

	/** Progress in percent; values outside 0 to 100 are clamped. */
	public void setProgress(int progress) {
		// Clamping keeps the bar and label in step: 130 shows 100% and -5 shows 0%.
		int value = Math.max(0, Math.min(100, progress));
		progressBar.setProgress(value);
		progressText.setText(value + "%");
	}
}
