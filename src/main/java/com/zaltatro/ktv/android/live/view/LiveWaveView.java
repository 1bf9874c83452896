/*
 * Draws a decorative equaliser of translucent white blocks: evenly spaced columns, centred
 * horizontally, each a random stack of small blocks rising from the bottom. onLayout works out how
 * many blocks fit vertically. Every onDraw rolls new random heights, so any redraw changes the
 * picture. start and stop control a loop that invalidates every 320 ms while mIsWave is set.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils2;

import java.util.Random;

public class LiveWaveView extends View {
	
	private int mRowSize;
	private int mRectWidth;
	private int mRectHeight;
	private int mHorSpace;
	private int mVerSpace;
	private Rect mRect;
	private Random mRandom;
	/**
	 * Overwritten with 5 in init and then with a random row count for each column in onDraw, so
	 * its initial value is never drawn.
	 */
	private int startCount = 3;
	private Paint mPaint;
	private boolean mIsWave;
	
	private boolean mFirstClipRect;
	
	public LiveWaveView(Context context) {
		super(context);
		init();
	}

	public LiveWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#26FFFFFF"));
		// Sizes are converted from dp to pixels once, at construction: blocks are 4 wide and 2
		// tall, spaced 3 apart horizontally and 4 apart vertically.
		mRectHeight = NetworkUtils2.dip2px(getContext(), 2);
		mRectWidth = NetworkUtils2.dip2px(getContext(), 4);
		mVerSpace = NetworkUtils2.dip2px(getContext(), 4);
		mHorSpace = NetworkUtils2.dip2px(getContext(), 3);
		
		mRandom = new Random();
		mRect = new Rect();
		startCount = 5;
		mIsWave = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// mRowSize must be above 2 for onDraw to draw columns; otherwise it draws none.
		// With the 2 dp bar and 4 dp spacing, that means a height of at least 3 rows of 6 dp.
		mRowSize = this.getHeight() / (mRectHeight + mVerSpace);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRowSize <= 2) {
			return;
		}
		// Columns are laid out inside the horizontal padding, and the leftover width is split to
		// centre them. At density 1, a width of 100 with no padding fits 100 / 7 = 14 columns
		// using 14*4 + 13*3 = 95. That leaves 5, so the first column starts at 2.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = width / (mRectWidth + mHorSpace);
		int subWidth = width - (mRectWidth * count + (count - 1) * mHorSpace);
		int priWidth = subWidth / 2;
		int priLeft = priWidth + getPaddingLeft();
		mFirstClipRect = true;
		for(int i=0; i < count; i++){
			// Gives each column between 2 and mRowSize - 1 blocks, so it never reaches the full
			// height. The guard above keeps the bound passed to nextInt positive.
			startCount = mRandom.nextInt(mRowSize - 2) + 2;
			drawColumn(canvas, priLeft, startCount);
			priLeft += (mRectWidth + mHorSpace);
		}
	}
	
	private void drawColumn(Canvas canvas, int left, int rowCount){
		
		// Blocks stack upward from the view's bottom edge, one block height plus vertical spacing
		// per step. Bottom padding is not applied.
		int top = this.getHeight();
		for(int i=0; i < rowCount; i++){
			mRect.set(left, top - mRectHeight, left + mRectWidth,  top);
			if(mFirstClipRect){
			}
			canvas.drawRect(mRect, mPaint);
			top -= (mRectHeight + mVerSpace);
			mFirstClipRect = false;
		}
	}

	/**
	 * The first redraw comes 320 ms after start rather than immediately.
	 */
	public void start(){
		mIsWave = true;
		postAnimation();
	}
	
	public void stop(){
		mIsWave = false;
		removeCallbacks(mFrameRunnable);
	}
	
	public boolean isWaving(){
		return mIsWave;
	}
	
	private void postAnimation(){
		// Cancelling first keeps a single frame pending even if start is called repeatedly.
		removeCallbacks(mFrameRunnable);
		postDelayed(mFrameRunnable, 320);
	}
	
	public Runnable mFrameRunnable = new Runnable(){

		@Override
		public void run() {
			
			// Reposts only while mIsWave is set, so stop ends the loop even when a frame is
			// already running.
			LiveWaveView.this.invalidate();
			if(mIsWave){
				postAnimation();
			}
		}};

	@Override
	protected void onDetachedFromWindow() {
		// Removes any pending frame on detach; mIsWave keeps its current value.
		super.onDetachedFromWindow();
		if(mFrameRunnable != null){
			removeCallbacks(mFrameRunnable);
		}
	}
	
	
	
	
}
