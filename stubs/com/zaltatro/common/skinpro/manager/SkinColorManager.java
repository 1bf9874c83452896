// Stand-in for the host app's SkinColorManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.manager;

public class SkinColorManager {

	public static android.graphics.ColorFilter getColorFilter(int i) {
		return SkinManager.createColorFilter(i);
	}

	private static final SkinColorManager sInstance = new SkinColorManager();

	public static SkinColorManager getInstance() {
		return sInstance;
	}

	public void adjustColor(int i) {
		
	}

	public int getColor(Object obj) {
		return SkinManager.defaultColor(obj);
	}
}
