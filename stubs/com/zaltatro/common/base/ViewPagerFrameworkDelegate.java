// Stand-in for the host app's ViewPagerFrameworkDelegate (the host app is not part of this project).
package com.zaltatro.common.base;

public class ViewPagerFrameworkDelegate {

	public void showMainFragment() {
		
	}
}
