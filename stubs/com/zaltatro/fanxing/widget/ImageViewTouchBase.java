// Stand-in for the host app's com.zaltatro.fanxing.widget.ImageViewTouchBase (the host app is not part of this project).
package com.zaltatro.fanxing.widget;

public class ImageViewTouchBase {
	public static class DisplayType {
		public static final int FIT_TO_SCREEN = 1;
	}
}
