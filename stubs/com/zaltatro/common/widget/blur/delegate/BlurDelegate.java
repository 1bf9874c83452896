// Stand-in for the host app's BlurDelegate (the host app is not part of this project).
package com.zaltatro.common.widget.blur.delegate;

public class BlurDelegate {

	/** The view that draws the blur. */
	protected android.view.View view;
	/** The view shown blurred. */
	protected android.view.View mBlurredView;
	protected int mBlurredViewWidth;
	protected int mBlurredViewHeight;
	protected int mDownsampleFactor = 8;
	protected boolean mDownsampleFactorChanged;
	protected int mBlurRadius = 8;
	protected int mOverlayColor;
	protected android.graphics.Bitmap mBitmapToBlur;
	protected android.graphics.Bitmap mBlurredBitmap;
	protected android.graphics.Canvas mBlurringCanvas;
	protected android.renderscript.RenderScript mRenderScript;
	protected android.renderscript.Allocation mBlurInput;
	protected android.renderscript.Allocation mBlurOutput;

	public BlurDelegate() {
	}

	public BlurDelegate(android.view.View view, android.util.AttributeSet attrs) {
		this.view = view;
	}

	public void setBlurredView(android.view.View blurredView) {
		this.mBlurredView = blurredView;
	}

	public void setOverlayColor(int color) {
		this.mOverlayColor = color;
	}

	public void setBlurRadius(int radius) {
		this.mBlurRadius = Math.max(1, radius);
	}

	public void setDownsampleFactor(int factor) {
		int value = Math.max(1, factor);
		if (value != mDownsampleFactor) {
			mDownsampleFactor = value;
			mDownsampleFactorChanged = true;
		}
	}

	/** The stand-in blurs in Java; RenderScript is not used. */
	protected boolean isUsingRenderScript() {
		return false;
	}

	/** Box-blurs mBitmapToBlur into mBlurredBitmap (both the same size). */
	protected void blur() {
		if (mBitmapToBlur == null || mBlurredBitmap == null) {
			return;
		}
		int w = mBitmapToBlur.getWidth();
		int h = mBitmapToBlur.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		mBitmapToBlur.getPixels(in, 0, w, 0, 0, w, h);
		int r = Math.max(1, mBlurRadius / 4);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				for (int dy = -r; dy <= r; dy++) {
					int yy = y + dy;
					if (yy < 0 || yy >= h) {
						continue;
					}
					for (int dx = -r; dx <= r; dx++) {
						int xx = x + dx;
						if (xx < 0 || xx >= w) {
							continue;
						}
						int c = in[yy * w + xx];
						a += c >>> 24;
						rr += (c >> 16) & 0xFF;
						g += (c >> 8) & 0xFF;
						b += c & 0xFF;
						n++;
					}
				}
				out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		mBlurredBitmap.setPixels(out, 0, w, 0, 0, w, h);
	}

	protected boolean prepare() {
		return false;
	}

	public void onDraw(android.graphics.Canvas canvas) {
		
	}
}
