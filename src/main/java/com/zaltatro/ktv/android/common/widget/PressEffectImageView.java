/*
 * Dims an ImageView while it is touched by drawing it through a translucent layer. onTouchEvent
 * takes the Bitmap behind a Glide or plain BitmapDrawable and sets alpha on down, move, up and
 * cancel. onDraw uses the layer only once such a bitmap was found and the computed alpha is not
 * 255.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class PressEffectImageView extends ImageView {
    private static final String TAG = "PressImageView";
    public PressEffectImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
      vPaint.setStyle(Paint.Style.STROKE);
    }
    Paint vPaint = new Paint();
	private Bitmap srcBitmap;
	/**
	 * Touch sets it to 0.8 or 1, so paintAlpha is 204 or 255; at 204 the image is drawn through a
	 * translucent layer.
	 */
	private float alpha = 100;
	/**
	 * Without a captured bitmap, or at full alpha, the image draws normally; the layer covers the
	 * visible area, offset by the scroll position.
	 */
	protected void onDraw(Canvas canvas) {
		if(srcBitmap!=null){
			int paintAlpha = (int)(alpha*255);
			if(paintAlpha != 255){
				int saveCount = canvas.saveLayerAlpha(getScrollX(), getScrollY(), getScrollX() + getWidth(),
						getScrollY() + getHeight(), paintAlpha, Canvas.ALL_SAVE_FLAG);
				super.onDraw(canvas);
				canvas.restoreToCount(saveCount);
				return;
			}
		}
	      super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// With no drawable nothing changes; other drawable types leave srcBitmap as it was, so
		// dimming then depends on a bitmap from an earlier touch.
		if(getDrawable()!=null){
			// The bitmap is read again on every touch, so a replaced drawable is picked up.
			if(getDrawable()instanceof GlideBitmapDrawable){
				srcBitmap = ((GlideBitmapDrawable)getDrawable()).getBitmap();
			}else if(getDrawable() instanceof BitmapDrawable){
				srcBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
			}
			final int action = MotionEventCompat.getActionMasked(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			alpha = 0.8f;
			invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				alpha = 0.8f;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				alpha = 1f;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				alpha = 1f;
				invalidate();
				break;
			}
		
		}
		// The super result is returned, so clicks and long presses still work.
		return super.onTouchEvent(event);
	}
}
