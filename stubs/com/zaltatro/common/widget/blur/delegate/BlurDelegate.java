// Stand-in for the host app's BlurDelegate (the host app is not part of this project).
package com.zaltatro.common.widget.blur.delegate;

public class BlurDelegate {

	protected boolean prepare() {
		return false;
	}

	public void onDraw(android.graphics.Canvas canvas) {
		
	}
}
