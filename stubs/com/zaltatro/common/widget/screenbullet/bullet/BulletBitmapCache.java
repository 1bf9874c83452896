// Stand-in for the host app's BulletBitmapCache (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.bullet;

public class BulletBitmapCache {

	private static final BulletBitmapCache sInstance = new BulletBitmapCache();

	public static BulletBitmapCache getInstance() {
		return sInstance;
	}

	public android.graphics.Bitmap get(int i) {
		return null;
	}

	public void put(int i, android.graphics.Bitmap bitmap) {
		
	}
}
