/*
 * Draws through three matrices. baseMatrix fits and centres the drawable in the view, suppMatrix
 * holds the user's zoom and pan on top of it, and displayMatrix is their product, which is set as
 * the image matrix. Gestures change only suppMatrix, and every change goes through applyMatrix,
 * which pulls the image back against the view edges. A new drawable clears suppMatrix and rebuilds
 * baseMatrix; a size change only rebuilds baseMatrix.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.zaltatro.fanxing.widget.ImageViewTouchBase;

/**
 * A full-screen photo view: the image is fitted to the screen, zooms with two fingers (1x to 4x)
 * or a double tap, and pans while zoomed. A single tap and every change of the shown image are
 * reported to the listeners.
 */
public class ImageViewTouch extends ImageView {

	public interface ViewChangeListener {
		void onViewChange();
	}

	public interface SingleTapListener {
		void onSingleTap();
	}

	/**
	 * Relative to the fitted image, as is DOUBLE_TAP_SCALE, because the scale is read from
	 * suppMatrix.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array reused by each getScale call.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private int displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
	private ViewChangeListener viewChangeListener;
	private SingleTapListener singleTapListener;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// ImageView applies setImageMatrix only in MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap on a zoomed image returns it to the fitted view; otherwise it zooms
				// to 2x around the tapped point.
				if (getScale() > 1f) {
					suppMatrix.reset();
					applyMatrix();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					// Scroll distances are the previous position minus the current one, so they
					// are negated to move the image with the finger. Panning is allowed only while
					// zoomed.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	/** How the image is laid out; only fitting to the screen is supported. */
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
		resetBaseMatrix();
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setViewChangeListener(ViewChangeListener listener) {
		this.viewChangeListener = listener;
	}

	public void setSingleTapListener(SingleTapListener listener) {
		this.singleTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may call setImageDrawable before this class's field initializers
		// have run, when suppMatrix is still null.
		if (suppMatrix != null) {
			suppMatrix.reset();
			resetBaseMatrix();
			if (drawable != null && viewChangeListener != null) {
				viewChangeListener.onViewChange();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// The tap and scroll detector is skipped during a pinch, so a two-finger move is not also
		// taken as a pan. Returning true keeps the rest of the gesture coming to this view.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** The zoom on top of the fitted image (1 = fitted). */
	public float getScale() {
		suppMatrix.getValues(values);
		// Only the X scale is read, because zoomBy always scales both axes by the same factor.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// The factor is clamped so that the result stays in 1..4. At 3x, a pinch factor of 1.5
		// would give 4.5, so the factor becomes 4/3 and the scale lands on exactly 4.
		float target = getScale() * factor;
		if (target < 1f) {
			factor = 1f / getScale();
		} else if (target > MAX_SCALE) {
			factor = MAX_SCALE / getScale();
		}
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void resetBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		baseMatrix.reset();
		// Before layout (zero size), or for a drawable with no intrinsic size, the base matrix
		// stays identity. Example: a 2000x1000 image in a 1080x1920 view gives scale min(0.54,
		// 1.92) = 0.54, so the image is 1080x540 and is shifted down by (1920-540)/2 = 690.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = Math.min(vw / dw, vh / dh);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	/** Keeps the zoomed image on screen and centred where it is smaller than the view. */
	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's bounds to where they fall on screen under the combined matrix.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			displayMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			int vw = getWidth();
			int vh = getHeight();
			// On each axis, an image smaller than the view is centred. A larger image has any gap
			// at its edge closed: with left at 30 and a width above the view's, dx is -30.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			if (dx != 0 || dy != 0) {
				// The correction goes into suppMatrix so that it persists for the next gesture,
				// and the display matrix is then rebuilt from it.
				suppMatrix.postTranslate(dx, dy);
				displayMatrix.set(baseMatrix);
				displayMatrix.postConcat(suppMatrix);
			}
		}
		setImageMatrix(displayMatrix);
	}
}
