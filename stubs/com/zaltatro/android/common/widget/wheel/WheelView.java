// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.WheelView (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public class WheelView {
	public android.graphics.drawable.Drawable wheelDrawable;

	public WheelView() {
	}

	public WheelView(android.content.Context context) {
	}

	public WheelView(android.content.Context context, android.util.AttributeSet attributeSet) {
	}

	public WheelView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
	}

	private int currentItem;

	public void setBackgroundResource(java.lang.Object obj) {
	}

	public void setViewAdapter(java.lang.Object obj) {
	}

	public void setVisibleItems(int value) {
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(java.lang.Object obj) {
	}

	public void addChangingListener(java.lang.Object obj) {
	}

	public void invalidateWheel(boolean flag) {
	}

	public void setCurrentItem(int value) {
		this.currentItem = value;
	}
}
