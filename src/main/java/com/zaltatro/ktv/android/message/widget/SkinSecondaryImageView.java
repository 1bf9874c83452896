package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

/**
 * Tints the image with the SECONDARY_TEXT skin colour each time updateSkin runs.
 */
public class SkinSecondaryImageView extends ImageView implements SkinWidget {
	private ColorFilter colorFilter;

	public SkinSecondaryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SkinSecondaryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void loadSkinColor() {
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		colorFilter = SkinManager.getInstance().getColorFilter(normalColor);
	}
	
	@Override
	public void updateSkin() {
		loadSkinColor();
		setColorFilter(colorFilter);
	}

}
