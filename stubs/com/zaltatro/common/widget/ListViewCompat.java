// Stand-in for the host app's ListViewCompat (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ListViewCompat extends android.widget.ListView {

	public ListViewCompat(android.content.Context context) {
		super(context);
	}

	public ListViewCompat(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
