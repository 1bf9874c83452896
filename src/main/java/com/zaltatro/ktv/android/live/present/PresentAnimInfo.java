/*
 * Pooled animation state for one queued gift, holding its per-frame rects, current frame and frame
 * counts for the hold and flame phases. recycle resets the other fields and returns the object to
 * the pool for getVoidObject.
 */
package com.zaltatro.ktv.android.live.present;

import android.graphics.RectF;

import java.util.ArrayList;

public class PresentAnimInfo {
	private static ArrayList<PresentAnimInfo> mCache = new ArrayList<PresentAnimInfo>();
	
	public String imgUrl;
	public int key;
	public ArrayList<RectF> points = new ArrayList<RectF>();
	public int position;
	public int count;
	public int spaceFlame = 160;
	public int stayFlame = 3;
	public int flameAnimFlame = 25;
	public boolean isOnImageLoading;
	public String[] flameUrl;
	
	private PresentAnimInfo(){}
	
	public static PresentAnimInfo getVoidObject(){
		return mCache.size()>0?mCache.remove(0):new PresentAnimInfo();
	}
	
	public void recycle(){
		isOnImageLoading = false;
		
		imgUrl = null;
		key = position = count = 0;
		points.clear();
		flameUrl = null;
		mCache.add(this);
	}

	public void setDurationPerFlame(int millionSecond) {
		if(flameUrl==null){
			return;
		}
		spaceFlame = millionSecond/(1000/PresentSurfaceView.FPS);
		// For example, 80 ms per image at 50 FPS gives 4 frames, and 8 images give 32.
		flameAnimFlame = spaceFlame*flameUrl.length+1-1;
	}
}
