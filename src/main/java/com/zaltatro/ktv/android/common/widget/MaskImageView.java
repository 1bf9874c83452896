/*
 * When masking is on and the drawable is a bitmap, draws that bitmap scaled to the view's width
 * and tints its non-transparent pixels with maskColor. Otherwise it falls back to plain ImageView
 * drawing. The source bitmap, its scaled copy and the full-size colour layer are cached across
 * draws.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.AttrRes;

/**
 * 可在图片上叠加一层遮罩色的ImageView
 */
public class MaskImageView extends ImageView {

	private Bitmap srcBitmap;
	private Bitmap scaleDstBmp;
	Paint mPaint;

	private Bitmap dstBmp;

	private boolean isMask;

	private int maskColor;

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		isMask = false;

		final TypedArray ta = context.obtainStyledAttributes(attrs,
				AttrRes.Styleable.ktv_ImageView);
		isMask = ta.getBoolean(1, false);
		// Styleable index 1 switches the mask on, and index 0 holds its colour, which defaults to
		// translucent black.
		maskColor = ta.getColor(0, Color.parseColor("#33000000"));
		ta.recycle();
	}

	public void setMask(boolean isMask) {
		this.isMask = isMask;
		invalidate();
	}

	public void resetBitmap() {
		scaleDstBmp = null;
		dstBmp = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final int width = getWidth();
		final int height = getHeight();

		// The bitmap and its scaled copy are taken once and cached. After the image changes,
		// resetBitmap must be called, or the old bitmap keeps being drawn.
		if (getDrawable() instanceof BitmapDrawable && isMask && dstBmp == null) {
			dstBmp = ((BitmapDrawable) getDrawable()).getBitmap();
			scaleDstBmp = BitmapUtil.scaleBitmapToWidth(dstBmp, width);
		}

		// Made only while null, and resetBitmap does not clear it, so it keeps the size of the
		// first draw that had a non-zero size.
		if (isMask && srcBitmap == null && width > 0 && height > 0) {
			srcBitmap = makeSrc(width, height);
		}

		if (isMask && width > 0 && height > 0 && scaleDstBmp != null
				&& srcBitmap != null) {

			// In the offscreen layer, SRC_ATOP blends only with the scaled bitmap, so the mask
			// colour lands just on its pixels and not on whatever lies behind the view.
			int sc = canvas.saveLayer(0, 0, width, height, mPaint,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			canvas.drawBitmap(scaleDstBmp, 0, 0, mPaint);

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			canvas.drawBitmap(srcBitmap, 0, 0, mPaint);
			// Cleared because mPaint is reused for the next layer and the bitmap draw.
			mPaint.setXfermode(null);
			canvas.restoreToCount(sc);
		} else {
			super.onDraw(canvas);
		}

	}

	protected Bitmap makeSrc(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.reset();
		p.setColor(maskColor);
		p.setStyle(Paint.Style.FILL);
		RectF rf = new RectF();
		rf.left = 0;
		rf.top = 0;
		rf.right = w;
		rf.bottom = h;
		c.drawRect(rf, p);
		return bm;
	}
}
