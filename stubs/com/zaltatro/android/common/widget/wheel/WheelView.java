// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.WheelView (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

/**
 * A wheel of items: it keeps the current item and tells its changing listeners when it moves
 * (the stand-in draws no wheel).
 */
public class WheelView extends android.view.View {
	public android.graphics.drawable.Drawable wheelDrawable;

	private final java.util.List<OnWheelChangedListener> changingListeners = new java.util.ArrayList<OnWheelChangedListener>();
	private final java.util.List<OnWheelScrollListener> scrollingListeners = new java.util.ArrayList<OnWheelScrollListener>();
	private java.lang.Object viewAdapter;
	private int visibleItems;
	private int currentItem;

	public WheelView(android.content.Context context) {
		super(context);
	}

	public WheelView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public WheelView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setBackgroundResource(java.lang.Object obj) {
		if (obj instanceof Integer) {
			setBackgroundResource(((Integer) obj).intValue());
		}
	}

	public void setViewAdapter(java.lang.Object obj) {
		this.viewAdapter = obj;
		invalidate();
	}

	public void setVisibleItems(int value) {
		this.visibleItems = value;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(java.lang.Object obj) {
		if (obj instanceof OnWheelScrollListener) {
			scrollingListeners.add((OnWheelScrollListener) obj);
		}
	}

	public void addChangingListener(java.lang.Object obj) {
		if (obj instanceof OnWheelChangedListener) {
			changingListeners.add((OnWheelChangedListener) obj);
		}
	}

	public void invalidateWheel(boolean flag) {
		invalidate();
	}

	public void setCurrentItem(int value) {
		int old = currentItem;
		this.currentItem = value;
		if (old != value) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, value);
			}
		}
		invalidate();
	}
}
