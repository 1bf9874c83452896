/*
 * Shows a guide card that invites the user to ask another user to sing for them. The card has a
 * round avatar, a title, a message and a "don't show again" check row. The constructor stores its
 * arguments, finds and fills the views, then wires the click handlers. Closing, confirming or any
 * other dismissal runs onDismiss, which saves the opt-out flag only when the box is ticked.
 * Touches outside the card do not cancel it.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

public class InviteGuideDialog extends KtvBaseDialog implements View.OnClickListener {

	private Activity activity;
	private String avatarUrl;
	private String title;
	private String inviterName;
	private ImageView avatarView;
	private TextView titleView;
	private TextView messageView;
	private TextView hintView;
	private CheckBox dontShowCheckBox;
	private ImageView closeButton;
	private ImageView bannerView;
	private Button confirmButton;
	private View checkRow;
	private View cardView;

	public InviteGuideDialog(Activity activity, String avatarUrl, String title, String inviterName) {
		super(activity);
		this.activity = activity;
		this.avatarUrl = avatarUrl;
		this.title = title;
		this.inviterName = inviterName;
		// initViews has to run before bindListeners, because bindListeners attaches this listener
		// to view fields that initViews assigns; swapping the two calls would throw a
		// NullPointerException.
		initViews();
		bindListeners();
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.eg, null);
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.xt);
		titleView = (TextView) findViewById(R.id.xl);
		messageView = (TextView) findViewById(R.id.xm);
		hintView = (TextView) findViewById(R.id.xo);
		closeButton = (ImageView) findViewById(R.id.xn);
		bannerView = (ImageView) findViewById(R.id.xp);
		dontShowCheckBox = (CheckBox) findViewById(R.id.xr);
		confirmButton = (Button) findViewById(R.id.xs);
		checkRow = findViewById(R.id.xq);
		titleView.setText(title);
		messageView.setText("邀请" + inviterName + "专属为我唱首歌");
		cardView = findViewById(R.id.xk);
		// cardView is looked up just above because applyBackground paints it; calling
		// applyBackground any earlier would hit a null field.
		applyBackground();

		loadAvatar(avatarUrl);
	}

	public void applyBackground() {
		// Only the top corners are rounded
		GradientDrawable drawable = new GradientDrawable();
		// GradientDrawable reads the eight values as x/y radius pairs for the top-left, top-right,
		// bottom-right and bottom-left corners, so the first four 4dp entries round the top two
		// corners.
		drawable.setCornerRadii(new float[] { DisplayUtils.dipToPx(mContext, 4.0F), DisplayUtils.dipToPx(mContext, 4.0F), DisplayUtils.dipToPx(mContext, 4.0F), DisplayUtils.dipToPx(mContext, 4.0F), 0, 0, 0, 0 });
		drawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.COLOR_BACKGROUND));
		cardView.setBackgroundDrawable(drawable);
	}

	private void bindListeners() {
		checkRow.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public void loadAvatar(String avatarUrl) {
		// The URL goes through ImageUrlUtils.buildUrl, the placeholder shows until Glide finishes,
		// and GlideCircleTransform crops the image to a circle; the method is public, so the
		// avatar can be reloaded.
		Glide.with(activity).load(ImageUrlUtils.buildUrl(avatarUrl)).placeholder(R.drawable.moe).transform(new GlideCircleTransform(mContext)).into(avatarView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xn) {
			dismiss();
		} else if (id == R.id.xs) {
			dismiss();
		} else if (id == R.id.xq) {
			// A tap anywhere on the row flips the check box: an unchecked box becomes checked, and
			// a second tap clears it again.
			if (dontShowCheckBox.isChecked()) {
				dontShowCheckBox.setChecked(false);
			} else {
				dontShowCheckBox.setChecked(true);
			}
		}
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
		// Only a ticked box writes anything: it stores false under keyKtvInviteGuidePopupWnd,
		// while an unticked box leaves any earlier stored value unchanged.
		if (dontShowCheckBox.isChecked()) {
			ConfigManager.putBoolean("keyKtvInviteGuidePopupWnd", false);
		}
	}
}
