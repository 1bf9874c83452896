// Stand-in for the host app's BlurringView (the host app is not part of this project).
package com.zaltatro.common.widget.blur;

public class BlurringView extends android.view.View {

	public BlurringView(android.content.Context context) {
		super(context);
	}

	public BlurringView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurringView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected com.zaltatro.common.widget.blur.delegate.BlurDelegate createBlurDelegate(android.view.View target, android.util.AttributeSet attrs) {
		return null;
	}

	private android.view.View blurredView;
	private int blurRadius;
	private int overlayColor;

	/** The view shown blurred behind this one. */
	public void setBlurredView(android.view.View blurredView) {
		this.blurredView = blurredView;
		invalidate();
	}

	public void setBlurRadius(int radius) {
		this.blurRadius = radius;
		invalidate();
	}

	private int downsampleFactor = 1;

	/** How much the blurred view is scaled down before blurring; values below 1 count as 1. */
	public void setDownsampleFactor(int factor) {
		this.downsampleFactor = Math.max(1, factor);
		invalidate();
	}

	public void setOverlayColor(int color) {
		this.overlayColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		if (blurredView != null) {
			canvas.drawColor(overlayColor);
		}
	}
}
