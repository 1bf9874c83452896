/*
 * A rounded button whose background is one GradientDrawable, rebuilt whenever clickability, corner
 * radius, the unclickable text color or the skin changes. Clickable buttons are filled with the
 * skin highlight color and use white text. Non-clickable ones get a fixed gray fill and the
 * unclickable text color. Press feedback comes from the view's alpha, not from the drawable.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils2;

public class SkinCommonWidgetCornerButton extends Button implements
		SkinWidget {
	
	/**
	 * A public field; writing it directly skips the redraw that setButtonState does.
	 */
	public boolean isClickable = true;
	/**
	 * Zero or less means the 4dp default chosen in initRoundCorner.
	 */
	private int mCornerRadius;
	private int unClickTextColor = 0xffbbbbbb;

	public SkinCommonWidgetCornerButton(Context context) {
		super(context);
		initRoundCorner();
	}

	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRoundCorner();
	}

	public SkinCommonWidgetCornerButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initRoundCorner();
	}
	
	/** 设置是否可点击状态，不可点击时重画一张不可点击状态的背景
	 * @param isClick
	 */
	public void setButtonState(boolean isClick){
		// Only the look changes here; the View's own enabled and clickable flags are not touched.
		this.isClickable = isClick;		
		initRoundCorner();
		changeDrawableState();
	}
	
	public void setCornerRadius(int cornerRadius){
		this.mCornerRadius = cornerRadius;
		initRoundCorner();
	}
	
	private void changeDrawableState() {
		if (isClickable){
			// Pressed, selected or focused drops the alpha to 0.7; a non-clickable button stays
			// fully opaque.
			setAlpha((isPressed() || isSelected() || isFocused()) ? 0.7f : 1.0f);
		} else {
			setAlpha(1.0f);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}
	
	private void initRoundCorner() {
		// A radius of zero or less falls back to 4dp, so setCornerRadius(0) still gives rounded
		// corners.
		int roundRadius = mCornerRadius > 0 ? mCornerRadius : NetworkUtils2.dipToPx(
				getContext(), 4);
		int colorType;
		if (!isClickable) {
			colorType = Color.parseColor("#cccccc");
			setTextColor(unClickTextColor);
		} else {
			colorType = SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT);
			setTextColor(0xffffffff);
		}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(roundRadius);
		drawable.setColor(colorType);
		setBackgroundDrawable(drawable);
	}
	
	@Override
	public void updateSkin() {
		initRoundCorner();
	}

	/** 不可点击状态下字体的颜色 **/
	public void setUnClickableTextColor(int unClickableTextColor){
		this.unClickTextColor = unClickableTextColor;
		initRoundCorner();
	}
}
