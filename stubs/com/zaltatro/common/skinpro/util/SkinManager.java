// Stand-in for the host app's SkinManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinManager {

	public static android.graphics.ColorFilter getColorFilter(int color) {
		return com.zaltatro.common.skinpro.manager.SkinManager.createColorFilter(color);
	}

	private static final SkinManager sInstance = new SkinManager();

	public static SkinManager getInstance() {
		return sInstance;
	}

	public static void init() {
		
	}
}
