// Stand-in for the host app's SkinBitmapProvider (the host app is not part of this project).
package com.zaltatro.common.skinpro.provider;

public class SkinBitmapProvider {

	private static final SkinBitmapProvider sInstance = new SkinBitmapProvider();

	public static SkinBitmapProvider getInstance() {
		return sInstance;
	}

	public android.graphics.Bitmap getBackgroundBitmap() {
		return null;
	}
}
