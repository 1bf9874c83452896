/*
 * Drawing hooks: a background pass, then one shape per index at a center and radius.
 */
package com.zaltatro.ktv.android.record.view;

import android.graphics.Canvas;

public interface CanvasDrawer {
	public void drawBackground(Canvas canvas);
	public void drawShape(Canvas canvas,float x,float y,float radius,int currentIndex);
}
