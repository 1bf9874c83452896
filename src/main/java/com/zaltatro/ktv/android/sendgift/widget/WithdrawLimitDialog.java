/*
 * Shows a notice dialog with a grey close icon and a text link with a tinted arrow. Tapping the
 * link opens WithdrawLimitFragment and closes the dialog, while the close icon and the R.id.wd
 * view only close it. Each time onDismiss runs, the config flag keyKtvMyKbeanIntegralDialogShow is
 * set to true before the base class handles the dismissal.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawLimitFragment;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

public class WithdrawLimitDialog extends KtvBaseDialog implements android.view.View.OnClickListener {

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.e7, null);
	}

	public WithdrawLimitDialog(Context context) {
		super(context);
		// initViews looks up views right after super(context), so the base constructor must
		// already have set the content view from getContentView.
		initViews();
	}

	private void initViews() {
		Drawable closeDrawable = getContext().getResources().getDrawable(R.drawable.f3);
		int closeColor = Color.parseColor("#888888");
		// SRC_IN keeps the icon's shape and replaces its colour with the fixed grey.
		closeDrawable.setColorFilter(closeColor, PorterDuff.Mode.SRC_IN);
		ImageView closeIv = (ImageView) findViewById(R.id.we);
		closeIv.setImageDrawable(closeDrawable);

		Drawable rightDrawable = getContext().getResources().getDrawable(R.drawable.a83);
		rightDrawable.setColorFilter(getContext().getResources().getColor(R.color.di), PorterDuff.Mode.SRC_IN);
		TextView tv = (TextView) findViewById(R.id.wc);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		tv.setOnClickListener(this);

		closeIv.setOnClickListener(this);
		findViewById(R.id.wd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wc) {
			// 打开提现限额页面
			FragmentLauncher.launch(WithdrawLimitFragment.class, null);
			dismiss();
		} else if (id == R.id.wd || id == R.id.we) {
			dismiss();
		}
	}

	@Override
	protected void onDismiss() {
		ConfigManager.putBoolean("keyKtvMyKbeanIntegralDialogShow", true);
		super.onDismiss();
	}
}
