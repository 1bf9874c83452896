package com.zaltatro.ktv.android.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-sided bar ("blood bar"), as in a PK: the share given by {@link #setPercentage(float)} (0 to
 * 1) is filled from the left, the rest shows the right side's bar. The left part is the source
 * ({@link #makeSrc}) cut to the bar's shape ({@link #makeDst}), drawn over the right side
 * ({@link #makeRightBlood}); subclasses change the look by making these bitmaps.
 */
public class BloodView extends View {

	/** Attributes read from the layout: index 0 the left colour, index 1 the right colour. */
	private static final int[] ATTRS = {android.R.attr.colorForeground, android.R.attr.colorBackground};

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Bitmap dstBmp;
	protected Bitmap rightBloodBmp;
	protected Bitmap srcBmp;
	/** The corner radius: half the bar's height. */
	protected float rx;

	private final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private int leftColor = Color.parseColor("#FF5C7C");
	private int rightColor = Color.parseColor("#3FA9F5");
	private float percentage = 0.5f;
	private ValueAnimator animator;

	public BloodView(Context context) {
		this(context, null);
	}

	public BloodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.getResources().obtainAttributes(attrs, ATTRS);
			initStyledAttributes(a);
			a.recycle();
		}
	}

	protected void initStyledAttributes(TypedArray attr) {
		leftColor = attr.getColor(0, leftColor);
		rightColor = attr.getColor(1, rightColor);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The left share, 0 to 1 (values outside are clamped). */
	public void setPercentage(float percentage) {
		if (animator != null) {
			animator.cancel();
		}
		applyPercentage(percentage);
	}

	public float getPercentage() {
		return percentage;
	}

	/**
	 * Moves the left share from {@code from} to {@code to} over {@code duration} ms (at once when
	 * 0); the listener, if any, hears the animation's end.
	 */
	public void startAnim(float from, float to, long duration, Animator.AnimatorListener listener) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(Math.max(0, duration));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyPercentage((Float) animation.getAnimatedValue());
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		applyPercentage(from);
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dstBmp = null;
		rightBloodBmp = null;
		srcBmp = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		rx = h / 2f;
		if (rightBloodBmp == null) {
			rightBloodBmp = makeRightBlood(w, h);
		}
		if (dstBmp == null) {
			dstBmp = makeDst(w, h);
		}
		if (srcBmp == null) {
			srcBmp = makeSrc(w, h);
		}
		canvas.drawBitmap(rightBloodBmp, 0, 0, null);
		int fillWidth = Math.round(w * percentage);
		if (fillWidth <= 0) {
			return;
		}
		int save = canvas.saveLayer(0, 0, w, h, null);
		canvas.clipRect(0, 0, fillWidth, h);
		canvas.drawBitmap(dstBmp, 0, 0, layerPaint);
		layerPaint.setXfermode(srcIn);
		Rect part = new Rect(0, 0, fillWidth, h);
		canvas.drawBitmap(srcBmp, part, part, layerPaint);
		layerPaint.setXfermode(null);
		canvas.restoreToCount(save);
	}

	/** The right side: the whole bar in the right colour. */
	protected Bitmap makeRightBlood(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(rightColor);
		c.drawRoundRect(new RectF(0, 0, width, height), rx, rx, mPaint);
		return bitmap;
	}

	/** The bar's shape, which the left part is cut to. */
	protected Bitmap makeDst(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		c.drawRoundRect(new RectF(0, 0, width, height), rx, rx, p);
		return bitmap;
	}

	/** The left part's fill. */
	protected Bitmap makeSrc(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(leftColor);
		return bitmap;
	}

	private void applyPercentage(float value) {
		if (Float.isNaN(value)) {
			value = 0.5f;
		}
		percentage = Math.max(0f, Math.min(1f, value));
		invalidate();
	}
}
