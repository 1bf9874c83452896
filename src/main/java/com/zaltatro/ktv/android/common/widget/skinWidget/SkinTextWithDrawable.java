/*
 * A text view that tints its compound drawables with one color filter, taken either from a color
 * passed to setmNormalColor or from the skin icon color on updateSkin. The drawables are captured
 * when the color is set, so drawables assigned later are tinted only after another call. The
 * filter is reapplied on every drawable-state change.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * 换肤TextView，为四周的图片着色
 * 
 */
public class SkinTextWithDrawable extends TextView implements SkinWidget {

	private ColorFilter mNormalColorFilter;
	private Drawable[] mDrawables;
	/**
	 * updateSkin does not read this; it uses the skin icon color, so a later updateSkin replaces a
	 * color set through setmNormalColor.
	 */
	private int normalColor;

	public SkinTextWithDrawable(Context context) {
		super(context);
	}

	public SkinTextWithDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinTextWithDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置普通状态的颜色值
	 * @param normalColor
	 */
	public void setmNormalColor(int normalColor) {
		this.normalColor = normalColor;
		refershData(this.normalColor);
		changeDrawableState();
	}

	private void refershData(int normalColor) {
		// The four drawables are in left, top, right, bottom order, and any of them can be null.
		mDrawables = getCompoundDrawables();
		mNormalColorFilter = SkinResourceManager.getInstance().getColorFilter(normalColor);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}

	private void changeDrawableState() {
		// Null until setmNormalColor or updateSkin has run, so state changes before that tint
		// nothing.
		if (mDrawables != null){
			for (Drawable d : mDrawables){
				if (d != null){
					// mutate gives this view its own drawable state, so the filter does not spread
					// to other views using the same drawable resource.
					d.mutate().setColorFilter(mNormalColorFilter);
				}
			}
		}
	}
	
	public void updateSkin() {
		refershData(SkinResourceManager.getInstance().getColor(SkinColorType.ICON));
		changeDrawableState();
	}
	
	
}
