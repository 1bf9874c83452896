/*
 * Shows a non-cancellable dialog with a percentage label and a progress bar for an ongoing
 * synthesis, driven by setProgress.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

public class SynthesisProgressDialog extends KtvBaseDialog {
    private TextView percentText;
    private ProgressBar progressBar;

    public SynthesisProgressDialog(Activity context) {
        super(context);
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.me, null);
    }

    private void initViews() {
        percentText = (TextView) findViewById(R.id.b_t);
        progressBar = (ProgressBar) findViewById(R.id.b_u);
        // Solid light-grey fill drawable.
        progressBar.setProgressDrawable(NetworkUtils2.createSolidProgressDrawable(Color.parseColor("#e5e5e5")));
        // Outside touches do not dismiss it; the caller must close it.
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 before display, e.g. 130 shows as 100% and -5 as 0%.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        percentText.setText("正在合成" + progress + "%");
        progressBar.setProgress(progress);
    }
}
