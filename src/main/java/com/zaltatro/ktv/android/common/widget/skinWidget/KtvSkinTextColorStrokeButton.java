/*
 * Button with highlight-coloured text and a thin outline in the same colour, redrawn from the skin
 * on construction and on updateSkin. While pressed, selected or focused, the whole view dims
 * instead of swapping drawables.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.util.ColorUtils;

/**
 * 字体颜色带边框的button
 */
public class KtvSkinTextColorStrokeButton extends Button implements SkinWidget { 
	
	public KtvSkinTextColorStrokeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initRoundCorner();
	}

	public KtvSkinTextColorStrokeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRoundCorner();
	}

	public KtvSkinTextColorStrokeButton(Context context) {
		super(context);
		initRoundCorner();
	}
	
	private void initRoundCorner() {
		int cornerRadius = NetworkUtils2.dip2px(getContext(), 4);
		int textColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		// Alpha 0xB2 is 178 of 255, about 70%, so the outline is slightly fainter than the text.
		int strokeColor = ColorUtils.withAlpha(textColor, 0xB2);
		
		setTextColor(textColor);
		
		// Only a 0.5dp stroke and a 4dp radius are set, with no fill colour.
		GradientDrawable defaultDrawable = new GradientDrawable(); 
		defaultDrawable.setShape(GradientDrawable.RECTANGLE); 
		defaultDrawable.setCornerRadius(cornerRadius); 
		defaultDrawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), strokeColor);
		
		setBackgroundDrawable(defaultDrawable);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}
    
    private void changeDrawableState() {
    	// setAlpha dims text and outline together, to 0.7 in any of these states and back to 1
    	// otherwise.
    	setAlpha(isPressed() || isSelected() || isFocused() ? 0.7f : 1.0f);
	}

	@Override
	public void updateSkin() {
		initRoundCorner();
	}

}
