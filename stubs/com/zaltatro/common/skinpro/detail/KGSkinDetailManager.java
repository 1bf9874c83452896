// Stand-in for the host app's KGSkinDetailManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.detail;

public class KGSkinDetailManager {

	private static final KGSkinDetailManager sInstance = new KGSkinDetailManager();

	public static KGSkinDetailManager getInstance() {
		return sInstance;
	}

	/** The skin's background picture (the stand-in's one skin has none). */
	public android.graphics.Bitmap getSkinBitmap() {
		return null;
	}
}
