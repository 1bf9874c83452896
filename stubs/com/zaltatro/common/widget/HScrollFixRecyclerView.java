// Stand-in for the host app's HScrollFixRecyclerView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class HScrollFixRecyclerView extends android.support.v7.widget.RecyclerView {

	public HScrollFixRecyclerView(android.content.Context context) {
		super(context);
	}

	public HScrollFixRecyclerView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public HScrollFixRecyclerView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDisallowIntercept(boolean b) {
		
	}
}
