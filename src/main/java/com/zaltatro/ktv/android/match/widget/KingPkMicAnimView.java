/*
 * Draws a microphone bitmap and, while playing, stacks up to three rounded bars on it in a cycle
 * that advances every 250 ms. start resets the frame and posts frameRunnable, which steps the
 * frame from 0 to 3, wraps back to 0 and reposts itself; stop removes it. An optional PlayCallback
 * can block both the per-tick redraw and the bar drawing.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.AppResources;

public class KingPkMicAnimView extends View {
	
	private boolean playing;
	private Bitmap bitmap;
	private Paint paint;
	private int frame = 0;
	/**
	 * Frame values run 0..3, which is four steps, or one second per cycle. Frame 0 shows no bars
	 * and frame 3 shows all three.
	 */
	private final int frameCount = 3;
	private final int frameDelay = 250;
	private RectF rect;
	private PlayCallback playCallback;
	
	private int barWidth;
	private int barHeight;
	private int barGap;
	private int barTop;
	
	/**
	 * Reposts itself on every tick, so it keeps running until stop() or start() removes it.
	 */
	private Runnable frameRunnable = new Runnable() {
		public void run() {
			++frame;
			if(frame > frameCount){
				frame = 0;
			}
			invalidateIfPlaying();
			postDelayed(frameRunnable, frameDelay);
		}
	};

	public KingPkMicAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new RectF();
		bitmap = BitmapFactory.decodeResource(getResources(), AppResources.Drawable2.king_pk_mic);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#FF7C00"));
		barWidth = dpToPx(context, 9);
		barHeight = dpToPx(context, 3.5f);
		barGap = dpToPx(context, 2);
		barTop = dpToPx(context, 18.5f);
	}
	
	public void start(){
		playing = true;
		frame = 0;
		// Removing first keeps repeated start() calls from queueing a second runnable, which would
		// double the speed.
		removeCallbacks(frameRunnable);
		postDelayed(frameRunnable, frameDelay);
		invalidate();
	}
	
	public void stop(){
		playing = false;
		removeCallbacks(frameRunnable);
		invalidate();
	}
	
	protected static int dpToPx(Context mContext, float dp){
		float density = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 3.5dp at density 3 gives 10.5 +
		// 0.5, which truncates to 11.
		return (int)(density * dp + 0.5f);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dimension is capped at the bitmap's size but never enlarged.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (bitmap != null && bitmap.getWidth() > 0) {
            width = width > bitmap.getWidth() ? bitmap.getWidth() : width;
        }
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (bitmap != null && bitmap.getHeight() > 0) {
            height = height > bitmap.getHeight() ? bitmap.getHeight() : height;
        }
        setMeasuredDimension(width, height);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0){
			int width = bitmap.getWidth();
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// 未在播放时只绘制底图后直接返回
			if(!playing || (playCallback != null && !playCallback.isPlay())){
				return;
			}
			// Half the bar height as the corner radius gives the bars semicircular ends.
			int r = barHeight / 2;
			if(frame > 0){
				// Bars are centred on the bitmap width, not the view width. At density 2 the
				// values are top 37, height 7 and gap 4, so the second bar's top is 26 and the
				// third's is 15.
				rect.left = (width - barWidth) / 2;
				rect.top = barTop;
				rect.right = rect.left + barWidth;
				rect.bottom = rect.top + barHeight;
				canvas.drawRoundRect(rect, r, r, paint);
			}
			if(frame > 1){
				rect.top = rect.top - barGap - barHeight;
				rect.bottom = rect.top + barHeight;
				canvas.drawRoundRect(rect, r, r, paint);
			}
			if(frame > 2){
				rect.top = rect.top - barGap - barHeight;
				rect.bottom = rect.top + barHeight;
				canvas.drawRoundRect(rect, r, r, paint);
			}
		}
		super.draw(canvas);
	}
	
	private void invalidateIfPlaying(){
		if(playCallback == null || playCallback.isPlay()){
			// Skips the redraw when the callback reports that nothing is playing.
			super.invalidate();
		}
	}
	
	public void setPlayCallback(PlayCallback playCallback) {
		this.playCallback = playCallback;
	}

	public interface PlayCallback {
		public boolean isPlay();
	}

}
