package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.utils.UiUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

public class MixProgressDialog extends BaseDialog {

	private TextView progressText;
	private ProgressBar progressBar;
	
	private int progress;
	
	public MixProgressDialog(Activity activity) {
		super(activity);
		initViews();
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_mix_progress, null);
	}

	private void initViews() {
		progressText = (TextView) findViewById(R.id.mix_progress_text);
		progressBar = (ProgressBar) findViewById(R.id.mix_progress_bar);

		progressBar.setProgressDrawable(UiUtils.createProgressDrawable(Color.parseColor("#e5e5e5")));

		setCanceledOnTouchOutside(false);
	}
	
	public void updateProgress(int progress) {
		// An unchanged value is skipped. The check happens before clamping, so out-of-range input
		// is compared raw.
		if(this.progress == progress) {
			return;
		}
		// Example: -5 shows 0%, 130 shows 100%.
		if(progress < 0) {
			progress = 0;
		} else if(progress > 100) {
			progress = 100;
		}
		progressText.setText("正在合成" + progress + "%");
		progressBar.setProgress(progress);
		this.progress = progress;
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		// The cached value resets when the dialog is shown to one no update carries, so a reused
		// dialog takes its first update, 0 included. The bar itself is not reset here.
		progress = -1;
	}
	
	
}
