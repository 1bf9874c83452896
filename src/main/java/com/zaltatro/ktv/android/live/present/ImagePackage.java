/*
 * Cached bitmaps for one gift key, with load flags and last-use time.
 */
package com.zaltatro.ktv.android.live.present;

import android.graphics.Bitmap;

public class ImagePackage {
	public Bitmap mainImage;
	public Bitmap[] flameAnim ;
	
	public boolean isOnImageLoading;
	public boolean isLoadCompleted;
	
	/**
	 * 图片最后操作的系统时间
	 */
	public long lastUsedTime;
}
