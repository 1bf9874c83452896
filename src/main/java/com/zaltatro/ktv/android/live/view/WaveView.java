/*
 * Draws three bitmap textures over the whole view, each one scrolled sideways by its own amount.
 * createShader runs once from init and wraps the three decoded bitmaps in shaders that repeat
 * horizontally and clamp vertically. Each onDraw pass sets one shader on the shared paint,
 * translates it by its shift ratio times the bitmap width, and fills the view. Callers animate the
 * layers through the three ratio setters, which invalidate only when the value changes. Nothing is
 * drawn until setShowWave(true) has been called and a later redraw happens.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.AppResources;

public class WaveView extends View {
	
	/**
	 * Starts false. The setter does not invalidate, so a change only shows on the next redraw, for
	 * example one triggered by a ratio setter.
	 */
	private boolean mShowWave;
	private Paint mViewPaint;
	private Matrix mShaderMatrix;
	private BitmapShader[] mWaveShaders;
	/**
	 * Both sizes come from the red bitmap only, so the blue and green layers are also shifted in
	 * multiples of the red width.
	 */
	private int bitmapHeight;
	private int bitmapWidth;	
	/**
	 * A fraction of the bitmap width. With a 200px bitmap, 0.5 shifts by 100px, and because tiling
	 * repeats horizontally, 0 and 1 look identical.
	 */
	private float mWaveShiftRatioRed = 0f;
	private float mWaveShiftRatioBlue = 0f;
	private float mWaveShiftRatioGreen = 0f;
	
	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 初始化画笔和着色器
		mShaderMatrix = new Matrix();
		mViewPaint = new Paint();
		mViewPaint.setAntiAlias(true);
		
		createShader();
	}
	
	public float getWaveShiftRatioRed() {
		return mWaveShiftRatioRed;
	}
	
	public void setWaveShiftRatioRed(float waveShiftRatioRed) {
		if (this.mWaveShiftRatioRed != waveShiftRatioRed) {
			this.mWaveShiftRatioRed = waveShiftRatioRed;
			invalidate();
		}
	}
	
	public float getWaveShiftRatioBlue() {
		return mWaveShiftRatioBlue;
	}
	
	public void setWaveShiftRatioBlue(float waveShiftRatioBlue) {
		if (this.mWaveShiftRatioBlue != waveShiftRatioBlue) {
			this.mWaveShiftRatioBlue = waveShiftRatioBlue;
			invalidate();
		}
	}
	
	public float getWaveShiftRatioGreen() {
		return mWaveShiftRatioGreen;
	}
	
	public void setWaveShiftRatioGreen(float waveShiftRatioGreen) {
		if (this.mWaveShiftRatioGreen != waveShiftRatioGreen) {
			this.mWaveShiftRatioGreen = waveShiftRatioGreen;
			invalidate();
		}
	}

	public void setShowWave(boolean showWave) {
		this.mShowWave = showWave;
	}

	private void createShader() {
		Bitmap bitmapRed = BitmapFactory.decodeResource(getResources(), AppResources.Drawable2.wave_red);
		Bitmap bitmapBlue = BitmapFactory.decodeResource(getResources(), AppResources.Drawable2.wave_blue);
		Bitmap bitmapGreen = BitmapFactory.decodeResource(getResources(), AppResources.Drawable2.wave_green);
		
		bitmapHeight = bitmapRed.getHeight();
		bitmapWidth = bitmapRed.getWidth();
		mWaveShaders = new BitmapShader[3];
		
		// REPEAT on x lets any translation wrap around without gaps. CLAMP on y repeats the edge
		// row if the view is taller than the bitmap.
		BitmapShader mWaveShaderRed = new BitmapShader(bitmapRed, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		BitmapShader mWaveShaderBlue = new BitmapShader(bitmapBlue, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		BitmapShader mWaveShaderGreen = new BitmapShader(bitmapGreen, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		
		mWaveShaders[0] = mWaveShaderRed;
		mWaveShaders[1] = mWaveShaderBlue;
		mWaveShaders[2] = mWaveShaderGreen;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShowWave && mWaveShaders != null) {
			// Passes run in red, blue, green order, so each later layer is painted over the
			// earlier ones.
			for (int i = 0; i < 3; i++) {
				if (mWaveShaders[i] != null) {
					mViewPaint.setShader(mWaveShaders[i]);
				}
				if (i == 0) {
					// setTranslate replaces the previous translation instead of adding to it, so
					// each layer's offset depends only on its own ratio.
					mShaderMatrix.setTranslate(mWaveShiftRatioRed * bitmapWidth, 0);	
				} else if(i == 1) {
					mShaderMatrix.setTranslate(mWaveShiftRatioBlue * bitmapWidth, 0);	
				} else {
					mShaderMatrix.setTranslate(mWaveShiftRatioGreen * bitmapWidth, 0);	
				}		
				mWaveShaders[i].setLocalMatrix(mShaderMatrix);
				float borderWidth = 0;
				// With a zero border the rectangle covers the full view bounds.
				canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, mViewPaint);
				
			}
		} else {
			mViewPaint.setShader(null);
		}
	}

}
