// Stand-in for the host app's image transformations for Glide (the host app is not part of this project).
package com.zaltatro.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Drawing shared by the transformations: a centre-cropped square/rect drawn through a shader. */
final class Shapes {
	/**
	 * Paints the source through a centre-cropping shader onto a pooled or new ARGB_8888 bitmap, as
	 * a circle or rounded rectangle, with an optional stroked border.
	 */
	private Shapes() {
	}

	static Bitmap output(BitmapPool pool, int width, int height) {
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return result;
	}

	static Paint shaderPaint(Bitmap source, int width, int height) {
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// With the larger ratio, a 200x100 source into 100x100 gets scale 1 and a shift of -50 in
		// x.
		float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		return paint;
	}

	static Bitmap circle(BitmapPool pool, Bitmap source, int borderColor, float borderWidth) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap result = output(pool, size, size);
		Canvas canvas = new Canvas(result);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, shaderPaint(source, size, size));
		if (borderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(borderColor);
			border.setStrokeWidth(borderWidth);
			canvas.drawCircle(r, r, r - borderWidth / 2f, border);
		}
		return result;
	}

	static Bitmap round(BitmapPool pool, Bitmap source, float rx, float ry, int borderColor, float borderWidth) {
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap result = output(pool, w, h);
		Canvas canvas = new Canvas(result);
		canvas.drawRoundRect(new RectF(0, 0, w, h), rx, ry, shaderPaint(source, w, h));
		if (borderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(borderColor);
			border.setStrokeWidth(borderWidth);
			float half = borderWidth / 2f;
			canvas.drawRoundRect(new RectF(half, half, w - half, h - half), rx, ry, border);
		}
		return result;
	}
}
