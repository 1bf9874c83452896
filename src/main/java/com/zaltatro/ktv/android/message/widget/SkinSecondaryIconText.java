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
 * Tints its drawables with the SECONDARY_TEXT skin colour and keeps full opacity in every state.
 */
public class SkinSecondaryIconText extends TextView implements SkinWidget{
	private Drawable[] drawables;
	private ColorFilter colorFilter;

	public SkinSecondaryIconText(Context context) {
		super(context);
	}
	public SkinSecondaryIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SkinSecondaryIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void loadSkinColor() {
		drawables = getCompoundDrawables();
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
	}
	
	@Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(1.0f);
    }
	
    private void applyColorFilter() {
    	if (drawables != null) {
    		for (Drawable drawable : drawables) {
    			if (drawable != null) {
    				// mutate keeps the filter from reaching other views that share the same
    				// drawable resource.
    				drawable.mutate();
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
