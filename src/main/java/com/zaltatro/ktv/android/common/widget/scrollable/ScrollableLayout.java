package com.zaltatro.ktv.android.common.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;

/**
 * A vertical layout that scrolls its header away before its content scrolls (see
 * {@link KtvScrollableLayout}), up to a maximum scroll.
 */
public class ScrollableLayout extends KtvScrollableLayout {

	public ScrollableLayout(Context context) {
		super(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether the layout reacts to drags at all. */
	public void setSense(boolean sense) {
		setDisableScroll(!sense);
	}

	/** Asks the delegate whether the inner content can still scroll, instead of looking at a view. */
	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		getHelper().setCanScrollVerticallyDelegate(delegate);
	}

	/** How far the header may scroll away; 0 keeps it in place. */
	public void setMaxScrollY(int maxScrollY) {
		setMaxY(maxScrollY);
	}
}
