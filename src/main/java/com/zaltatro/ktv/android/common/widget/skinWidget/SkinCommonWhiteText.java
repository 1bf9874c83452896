/*
 * A white list row whose text and background colors are recomputed from the skin manager on every
 * drawable-state change, on setNormalColor and on updateSkin. When pressing is allowed, a pressed,
 * selected or focused row shows white text on the skin highlight color. That highlight is used
 * solid or run through ColorUtil.adjustColor with 0.8, as SkinConfig.isSolidPressedSkin decides;
 * in every other case the row uses the chosen text color on the item background color.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.OpusDetailProvider;
import com.zaltatro.common.skinpro.config.SkinConfig;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * 普通的白色背景，通用条目
 * 
 */
public class SkinCommonWhiteText extends TextView implements SkinWidget {

	/**
	 * The skin color type used for text in the normal state; setNormalColor changes it and
	 * repaints.
	 */
	private SkinColorType mNormalColor = SkinColorType.TEXT;
	private boolean mIsCanPress;

	public SkinCommonWhiteText(Context context) {
		this(context, null);
	}

	public SkinCommonWhiteText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkinCommonWhiteText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				OpusDetailProvider.styleable.SkinCommonWhiteText);

		// The is_can_press attribute defaults to true when the XML leaves it out.
		mIsCanPress = ta.getBoolean(OpusDetailProvider.styleable.SkinCommonWhiteText_is_can_press, true);
		ta.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		// Running on each press, focus or selection change lets the colors follow the state
		// without state-list resources.
		super.drawableStateChanged();
		changeDrawableState();
	}

	public void setNormalColor(SkinColorType colorType) {
		mNormalColor = colorType;
		changeDrawableState();
	}

	public void setIsCanPress(boolean can) {
		// This does not repaint; the new value shows at the next drawable-state change,
		// setNormalColor or updateSkin.
		mIsCanPress = can;
	}

	private void changeDrawableState() {
		int normalTextColor = SkinResourceManager.getInstance().getColor(mNormalColor);
		int normalBgColor = SkinResourceManager.getInstance().getColor(SkinColorType.ITEM_BACKGROUND);
		if (mIsCanPress) {
			setTextColor((isPressed() || isSelected() || isFocused()) ? 0xffffffff
					: normalTextColor);
			int highLightBgColor = SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT);
			if (isPressed() || isSelected() || isFocused()) {
				if (SkinConfig.isSolidPressedSkin()) {
					setBackgroundColor(highLightBgColor);
				} else {
					setBackgroundColor(ColorUtil.adjustColor(highLightBgColor, 0.8f));
				}
			} else {
				setBackgroundColor(normalBgColor);
			}
		} else {
			setTextColor(normalTextColor);
			setBackgroundColor(normalBgColor);
		}
	}

	@Override
	public void updateSkin() {
		changeDrawableState();
	}
}
