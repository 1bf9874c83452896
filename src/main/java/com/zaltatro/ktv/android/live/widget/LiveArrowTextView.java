/*
 * Tints a TextView's compound drawables with a skin color filter and halves the view's opacity
 * while it is pressed, focused or selected. init captures the drawables and builds the filter from
 * a fixed color, and every drawable-state change reapplies the filter and updates the alpha.
 */
package com.zaltatro.ktv.android.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.skin.SkinManager;

/**
 * 为TextView的复合图标设置皮肤颜色滤镜，并在按压、聚焦、选中时降低透明度。
 */
public class LiveArrowTextView extends TextView {

	private ColorFilter colorFilter;
	private Drawable[] compoundDrawables;

	public LiveArrowTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveArrowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Captured once at construction, so compound drawables set later are not in this array and
		// are never tinted.
		compoundDrawables = this.getCompoundDrawables();
		int color = Color.parseColor("#FF33379B");
		SkinManager skinmanager = SkinManager.getInstance();
		colorFilter = skinmanager.getColorFilter(color);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		applyColorFilter();
		//按压反馈
		setAlpha(isPressed() || isFocused() || isSelected() ? 0.5f : 1f);
	}
	
	private void applyColorFilter() {
		if (compoundDrawables != null) {
			for (Drawable drawable : compoundDrawables) {
				if (drawable != null) {
					// mutate() keeps the filter from changing the drawable state shared with other
					// users of the same resource.
					Drawable mutableDrawable = drawable.mutate();
					mutableDrawable.setColorFilter(colorFilter);
				}
			}
		}
	}

}
