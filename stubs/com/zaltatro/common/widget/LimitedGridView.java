// Stand-in for the host app's LimitedGridView (the host app is not part of this project).
package com.zaltatro.common.widget;

public class LimitedGridView extends android.widget.GridView {

	public LimitedGridView(android.content.Context context) {
		super(context);
	}

	public LimitedGridView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitedGridView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void setLayoutParams(Object obj) {
		
	}

	public void setVisibility(int i) {
		
	}
}
