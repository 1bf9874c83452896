// Stand-in for the host app's rounded background builder (the host app is not part of this project).
package com.zaltatro.common.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Builds a solid rounded-rectangle background and sets it on a view. */
public class RoundBackgroundBuilder {

	private final GradientDrawable drawable = new GradientDrawable();

	public static RoundBackgroundBuilder create() {
		return new RoundBackgroundBuilder();
	}

	public RoundBackgroundBuilder setCorner(float radius) {
		drawable.setCornerRadius(radius);
		return this;
	}

	public RoundBackgroundBuilder setCornerRadius(float radius) {
		return setCorner(radius);
	}

	public RoundBackgroundBuilder cornerRadius(float radius) {
		return setCorner(radius);
	}

	/** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
	public RoundBackgroundBuilder cornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		drawable.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft});
		return this;
	}

	public RoundBackgroundBuilder setColor(int color) {
		drawable.setColor(color);
		return this;
	}

	public RoundBackgroundBuilder color(int color) {
		return setColor(color);
	}

	public GradientDrawable build() {
		return drawable;
	}

	public void applyTo(View view) {
		if (view != null) {
			view.setBackground(drawable);
		}
	}
}
