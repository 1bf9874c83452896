// Stand-in for the host app's SkinBackgroundProvider (the host app is not part of this project).
package com.zaltatro.common.skinpro.provider;

public class SkinBackgroundProvider {

	private static final SkinBackgroundProvider sInstance = new SkinBackgroundProvider();

	public static SkinBackgroundProvider getInstance() {
		return sInstance;
	}

	public android.graphics.Bitmap getBackgroundBitmap() {
		return null;
	}
}
