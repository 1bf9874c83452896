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
 * Compound drawables are tinted with the COMMON_WIDGET skin colour. The tint is only reapplied
 * when updateSkin runs.
 */
public class SkinCommonIconText extends TextView implements SkinWidget{
	private Drawable[] drawables;
	private ColorFilter colorFilter;

	public SkinCommonIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SkinCommonIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void loadSkinColor() {
		// Only the drawables present at this moment are captured. Drawables set later stay
		// untinted until the next updateSkin.
		drawables = getCompoundDrawables();
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.COMMON_WIDGET);
		colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
	}
	
	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Opacity is reset to 1 on every state change, so pressed or disabled states never fade
        // this view.
        setAlpha(1.0f);
    }
	
    private void applyColorFilter() {
    	if (drawables != null) {
    		for (Drawable drawable : drawables) {
    			if (drawable != null) {
					drawable.setColorFilter(colorFilter);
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
