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
	 * Touch sets it to 0.8 or 1, so paintAlpha is 80 or 100; at 80 the manual bitmap is the only
	 * thing drawn.
	 */
	private float alpha = 100;
	protected void onDraw(Canvas canvas) {
		if(srcBitmap!=null){
			int paintAlpha = (int)(alpha*100);
			vPaint.setAlpha(paintAlpha);
			canvas.drawBitmap(srcBitmap, 0, 0, vPaint);
			if(paintAlpha != 100){
				return;
			}
		}
	      super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(getDrawable()!=null){
			// The bitmap is read once, on the first touch, and kept even if the drawable is
			// replaced later.
			if(getDrawable()instanceof GlideBitmapDrawable&&srcBitmap ==null ){
				srcBitmap = ((GlideBitmapDrawable)getDrawable()).getBitmap();
			}else if(getDrawable() instanceof BitmapDrawable&&srcBitmap==null){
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
		return super.onTouchEvent(event);
	}
}
