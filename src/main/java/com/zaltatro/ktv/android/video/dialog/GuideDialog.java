package com.zaltatro.ktv.android.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The one-time guide of the video list ("swipe up for the next video"); it shows as soon as it is
 * made and closes on a tap.
 */
public class GuideDialog extends Dialog {
	public GuideDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
		super(context);
		TextView guide = new TextView(context);
		guide.setText("上滑查看下一个视频");
		guide.setTextColor(Color.WHITE);
		guide.setGravity(Gravity.CENTER);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(guide);
		setCancelable(cancelable);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		}
		if (onDismissListener != null) {
			setOnDismissListener(onDismissListener);
		}
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			show();
		}
	}
}
