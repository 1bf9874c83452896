// Stand-in for the host app's com.zaltatro.common.share.model.WatermarkInfo (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class WatermarkInfo {
	public int getResId() {
		return 0;
	}

	public android.graphics.Rect getX() {
		return null;
	}

	public android.graphics.RectF getY() {
		return null;
	}
}
