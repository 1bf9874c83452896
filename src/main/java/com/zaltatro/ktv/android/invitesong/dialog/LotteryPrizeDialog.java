/*
 * Presents a won lottery prize: a prize image, a title, HTML-styled content and one positive
 * button. Callers create the dialog, fill it through showPrize and register a LotteryCallback. The
 * positive button forwards to onConfirm, while the negative and option handlers do nothing.
 * Outside taps and the back key are both blocked, so the button is how the user acts on the
 * dialog.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class LotteryPrizeDialog extends KtvContentDialog implements DialogInterface.OnKeyListener, DialogClickListener {

	private Activity activity;
	private TextView titleView;
	private ImageView prizeImage;
	private TextView contentView;
	private LotteryCallback callback;

	public LotteryPrizeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitleVisible(false);
		setPositiveHint("查看奖品");
		initViews();
		bindListeners();
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);
	}

	private void bindListeners() {
		setOnDialogClickListener(this);
	}

	@Override
	protected View inflateContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ey, null);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.zr);
		prizeImage = (ImageView) findViewById(R.id.zq);
		contentView = (TextView) findViewById(R.id.zs);
		// The placeholder drawable is set up front, so the image slot is not empty before
		// showPrize loads the real image.
		prizeImage.setImageResource(R.drawable.ny);
	}

	@Override
	public void onPositiveClick() {
		if (callback != null) {
			callback.onConfirm();
		}
	}

	@Override
	public void onOptionClick(DialogOption option) {
	}

	@Override
	public void onNegativeClick() {
	}

	public void showPrize(LotteryInfo lotteryInfo) {
		// A null lotteryInfo leaves the placeholder image and the unfilled texts as they are.
		if (lotteryInfo != null) {
			Glide.with(activity)
					.load(ImageUrlUtils.buildUrl(lotteryInfo.getGiftImg()))
					.placeholder(R.drawable.ny)
					.into(prizeImage);
			titleView.setText(lotteryInfo.getTitle());
			// The content is parsed as HTML with a colored sentence appended, so markup coming
			// from getContent is rendered rather than shown as plain text.
			contentView.setText(Html.fromHtml(lotteryInfo.getContent() + "<font color=\"#f4f4f4\">赶紧领奖看看吧</font>"));
		}
	}

	public void setCallback(LotteryCallback callback) {
		this.callback = callback;
	}

	// Swallow the back key so the dialog stays open
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return false;
	}

	public interface LotteryCallback {
		void onConfirm();
	}
}
