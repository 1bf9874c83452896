// Stand-in for the host app's SeekProgressDrawable (the host app is not part of this project).
package com.zaltatro.common.skin.drawable;

public class SeekProgressDrawable extends android.graphics.drawable.GradientDrawable {

	public void setMarkPosition(float f) {
		
	}

	public void setMarkVisible(boolean b) {
		
	}
}
