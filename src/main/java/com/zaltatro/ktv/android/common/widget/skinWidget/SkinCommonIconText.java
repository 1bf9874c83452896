/*
 * Gives the TextView's compound drawables a filter built from the skin PRIMARY color each time
 * updateSkin runs. Drawable-state changes never re-tint; they only force the view's alpha back to
 * 1.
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

public class SkinCommonIconText extends TextView implements SkinWidget {

	private ColorFilter mNormalColorFilter;

	private Drawable[] mDrawables;

	public SkinCommonIconText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SkinCommonIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinCommonIconText(Context context) {
		super(context);
	}

	/**
	 * Captures the compound drawables present at call time. Drawables set later stay untinted
	 * until the next updateSkin call.
	 */
	private void refershColor() {
		mDrawables = getCompoundDrawables();
		int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		mNormalColorFilter = SkinManager.getInstance().createColorFilter(color);
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#drawableStateChanged()
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs on every press, focus or selection change, so any alpha set elsewhere is
		// overwritten with full opacity as soon as the state changes.
		setAlpha(1f);
	}

	private void changeDrawableState() {
		if (mDrawables != null) {
			for (Drawable drawable : mDrawables) {
				if (drawable != null) {
					drawable.setColorFilter(mNormalColorFilter);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.common.skinpro.widget.SkinWidget#updateSkin()
	 */
	@Override
	public void updateSkin() {
		refershColor();
		changeDrawableState();
	}
}
