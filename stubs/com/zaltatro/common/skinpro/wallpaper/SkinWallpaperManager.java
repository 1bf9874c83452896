// Stand-in for the host app's SkinWallpaperManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.wallpaper;

public class SkinWallpaperManager {

	private static final SkinWallpaperManager sInstance = new SkinWallpaperManager();

	public static SkinWallpaperManager getInstance() {
		return sInstance;
	}

	/** The skin's wallpaper picture; the stand-in's default skin has none (null). */
	public android.graphics.Bitmap getWallpaper() {
		return null;
	}
}
