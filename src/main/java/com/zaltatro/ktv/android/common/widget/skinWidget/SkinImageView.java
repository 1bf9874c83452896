/*
 * An image view that tints its current drawable with a color filter built from the skin color for
 * mSkinColorType, which defaults to the icon color. Nothing is tinted until updateSkin or
 * setSkinColorType runs. The drawable is captured at that moment, so an image set later stays
 * untinted until updateSkin is called again.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinImageView extends ImageView implements SkinWidget {

	public SkinColorType mSkinColorType  = SkinColorType.ICON;
	private Drawable mDrawable;
	private ColorFilter mNormalColorFilter;
	/**
	 * When false, changeDrawableState clears the filter instead of applying the skin one.
	 */
	private boolean mChangeDrawableColor = true;
	
	public SkinImageView(Context context) {
		super(context);
	}

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSkinColorType(SkinColorType color) {
		mSkinColorType = color;
		updateSkin();
	}
	
	private void refershData() {
		// getDrawable is read fresh on each refresh, so a newly set image is picked up here.
		mDrawable = getDrawable();
		int normalColor = SkinResourceManager.getInstance().getColor(mSkinColorType);
		mNormalColorFilter = SkinResourceManager.getInstance().getColorFilter(normalColor);
	}
	
	private void changeDrawableState() {
		// With no image set there is nothing to tint and the call does nothing.
		if (mDrawable != null){
			mDrawable.setColorFilter(mChangeDrawableColor ? mNormalColorFilter : null);
		}
	}
	
	public void updateSkin() {
		refershData();
		changeDrawableState();
	}

}
