// Stand-in for the host app's com.zaltatro.common.imageloader.SkinImageLoader (the host app is not part of this project).
package com.zaltatro.common.imageloader;

public class SkinImageLoader {
	public SkinImageLoader() {
	}

	public static com.zaltatro.common.imageloader.SkinImageLoader getInstance() {
		return INSTANCE;
	}

	public void loadSkinImage(android.widget.ImageView imageView, java.lang.String text, int value) {
	}

	public void loadImage(android.widget.ImageView imageView, int value) {
	}

	private static final SkinImageLoader INSTANCE = new SkinImageLoader();
}
