/*
 * Draws its bitmap center-cropped into a path that has 10 dp radii on two opposite corners and 2
 * dp on the other two, optionally covered by a translucent mask. Every image setter rebuilds the
 * BitmapShader, onLayout rebuilds the path for the current size, and onDraw fills that path with
 * the shader. Drawables that are not a BitmapDrawable fall back to ImageView's own drawing.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.AttrRes;

public class ClueImageView extends ImageView {
	private boolean mask = false;
	private int maskColor;
	
	private BitmapShader shader;
	private Matrix matrix;
	
	private Path clipPath;
	private int cornerRadius;
	private int innerRadius;
	private Paint paint;

	public ClueImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta=context.obtainStyledAttributes(attrs,AttrRes.Styleable.ktv_ImageView);
		// Styleable index 1 holds the mask flag and index 0 holds its color, which defaults to
		// translucent black.
		this.mask = ta.getBoolean(1, false);
		this.maskColor=ta.getColor(0, Color.parseColor("#33000000"));
		ta.recycle();
		clipPath = new Path();
		matrix = new Matrix();
		
		cornerRadius = NetworkUtils2.dpToPx(context, 10);
		innerRadius = NetworkUtils2.dpToPx(context, 2);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	public void refresh() {
	}
	public void setMask(boolean mask) {
		this.mask = mask;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (shader == null || getDrawable() == null || !(getDrawable() instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		
		updateShaderMatrix();
		// An opaque paint color keeps the shader from being faded by the paint's alpha.
		paint.setColor(Color.BLACK);
		paint.setShader(shader);
		
		canvas.drawPath(clipPath, paint);
		
		// The shader is cleared so that the mask pass below fills the same path with a plain
		// color.
		paint.setShader(null);
		
		if(mask){
			paint.setColor(maskColor);
			canvas.drawPath(clipPath, paint);
		}
		
	}
	
	/**
	 * Scales by the larger of the two view-to-bitmap ratios so the bitmap covers the view, then
	 * centers it. Example: a 50x100 bitmap in a 100x100 view gives scale 2. The steps shift x by
	 * 25, move by -50, scale, and move back by 50, so the bitmap lands at x 0 to 100 and y -50 to
	 * 150.
	 */
	private void updateShaderMatrix() {
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap(); 
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float percent = (imgWidth > 0 && imgHeight > 0) ? 
				Math.max(viewWidth * 1.0f / imgWidth, viewHeight * 1.0f / imgHeight) : 1f;
		// A zero-sized view would give scale 0, which is replaced by 1.
		if (percent == 0) percent = 1.0f;
		
		matrix.reset();
		matrix.preTranslate(-(imgWidth - viewWidth) / 2, -(imgHeight - viewHeight) / 2);
		matrix.preTranslate(-viewWidth/2, -viewHeight/2);
		matrix.postScale(percent, percent);
		matrix.postTranslate(viewWidth/2, viewHeight/2);
		
		shader.setLocalMatrix(matrix);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		RectF rect = new RectF();
		// The path is inset by 1 px on each side. It uses 0-based view coordinates, not the layout
		// coordinates.
		rect.set(1, 1, right - left - 1, bottom - top - 1);
		clipPath.reset();
		// Radii pairs run top-left, top-right, bottom-right, bottom-left, so top-left and
		// bottom-right get the large radius.
		clipPath.addRoundRect(rect, new float[]{cornerRadius, cornerRadius, innerRadius, innerRadius, cornerRadius, cornerRadius, innerRadius, innerRadius}, Path.Direction.CCW);
		clipPath.close();
	}
	
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateShader();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateShader();
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateShader();
	}
	
	private void updateShader() {
		if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable)) {
			shader = null;
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap(); 
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}
}
