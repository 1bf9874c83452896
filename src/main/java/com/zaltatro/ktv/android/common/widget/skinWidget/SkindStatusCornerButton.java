/*
 * Draws a button as a rounded rectangle. It is filled with the skin PRIMARY color with white text
 * when isClickable is true, and with the DISABLED color and unClickTextColor text otherwise.
 * initRoundCorner rebuilds the background and text color. It runs in every constructor, in each
 * setter and in updateSkin. Drawable-state changes only adjust alpha. The isClickable flag affects
 * appearance only; the code never passes it to setClickable or setEnabled.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.loader.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DisplayUtils;

public class SkindStatusCornerButton extends Button implements SkinWidget {

	private int mCornerRadius; // 按钮圆角半径

	/**
	 * Assigning this public field directly skips initRoundCorner, so the colors change only at the
	 * next setter or updateSkin call.
	 */
	public boolean isClickable = true;

	private int unClickTextColor = 0xffBBBBBB; // 禁用态文字颜色

	public SkindStatusCornerButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRoundCorner();
	}

	public SkindStatusCornerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRoundCorner();
	}

	public SkindStatusCornerButton(Context context) {
		super(context);
		initRoundCorner();
	}

	/**
	 * 设置按钮点击状态
	 * 
	 * @param isClickable
	 */
	public void setButtonState(boolean isClickable) {
		this.isClickable = isClickable;
		initRoundCorner();
	}

	public void setCornerRadius(int radius) {
		// Rebuilds the background only when the radius actually changes.
		if (mCornerRadius != radius) {
			mCornerRadius = radius;
			initRoundCorner();
		}
	}

	/**
	 * 状态改变时UI 变化
	 */
	private void changeDrawableState() {
		// Highlight states dim the button to 70% opacity. A non-clickable button is shown at full
		// opacity.
		if (isClickable) {
			boolean isHighLightState = isPressed() || isSelected()
					|| isFocused();
			setAlpha(isHighLightState ? 0.7f : 1f);
		} else {
			setAlpha(1f);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}

	/**
	 * 根据皮肤及可点击状态初始化背景色
	 */
	private void initRoundCorner() {
		int cornerRadius = 0;
		// A radius of 0 or less falls back to 50dp, converted to pixels by DisplayUtils.
		cornerRadius = mCornerRadius > 0 ? mCornerRadius : DisplayUtils.dip2px(
				getContext(), 50f);

		int backgroundColor = 0;
		int textColor = 0;
		if (!isClickable) {
			backgroundColor = SkinManager.getInstance().getColor(SkinColorKeys.DISABLED);
			// Disabled text uses unClickTextColor; enabled text is white.
			textColor = unClickTextColor;
			setTextColor(textColor);

		} else {
			backgroundColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
			textColor = 0xffffffff;
			setTextColor(textColor);

		}

		// A fresh GradientDrawable is built on every call, so skin or state changes replace the
		// background instead of editing a shared one.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(cornerRadius);
		drawable.setColor(backgroundColor);
		setBackgroundDrawable(drawable);
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.common.skinpro.widget.SkinWidget#updateSkin()
	 */
	@Override
	public void updateSkin() {
		initRoundCorner();
	}

	public void setUnClickableTextColor(int unClickTextColor) {
		this.unClickTextColor = unClickTextColor;
		initRoundCorner();
	}

}
