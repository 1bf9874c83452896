// Stand-in for the host app's ColorProgressDrawable (the host app is not part of this project).
package com.zaltatro.common.ui.drawable;

public class ColorProgressDrawable extends android.graphics.drawable.GradientDrawable {

	public void setGrayEnabled(boolean b) {
		
	}
}
