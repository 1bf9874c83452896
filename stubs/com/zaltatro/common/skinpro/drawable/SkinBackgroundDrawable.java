// Stand-in for the host app's SkinBackgroundDrawable (the host app is not part of this project).
package com.zaltatro.common.skinpro.drawable;

public class SkinBackgroundDrawable extends android.graphics.drawable.GradientDrawable {

	private int left;
	private int top;
	private int height;

	public SkinBackgroundDrawable() {
	}

	/** The piece of the skin's background behind a view at this window location and of this height. */
	public SkinBackgroundDrawable(int[] location, int height) {
		if (location != null && location.length >= 2) {
			this.left = location[0];
			this.top = location[1];
		}
		this.height = height;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getHeight() {
		return height;
	}
}
