/*
 * CheckBox whose button icon is a 15dp bitmap tinted with colour filters taken from the skin
 * manager. After inflation it rasterises and scales two drawable resources into a pressed and a
 * normal icon, plus a second drawable over the pressed bitmap, then tints all three through
 * refershData. From then on setChecked swaps between the pressed and normal icons, setDisable
 * shows the second drawable and disables the view, and updateSkin re-runs the tinting.
 */
package com.zaltatro.ktv.android.live.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.ktv.R;

public class KtvLiveCheckbox extends CheckBox implements SkinUpdatable {
	private Drawable mPressDrawable;
	private Drawable mNormalDrawable;
	private Drawable mNotCheckDrawable;

	/**
	 * The colours and their filters are read once, while the instance's fields initialise;
	 * refershData reapplies these stored filters and does not read the skin manager again.
	 */
	int checkColor = SkinResourceManager.getInstance().getColor(SkinColorType.CHECKED);
	int notCheckColor = SkinResourceManager.getInstance().getColor(SkinColorType.UNCHECKED);
	int disableColor = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED);

	private ColorFilter mCheckColorFilter = SkinResourceManager.getInstance().getColorFilter(checkColor);
	private ColorFilter mNormalColorFilter = SkinResourceManager.getInstance().getColorFilter(notCheckColor);
	private ColorFilter mDisableColorFilter = SkinResourceManager.getInstance().getColorFilter(disableColor);


	public KtvLiveCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 15dp converted to pixels for the screen density; both icons are scaled to this square
		// size.
		int size = DisplayUtil.dip2px(getContext(), 15f);
		mPressDrawable=getResources().getDrawable(R.drawable.te);
		mNormalDrawable=getResources().getDrawable(R.drawable.tf);
		// Each resource drawable is rasterised and rescaled, so both fields end up as
		// BitmapDrawables, which the casts in the next check rely on.
		mPressDrawable = new BitmapDrawable(getResources(), BitmapUtil.scaleBitmap(BitmapUtil.drawableToBitmap(mPressDrawable), size, size));
		mNormalDrawable = new BitmapDrawable(getResources(), BitmapUtil.scaleBitmap(BitmapUtil.drawableToBitmap(mNormalDrawable), size, size));
		// A separate BitmapDrawable over the same bitmap can carry its own colour filter: the
		// pressed icon gets the checked colour, this one the unchecked colour.
		if (mPressDrawable != null && ((BitmapDrawable) mPressDrawable).getBitmap() != null) {
			mNotCheckDrawable = new BitmapDrawable(getResources(), ((BitmapDrawable) mPressDrawable).getBitmap());
		}
		// Tinting runs only after the drawables exist, since refershData skips null fields, and
		// before the normal icon is installed.
		refershData();
		setButtonDrawable(mNormalDrawable);
	}

	public void refershData() {
		if (mNotCheckDrawable != null)
			mNotCheckDrawable.setColorFilter(mNormalColorFilter);
		if (mPressDrawable != null)
			mPressDrawable.setColorFilter(mCheckColorFilter);
		if (mNormalDrawable != null)
			mNormalDrawable.setColorFilter(mNormalColorFilter);

	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (checked) {
			setButtonDrawable(mPressDrawable);
		} else
			setButtonDrawable(mNormalDrawable);
	}

	/**
	 * Shows the pressed-shape bitmap in the unchecked colour; a later setChecked swaps the icon
	 * back but leaves the view disabled.
	 */
	public void setDisable() {
		setButtonDrawable(mNotCheckDrawable);
		setEnabled(false);
	}

	@Override
	public void updateSkin() {
		refershData();

	}
}
