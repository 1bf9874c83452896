/*
 * A Button whose text colour and background follow a ButtonState together with its pressed,
 * focused, selected and enabled states. refershColors caches the skin colours and drawables from
 * SkinManager, and changeDrawable picks among them on every drawable state change and on
 * setButtonState. updateSkin reloads the cache and repaints. createDisableBgDrawable must run
 * before refershColors, because refershColors sets a stroke on disableBackground.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.engine2.SkinWidgetType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.ColorUtils;
import com.zaltatro.common.utils.DeviceUtils;

public class ProgressStateButton1 extends Button {
	/**
	 * Null until setButtonState is called, so changeDrawable uses the enabled-based colours until
	 * then.
	 */
	private ButtonState mState;

	private int disableTextColor, pressedTextColor, normalTextColor;
	private int downloadedTextColor;
	private int disableBackgroundColor;
	private GradientDrawable disableBackground;
	private GradientDrawable downloadedPressedBg;
	private Drawable pressedBackground;
	private Drawable normalBackground;
	private Drawable downloadedNormalBg;

	public ProgressStateButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressStateButton1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressStateButton1(Context context) {
		super(context);
		init();
	}

	private void init() {
		createDisableBgDrawable();
		refershColors();
	}

	private void refershColors() {
		downloadedTextColor = Color.WHITE;
		disableTextColor = SkinManager.getInstance().getColor(SkinWidgetType.DISABLED_TEXT);
		normalTextColor = SkinManager.getInstance().getColor(SkinWidgetType.COMMON_WIDGET);
		pressedTextColor = Color.WHITE;

		pressedBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",
				2130841131);
		normalBackground = SkinManager.getInstance().getDrawable(
				"skin_common_widget_stroke_corner",
				2130841135);

		// The disabled border is the skin's disabled colour at 30% alpha, drawn as a 1 dp stroke
		// on the transparent rounded drawable.
		disableBackgroundColor = ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinWidgetType.DISABLED_BORDER), .3f);
		disableBackground.setStroke(DeviceUtils.dip2px(getContext(), 1),
				disableBackgroundColor);
		

		downloadedNormalBg = SkinManager.getInstance().getDrawable(
				"skin_common_widget_solid_corner",
				2130841131);
		
		createDownloadedPressedBg();
	}

	private void createDownloadedPressedBg() {
		// Rebuilt on every refresh so the pressed completed background picks up the current skin
		// colour at 70% alpha, with 4 dp corners.
		downloadedPressedBg = new GradientDrawable();
		downloadedPressedBg.setCornerRadius(DeviceUtils.dip2px(getContext(), 4));
		downloadedPressedBg.setColor(ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinWidgetType.COMMON_WIDGET), .7f));
	}

	private void createDisableBgDrawable() {
		disableBackground = new GradientDrawable();
		disableBackground.setCornerRadius(DeviceUtils.dip2px(getContext(), 4));
		disableBackground.setColor(Color.TRANSPARENT);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs on every press, focus or selection change, so the colours track touch feedback.
		changeDrawable();
	}

	public void updateSkin() {
		refershColors();
		changeDrawable();
	}

	private void changeDrawable() {
		// COMPLETE ignores the enabled state: white text, and the pressed background on press,
		// focus or selection.
		if (mState == ButtonState.COMPLETE) {
			setTextColor(downloadedTextColor);
			Drawable drawable = (isPressed() || isFocused() || isSelected()) ? downloadedPressedBg
					: downloadedNormalBg;
			setBackgroundDrawable(drawable);
			return;
		}

		// 改变文字的颜色
		setTextColor(isEnabled() ? (isPressed() || isFocused() || isSelected()) ? pressedTextColor
				: normalTextColor
				: disableTextColor);

		Drawable d = isEnabled() ? (isPressed() || isFocused() || isSelected()) ? pressedBackground
				: normalBackground
				: disableBackground;

		setBackgroundDrawable(d);
	}

	/**
	 * 设置按钮状态
	 */
	public void setButtonState(ButtonState state) {
		this.mState = state;
		updateViewForState();
		changeDrawable();
	}

	private void updateViewForState() {
		// The state must not be null, since a switch on a null enum throws. PROGRESS stays enabled
		// but not clickable, so it keeps the normal colours without taking clicks; DISABLE leaves
		// clickability unchanged.
		switch (mState) {
		case PROGRESS:
			setEnabled(true);
			setClickable(false);
			break;
		case DISABLE:
			setEnabled(false);
			break;
		case NORMAL:
			setEnabled(true);
			setClickable(true);
			break;
		case COMPLETE:
			setEnabled(true);
			setClickable(true);
			break;
		}
	}

	public enum ButtonState {
		PROGRESS, DISABLE, NORMAL, COMPLETE
	}
}
