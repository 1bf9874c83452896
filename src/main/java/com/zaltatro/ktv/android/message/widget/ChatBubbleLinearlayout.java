/*
 * Tints its own background with the skin's solid color at 8% opacity each time updateSkin runs.
 * Construction applies nothing, so the tint appears only once updateSkin has been called.
 */
package com.zaltatro.ktv.android.message.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.ColorUtils;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class ChatBubbleLinearlayout extends LinearLayout implements SkinUpdatable{

	public ChatBubbleLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatBubbleLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updateSkin() {
		int color = SkinManager.getInstance().getColor(SkinColorKeys.SOLID_COLOR);// 纯色
		color = ColorUtils.applyAlpha(color, 0.08f);
		ColorFilter colorFilter = SkinManager.getColorFilter(color);
		Drawable drawable = getBackground();//普通背景色
		// A layout with no background is left as it is. setColorFilter replaces any earlier
		// filter, so repeated skin updates do not stack tints.
		if(null != drawable){
			drawable.setColorFilter(colorFilter);
		}
	}
}
