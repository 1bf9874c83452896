// Stand-in for the host app's SkinManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine;

public class SkinManager {

	private static final SkinManager sInstance = new SkinManager();

	public static SkinManager getInstance() {
		return sInstance;
	}

	public Object getBackground(Object obj) {
		return null;
	}

	public android.graphics.Bitmap getBackgroundBitmap(Object obj) {
		return null;
	}

	public int getBackgroundColor(Object obj) {
		return com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getBackgroundColor(obj);
	}

	public int getColor(Object obj) {
		return com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(obj);
	}

	public android.graphics.ColorFilter getColorFilter(int color) {
		return com.zaltatro.common.skinpro.manager.SkinManager.createColorFilter(color);
	}
}
