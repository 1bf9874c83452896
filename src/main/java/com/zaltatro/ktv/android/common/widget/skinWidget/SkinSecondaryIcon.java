/*
 * Tints the TextView's compound drawables with one of two filters. The normal filter uses
 * normalColor, or the skin SECONDARY_ICON color when normalColor is 0. The highlight filter uses
 * PRIMARY and applies while the view is pressed, selected or focused. updateSkin builds both
 * filters and captures the drawables; drawableStateChanged only chooses between the filters.
 * Nothing is tinted until updateSkin has run at least once.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.loader.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinSecondaryIcon extends TextView implements SkinWidget {

	private ColorFilter mNormalColorFilter;
	private ColorFilter mPressedColorFilter;

	private Drawable[] mDrawables;
	
	private int normalColor;

	/**
	 * Only stores the color. The filters are rebuilt at the next updateSkin call. A value of 0
	 * means "use the skin color".
	 */
	public void setNormalColor(int nColor){
		normalColor = nColor;
	}
	public SkinSecondaryIcon(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SkinSecondaryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinSecondaryIcon(Context context) {
		super(context);
	}

	private void refershData() {
		mDrawables = getCompoundDrawables();
		int nColor = 0;
		// Example: with normalColor 0 the SECONDARY_ICON color is used; after
		// setNormalColor(0xff00ff00) and updateSkin, that green is used instead.
		if(normalColor == 0){
			nColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_ICON);
		}else{
			nColor = normalColor;
		}
		int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		mNormalColorFilter = SkinManager.getInstance().createColorFilter(nColor);
		mPressedColorFilter = SkinManager.getInstance().createColorFilter(color);
	}

	private void changeDrawableState() {
		if (mDrawables != null) {
			for (Drawable drawable : mDrawables) {
				if (drawable != null) {
					drawable.setColorFilter(isPressed() || isSelected()
							|| isFocused() ? mPressedColorFilter
							: mNormalColorFilter);
				}
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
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
