/*
 * Lets the user pick how a gift recharge is paid. The first two options store MODE_FAST_RECHARGE
 * or MODE_DIY as the pay mode, move the check mark and close the dialog. The third option sends
 * the stored pendingArg to the caller's Handler as message 149 and leaves the dialog open.
 * initViews finds the options in the base dialog's layout, updatePayMode records the mode and
 * picks which option is marked, and setPayOptionSelected draws the mark and the text colour. When
 * SendGiftController.sendMode is 2, skin colours are replaced with fixed resource colours and the
 * background with a fixed image; statistics events are sent only when sendMode is 0.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class PaymentWayDialog extends BaseDialog implements View.OnClickListener {
	private SkinTextWithDrawable firstPayOption;
	private SkinTextWithDrawable secondPayOption;
	private SkinSecondaryIconText thirdPayOption;
	/**
	 * Read back through getPayMode. Both updatePayMode and setPayMode write it, but only
	 * updatePayMode also moves the highlight.
	 */
	private int payMode = GiftRechargeDialog.MODE_FAST_RECHARGE;
	private Handler handler;
	/**
	 * Passed unchanged as arg1 of message 149 when the third option is tapped; setPendingArg can
	 * replace it later.
	 */
	private int pendingArg;

	private View contentView;
	/**
	 * Assigned only in createContentViews and createHeaderView, and setPayOptionSelected
	 * dereferences it, so one of those must have run before any option is highlighted.
	 */
	private SkinManager skinManager;
	private TextView tipText;

	/**
	 * initViews runs before pendingArg and payMode are assigned and highlights the field default of
	 * MODE_FAST_RECHARGE; the given pay mode is then stored and highlighted in its place.
	 */
	public PaymentWayDialog(Context context, int pendingArg, int payMode, Handler handler) {
		super(context);

		this.handler = handler;
		initViews();

		this.pendingArg = pendingArg;
		updatePayMode(payMode);
	}

	@Override
	protected View[] createContentViews() {
		Resources resources = mContext.getResources();
		skinManager = SkinManager.getInstance();
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dl, null);

		// sendMode 为 2 时使用固定配色
		if (SendGiftController.sendMode == 2) {
			TextView tv1 = (TextView) contentView.findViewById(R.id.tn);
			tv1.setTextColor(resources.getColor(R.color.ktv_c6));
			TextView tv2 = (TextView) contentView.findViewById(R.id.to);
			tv2.setTextColor(resources.getColor(R.color.ktv_c6));
			TextView tv3 = (TextView) contentView.findViewById(R.id.tp);
			tv3.setTextColor(resources.getColor(R.color.ktv_c6));
			// mutate gives this drawable its own state, so the colour filter does not tint other
			// views that use the same resource.
			Drawable drawable = resources.getDrawable(R.drawable.ia).mutate();
			ColorFilter colorFilter = skinManager.getColorFilter(resources.getColor(R.color.ktv_c3));
			drawable.setColorFilter(colorFilter);
			tv3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		return new View[] { contentView };
	}

	@Override
	protected View createHeaderView() {
		Resources resources = mContext.getResources();
		skinManager = SkinManager.getInstance();
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.dn, null);
		ImageViewCompat closeButton = (ImageViewCompat) headerView.findViewById(R.id.u0);
		closeButton.setOnClickListener(this);
		// Kept so that setTipText can change the header text later.
		tipText = (TextView) headerView.findViewById(R.id.na);

		// sendMode 为 2 时使用固定配色
		if (SendGiftController.sendMode == 2) {
			tipText.setTextColor(resources.getColor(R.color.ktv_c6));
			Drawable drawable = resources.getDrawable(R.drawable.ft).mutate();
			ColorFilter colorFilter = skinManager.getColorFilter(resources.getColor(R.color.ktv_c3));
			drawable.setColorFilter(colorFilter);
			closeButton.setImageDrawable(drawable);
		}
		return headerView;
	}

	private void initViews() {
		contentView = getLayout();

		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
		cancelBtn.setText("取消");
		// sendMode 为 2 时使用固定配色
		if (SendGiftController.sendMode == 2) {
			cancelBtn.setTextColor(mContext.getResources().getColor(R.color.ktv_c2));
		}
		cancelBtn.setOnClickListener(this);

		// These ids are the ones onClick dispatches on and the ones createContentViews recolours
		// in sendMode 2.
		firstPayOption = (SkinTextWithDrawable) contentView.findViewById(R.id.tn);
		secondPayOption = (SkinTextWithDrawable) contentView.findViewById(R.id.to);
		thirdPayOption = (SkinSecondaryIconText) contentView.findViewById(R.id.tp);

		updatePayMode(payMode);
		firstPayOption.setOnClickListener(this);
		secondPayOption.setOnClickListener(this);
		thirdPayOption.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click that ClickFilter.isFastClick(500) reports is dropped entirely, with no
		// statistics event, mode change or message.
		if (!ClickFilter.isFastClick(500)) {
			int id = v.getId();
			if (id == R.id.tn) {
				if (SendGiftController.sendMode == 0) {
					KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_paymentway", "1");
				}
				// The mode is stored before dismissing, so getPayMode returns the chosen mode
				// after the dialog closes.
				updatePayMode(GiftRechargeDialog.MODE_FAST_RECHARGE);
				this.dismiss();
			} else if (id == R.id.to) {
				if (SendGiftController.sendMode == 0) {
					KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_paymentway", "2");
				}
				updatePayMode(GiftRechargeDialog.MODE_DIY);
				this.dismiss();
			} else if (id == R.id.tp) {
				if (SendGiftController.sendMode == 0) {
					KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_paymentway", "3");
				}
				// Message.obtain takes a pooled message aimed at handler with what 149, arg1
				// pendingArg and arg2 0. Unlike the first two options, the dialog stays open and
				// payMode is left alone.
				Message msg = Message.obtain(handler, 149, pendingArg, 0);
				msg.sendToTarget();
			} else if (id == R.id.u0) {
				dismiss();
			} else if (id == R.id.cancel_btn) {
				this.dismiss();
			}
		}
	}

	/**
	 * Any mode other than the two known ones is still stored but leaves both highlights as they
	 * were. The third option is never highlighted here.
	 */
	private void updatePayMode(int payMode) {
		this.payMode = payMode;
		if (payMode == GiftRechargeDialog.MODE_FAST_RECHARGE) {
			setPayOptionSelected(firstPayOption, true);
			setPayOptionSelected(secondPayOption, false);
		} else {
			if (payMode == GiftRechargeDialog.MODE_DIY) {
				setPayOptionSelected(firstPayOption, false);
				setPayOptionSelected(secondPayOption, true);
			}
		}
	}

	public void setPendingArg(int pendingArg) {
		this.pendingArg = pendingArg;
	}

	/**
	 * Stores the mode without calling updatePayMode, so the check mark keeps showing the previous
	 * choice until updatePayMode next runs.
	 */
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	private void setPayOptionSelected(SkinTextWithDrawable payOption, boolean isSelected) {
		if (isSelected) {
			Drawable checkDrawable = mContext.getResources().getDrawable(R.drawable.lr);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
			int colorFilter;
			if (SendGiftController.sendMode == 2) {
				colorFilter = mContext.getResources().getColor(R.color.ktv_c1);
			} else {
				colorFilter = skinManager.getSkinColor(SkinColorKeys.PRIMARY);
			}
			checkDrawable.setColorFilter(skinManager.getColorFilter(colorFilter));
			payOption.setCompoundDrawables(null, null, checkDrawable, null);

			// The text takes the same colour as the check mark, so a selected option shows in a
			// single colour.
			payOption.setTextColor(colorFilter);
		} else {
			if (SendGiftController.sendMode == 2) {
				payOption.setTextColor(mContext.getResources().getColor(R.color.ktv_c6));
			} else {
				int color = SkinManager.getInstance().getSkinColor(SkinColorKeys.SECONDARY);
				payOption.setTextColor(color);
			}
			// Removing the drawable clears the check mark from an option that was selected before.
			payOption.setCompoundDrawables(null, null, null, null);
		}
	}

	public int getPayMode() {
		return payMode;
	}

	public void setTipText(String text) {
		// tipText is set only in createHeaderView, so before that runs the call does nothing.
		if (tipText != null) {
			tipText.setText(text);
		}
	}

	@Override
	protected Bitmap getBackgroundBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		// nScale is the requested height as a fraction of the screen height; for example, a height
		// of 960 on a 1920-pixel screen gives 0.5.
		float nScale = ((float) height) / DisplayUtils.getScreenSize(getContext())[1];

		if (SendGiftController.sendMode == 2) {
			// In sendMode 2 the passed bitmap is ignored, and the fixed image R.drawable.je is
			// decoded and scaled by the same factors instead.
			bitmap = BitmapUtil.scale(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.je), nScale, 1.0f, 1.0f);
			return bitmap;
		} else {
			return BitmapUtil.scale(bitmap, nScale, 1.0f, 1.0f);
		}
	}

	@Override
	protected int onCreateLayout() {
		return R.layout.uo;
	}

}
