// Stand-in for the host app's DrawableBuilder (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableBuilder {

	private final android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();

	public static DrawableBuilder builder() {
		return new DrawableBuilder();
	}

	/** Corner radius in pixels. */
	public DrawableBuilder radius(int radius) {
		drawable.setCornerRadius(radius);
		return this;
	}

	public DrawableBuilder color(int color) {
		drawable.setColor(color);
		return this;
	}

	public android.graphics.drawable.Drawable build() {
		return drawable;
	}
}
