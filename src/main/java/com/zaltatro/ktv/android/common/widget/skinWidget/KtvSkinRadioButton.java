/*
 * Tints the radio button's compound drawables with a skin color while it is checked, and clears
 * the tint while it is unchecked. On every drawable-state change, and on every updateSkin call,
 * the code re-reads the current compound drawables and the SkinManager color for mSkinColorType.
 * It then applies the filter or removes it. setSkinColorType changes the key and repaints at once.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.loader.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class KtvSkinRadioButton extends RadioButton implements SkinWidget {

	private ColorFilter mNormalColorFilter;

	private Drawable[] mDrawables;

	/**
	 * Public, so it can also be assigned directly. A direct assignment only shows at the next
	 * state change or updateSkin call, because the filter is rebuilt only there.
	 */
	public SkinColorKeys mSkinColorType = SkinColorKeys.CHECKED;

	public KtvSkinRadioButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public KtvSkinRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvSkinRadioButton(Context context) {
		super(context);
	}
	
	public void setSkinColorType(SkinColorKeys skinColorType) {
		mSkinColorType = skinColorType;
		updateSkin();
	}

	private void refershData() {
		mDrawables = getCompoundDrawables();
		int color = SkinManager.getInstance().getColor(mSkinColorType);
		mNormalColorFilter = SkinManager.getInstance().createColorFilter(color);
	}

	// Compound drawables are tinted only while the button is checked
	private void changeDrawableState() {
		if (mDrawables != null) {
			for (Drawable drawable : mDrawables) {
				if (drawable != null) {
					// mutate() gives this view its own drawable state, so the filter does not
					// spread to other views that share the same drawable resource.
					drawable.mutate().setColorFilter(
							isChecked() ? mNormalColorFilter : null);
				}
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		refershData();
		changeDrawableState();
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.common.skinpro.widget.SkinWidget#updateSkin()
	 */
	@Override
	public void updateSkin() {
		refershData();
		changeDrawableState();
	}
}
