// Stand-in for the host app's SkinButtonCornerView (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public class SkinButtonCornerView extends android.widget.Button {

	public SkinButtonCornerView(android.content.Context context) {
		super(context);
	}

	public SkinButtonCornerView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinButtonCornerView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Rounds the button's corners by radius px, keeping its colour. */
	public void setCorner(int radius) {
		android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
		android.graphics.drawable.Drawable current = getBackground();
		if (current instanceof android.graphics.drawable.ColorDrawable) {
			shape.setColor(((android.graphics.drawable.ColorDrawable) current).getColor());
		}
		shape.setCornerRadius(radius);
		setBackground(shape);
	}
}
