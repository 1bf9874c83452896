// Stand-in for the host app's rounded background builder (the host app is not part of this project).
package com.zaltatro.common.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Builds a solid rounded-rectangle background and sets it on a view. */
public class BackgroundBuilder {

	private final GradientDrawable drawable = new GradientDrawable();

	public static BackgroundBuilder create() {
		return new BackgroundBuilder();
	}

	public BackgroundBuilder setCorner(float radius) {
		drawable.setCornerRadius(radius);
		return this;
	}

	public BackgroundBuilder setCornerRadius(float radius) {
		return setCorner(radius);
	}

	/** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
	public BackgroundBuilder cornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		drawable.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft});
		return this;
	}

	public BackgroundBuilder setColor(int color) {
		drawable.setColor(color);
		return this;
	}

	public BackgroundBuilder color(int color) {
		return setColor(color);
	}

	public void into(View view) {
		applyTo(view);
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
