/*
 * A check box that loads its own normal and button drawables from resources and colors its states
 * with one color. That color is the one set through setStubColor, or the skin's primary color when
 * none is set. refershData applies it on inflation, on setStubColor and on every skin update.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.base.AbsSkinCheckBox;
import com.zaltatro.ktv.R;

public class SkinCustomCheckBox extends AbsSkinCheckBox {
	
	public SkinCustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Null means the skin's primary color is used; setStubColor(null) returns to it.
	 */
	private Integer stubColor = null;

	public SkinCustomCheckBox(Context context) {
		super(context);
		// Views built in code are not inflated, so the framework never calls onFinishInflate for
		// them; this constructor calls it to load the drawables.
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		normalDrawable = getResources().getDrawable(R.drawable.skin_checkbox_normal);
		buttonDrawable = getResources().getDrawable(R.drawable.skin_checkbox_button);

		// Wraps the bitmap in a new BitmapDrawable bound to this view's resources only when the
		// drawable is a BitmapDrawable with a bitmap; otherwise the field is left as it was.
		if (normalDrawable != null && normalDrawable instanceof BitmapDrawable && ((BitmapDrawable) normalDrawable).getBitmap() != null) {
			normalBitmapDrawable = new BitmapDrawable(getResources(), ((BitmapDrawable) normalDrawable).getBitmap());
		}
		if (buttonDrawable != null && buttonDrawable instanceof BitmapDrawable && ((BitmapDrawable) buttonDrawable).getBitmap() != null) {
			buttonBitmapDrawable = new BitmapDrawable(getResources(), ((BitmapDrawable) buttonDrawable).getBitmap());
		}

		refershData();
		setButtonDrawable(buttonDrawable);
	}

	public void setStubColor(Integer stubColor) {
		this.stubColor = stubColor;
		refershData();
	}

	public void refershData() {
		// The same color goes to all three state arguments.
		setStateColors(stubColor != null? stubColor: SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_COLOR), stubColor != null? stubColor: SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_COLOR), stubColor != null? stubColor: SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_COLOR));
		
	}

	/**
	 * On a skin change a set stubColor keeps overriding the new primary color.
	 */
	@Override
	public void updateSkin() {
		refershData();
		
	}
}
