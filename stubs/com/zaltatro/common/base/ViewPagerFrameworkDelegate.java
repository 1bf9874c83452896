// Stand-in for the host app's ViewPagerFrameworkDelegate (the host app is not part of this project).
package com.zaltatro.common.base;

public class ViewPagerFrameworkDelegate {

	public void showMainFragment() {
		
	}

	private boolean gestureEnabled = true;

	public void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
	}

	public boolean isGestureEnabled() {
		return gestureEnabled;
	}
}
