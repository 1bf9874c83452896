/*
 * Text view that tints its compound drawables with a colour filter built from its current text
 * colour. It redoes this on every drawable state change and on skin update.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class KtvSkinDrawableTextView extends TextView implements SkinWidget {

	private Drawable[] mDrawables;
	private ColorFilter mNormalColorFilter;

	public KtvSkinDrawableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public KtvSkinDrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvSkinDrawableTextView(Context context) {
		super(context);
	}
	
	private void refershData() {
		// The drawables are read again on each call, since the compound drawables may have been
		// replaced since the last one.
		mDrawables = getCompoundDrawables();

        int normalTextColor = getCurrentTextColor();
        mNormalColorFilter =SkinManager.getInstance() .getColorFilter(normalTextColor);
	}

	private void changeDrawableState() {
		/**根据目前的状态改变drawable的资源*/
		if (mDrawables != null) {
			for (Drawable drawable : mDrawables) {
				// mutate gives this drawable its own state, so the filter does not spread to other
				// users of the same resource.
				if(drawable!=null)	drawable.mutate().setColorFilter(mNormalColorFilter);
			}
		}
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		refershData();
		changeDrawableState();
	}

	@Override
	public void updateSkin() {
		refershData();
		changeDrawableState();
	}

}
