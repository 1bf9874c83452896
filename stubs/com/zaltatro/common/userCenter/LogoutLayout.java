// Stand-in for the host app's com.zaltatro.common.userCenter.LogoutLayout (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class LogoutLayout extends android.widget.LinearLayout {
	public LogoutLayout(android.content.Context context) {
		super(context);
	}

	public LogoutLayout(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public LogoutLayout(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setCurFragment(java.lang.Object obj) {
	}
}
