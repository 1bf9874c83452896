package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is centred together with its compound drawable, and that follows the
 * skin: {@link #updateSkin()} is called when the skin changes (see
 * {@link NoSkinDrawableCenterTextView} for the one that does not).
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The skin changed: subclasses set their skin colours again and call super. */
	public void updateSkin() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable left = drawables[0];
		Drawable top = drawables[1];
		Drawable right = drawables[2];
		Drawable bottom = drawables[3];
		float textLength = getPaint().measureText(getText().toString());
		if (left != null || right != null) {
			int iconWidth = left != null ? left.getIntrinsicWidth() : right.getIntrinsicWidth();
			float len = textLength + getCompoundDrawablePadding() + iconWidth;
			canvas.translate((getWidth() - len) / 2, 0);
		} else if (top != null || bottom != null) {
			int iconHeight = top != null ? top.getIntrinsicHeight() : bottom.getIntrinsicHeight();
			float len = getLineHeight() + getCompoundDrawablePadding() + iconHeight;
			canvas.translate(0, (getHeight() - len) / 2);
		} else {
			canvas.translate((getWidth() - textLength) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
