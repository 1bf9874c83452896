/*
 * Holds one flying flower's bitmap, position and progress, and draws it centred on that position.
 * The caller moves it with update. The drawn size is the item size (the bitmap's by default, or
 * the one given to setSize) times a scale that goes from 1 to endScale.
 */
package com.zaltatro.ktv.android.match.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One flying flower: drawn centred on its current point, it shrinks from its full size to the
 * configured scale as the flight goes on. A missing bitmap draws nothing.
 */
public class FlowerItem {

    private final Bitmap bitmap;
    private final float endScale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();
    private int width;
    private int height;
    private float x;
    private float y;
    private float fraction;
    /**
     * Stays false until update is first called; draw does nothing before then.
     */
    private boolean placed;

    public FlowerItem(Bitmap bitmap, float endScale) {
        this.bitmap = bitmap;
        this.endScale = endScale;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void update(float x, float y, float fraction) {
        this.x = x;
        this.y = y;
        this.fraction = fraction;
        placed = true;
    }

    public float getScale() {
        // Scale is linear from 1 at fraction 0 to endScale at fraction 1. For example, endScale
        // 0.5 and fraction 0.5 give 0.75.
        return 1f + (endScale - 1f) * fraction;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || !placed) {
            return;
        }
        float scale = getScale();
        float halfW = width * scale / 2f;
        float halfH = height * scale / 2f;
        bounds.set(x - halfW, y - halfH, x + halfW, y + halfH);
        // A null source rect scales the whole bitmap into bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
