/*
 * Sweeps a diagonal band of white highlights across the view once. The first time the view gets a
 * nonzero size, onSizeChanged builds the gradient, sets the LIGHTEN mode, moves the gradient off
 * to the left and starts a one-second animator. On each update the animator moves the gradient's
 * matrix and invalidates the view. onDraw fills the bounds only after that setup has happened.
 */
package com.zaltatro.ktv.android.match.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 斜向扫光效果的view
 */
public class LightningView extends View {

	private int viewWidth = 0;
	private int viewHeight = 0;
	private float translateX = 0;
	private float translateY = 0;

	private Shader shader;
	private Matrix matrix;
	private Paint paint;
	private Rect bounds;
	private ValueAnimator animator;

	private boolean active = false;

	public LightningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LightningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bounds = new Rect();
		paint = new Paint();
		createAnimator();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the size from the last layout; onSizeChanged sets the bounds again from the new
		// width and height.
		bounds.set(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// viewWidth stays nonzero after the first setup, so later size changes keep the original
		// gradient.
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			if (viewWidth > 0) {
				// The gradient runs from the top left to (w/2, h). It is transparent before 0.2,
				// has translucent white peaks at 0.35 and 0.7, and is transparent between them and
				// at the end.
				shader = new LinearGradient(0, 0, viewWidth / 2, viewHeight,
						new int[] { 0x00ffffff, 0x73ffffff, 0x00ffffff, 0x99ffffff, 0x00ffffff },
						new float[] { 0.2F, 0.35F, 0.5F, 0.7F, 1 },
						Shader.TileMode.CLAMP);
				paint.setShader(shader);
				// LIGHTEN keeps the brighter of source and destination in each channel, so the
				// band can only brighten what is underneath it.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
				matrix = new Matrix();
				matrix.setTranslate(viewWidth * -2, viewHeight);
				shader.setLocalMatrix(matrix);
				bounds.set(0, 0, w, h);
				active = true;
				animator.start();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (active && matrix != null) {
			canvas.drawRect(bounds, paint);
		}
	}

	private void createAnimator() {
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				
				float value = (Float)animator.getAnimatedValue();
				// Moves x from -2w to +2w and y from 0 to h. For w=100 and h=50, a value of 0.5
				// gives a translation of (0, 25).
				translateX = (viewWidth * 4 * value) - viewWidth * 2;
				translateY = (value * viewHeight);
				if (matrix != null) {
					matrix.setTranslate(translateX, translateY);
				}
				if (shader != null) {
					shader.setLocalMatrix(matrix);
				}
				invalidate();
			}
		});
	}
}
