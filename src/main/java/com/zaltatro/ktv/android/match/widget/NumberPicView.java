/*
 * Renders a numeric string as a row of digit images, one per character, laid out left to right.
 * setNum stores the string and requests layout. onMeasure maps the characters to drawable ids and
 * sizes the view to the summed bitmap widths and the tallest bitmap height. onDraw then paints
 * each bitmap, shifting the canvas right after each one. Bitmaps are decoded at construction and
 * cached by resource id.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.zaltatro.ktv.R;

public class NumberPicView extends View {
	private Paint paint;
	// 图片间距，px
	private int spacing;

	// 要显示的数字
	private String number = "0";
	/**
	 * Filled by onMeasure, so nothing is drawn before the first measure.
	 */
	private int[] digitIds = { };
	/**
	 * Position i holds the image for digit i, and buildDigitIds indexes this array by digit value.
	 */
	private int[] digitDrawableIds = { R.drawable.vb, R.drawable.vc, R.drawable.vd, R.drawable.ve, R.drawable.vf, R.drawable.vg,
			R.drawable.vh, R.drawable.vi, R.drawable.vj, R.drawable.vk};

	private SparseArray<Bitmap> bitmapCache;

	public NumberPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NumberPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Zero spacing makes the digit images touch each other.
		spacing = 0;
		bitmapCache = new SparseArray<Bitmap>();
		for (int i = 0; i < digitDrawableIds.length; i++) {
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), digitDrawableIds[i]);
			bitmapCache.put(digitDrawableIds[i], bitmap);
		}
	}

	/**
	 * 设置数字
	 */
	public void setNum(String num) {
		// requestLayout is used because the new digits may change the view's size; onMeasure rebuilds
		// digitIds. invalidate redraws them when the size stays the same.
		this.number = num;
		// 展示图片
		requestLayout();
		invalidate();
	}

	private Bitmap getBitmap(int resId) {
		// Re-decodes and re-caches an image that is missing or was recycled, so drawing never gets
		// a recycled bitmap from the cache.
		Bitmap bitmap = bitmapCache.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmapCache.remove(resId);
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			bitmapCache.put(resId, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each bitmap is drawn at (0, 0) of a canvas that was translated by the widths before it;
		// the translate is skipped after the last one.
		for (int i = 0; i < digitIds.length; i++) {
			final Bitmap bitmap = getBitmap(digitIds[i]);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			if (i < digitIds.length - 1) {
				canvas.translate(bitmap.getWidth() + spacing, 0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rebuilt from the current string on each measure, which is why setNum calls
		// requestLayout.
		digitIds = buildDigitIds();
		int width = 0;
		int height = 0;
		for (int i = 0; i < digitIds.length; i++) {
			Bitmap bitmap = getBitmap(digitIds[i]);
			if (height < bitmap.getHeight()) {
				height = bitmap.getHeight();
			}
			// Width is the sum of the image widths plus spacing between them, e.g. "105" with
			// widths 20, 18 and 20 gives 58; the parent's specs are not consulted.
			width += bitmap.getWidth();
			if (i < digitIds.length - 1) {
				width += spacing;
			}
		}
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 将字符串转换成对应的资源ID
	 */
	private int[] buildDigitIds() {
		// Any non-digit character shows the 0 image, e.g. "1a" appears as "10"; an empty string
		// yields a zero-size view.
		int[] ret = new int[number.length()];
		for (int i = 0; i < number.length(); i++) {
			final char letter = number.charAt(i);
			switch (letter) {
			case '0':
				ret[i] = digitDrawableIds[0];
				break;
			case '1':
				ret[i] = digitDrawableIds[1];
				break;
			case '2':
				ret[i] = digitDrawableIds[2];
				break;
			case '3':
				ret[i] = digitDrawableIds[3];
				break;
			case '4':
				ret[i] = digitDrawableIds[4];
				break;
			case '5':
				ret[i] = digitDrawableIds[5];
				break;
			case '6':
				ret[i] = digitDrawableIds[6];
				break;
			case '7':
				ret[i] = digitDrawableIds[7];
				break;
			case '8':
				ret[i] = digitDrawableIds[8];
				break;
			case '9':
				ret[i] = digitDrawableIds[9];
				break;
			default:
				ret[i] = digitDrawableIds[0];
				break;
			}
		}
		return ret;
	}
}
