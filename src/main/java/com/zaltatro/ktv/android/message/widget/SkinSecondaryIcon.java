package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * Drawables are tinted COMMON_WIDGET while pressed, selected or focused, and SECONDARY_TEXT
 * otherwise.
 */
public class SkinSecondaryIcon extends TextView implements SkinWidget{
	private Drawable[] drawables;
	private ColorFilter normalColorFilter;
	private ColorFilter pressedColorFilter;

	public SkinSecondaryIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SkinSecondaryIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void loadSkinColor() {
		drawables = getCompoundDrawables();
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		int pressedColor = SkinManager.getInstance().getColor(SkinColorKeys.COMMON_WIDGET);
		normalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
		pressedColorFilter = SkinManager.getInstance().getColorFilter(pressedColor);
	}
	
	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The tint is re-chosen on each state change. Before the first updateSkin there are no
        // drawables, so nothing is tinted.
        applyColorFilter();
    }
	
    private void applyColorFilter() {
    	if (drawables != null) {
    		for (Drawable drawable : drawables) {
    			if (drawable != null) {
					drawable.mutate().setColorFilter((isPressed() || isSelected() || isFocused()) ? pressedColorFilter : normalColorFilter);
				}
			}
		}
    }

	@Override
	public void updateSkin() {
		loadSkinColor();
		applyColorFilter();
	}

}
