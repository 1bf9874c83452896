/*
 * Draws three circles in a row and fills them with a foreground color up to a clip edge, showing a
 * countdown of at most 3000 ms that callers drive through refresh. refreshConfig sets the paint
 * colors and the circle centers whenever the size or config changes. refresh turns the remaining
 * time into a clip rectangle and a visibility. onDraw paints background circles, then the same
 * circles in the foreground color clipped to that rectangle. In reversal mode only the first few
 * circles are drawn, and every visibility change is passed to the optional listener.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;

/**
 * 三个圆点的倒计时指示控件
 */
public class KtvThreePointView extends View {
	private int backPointColor = 0xffffffff;
	private int forePointColor = 0xffffff00;
	private int pointSize = 20;
	private Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int reversalCountDownShowPointNum = 3;
	private boolean isReversalCountDown;
	private Point[] points = new Point[]{new Point(0, 0), new Point(0, 0), new Point(0, 0)};

	public void setReversalCountDown(boolean reversalCountDown) {
		isReversalCountDown = reversalCountDown;
	}

	private OnVisibilityChanged onVisibilityChanged;

	public void setOnVisibilityChanged(OnVisibilityChanged onVisibilityChanged) {
		this.onVisibilityChanged = onVisibilityChanged;
	}

	public KtvThreePointView(Context context) {
		this(context, null);
	}

	public KtvThreePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvThreePointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The constructor replaces the field defaults: the diameter becomes 10 dip and the
		// foreground color comes from a resource.
		pointSize = DisplayUtils.dipToPx(context, 10.0F);
		backPointColor = 0xffffffff;
		forePointColor = getResources().getColor(ResourceIds.color.ktv_point_foreground);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		// With wrap_content or no limit, the view is six diameters wide and one diameter tall; an
		// exact spec is used as given.
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
			result = pointSize * 6;
		} else {
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
			result = pointSize;
		} else {
			result = specSize;
		}
		return result;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshConfig();
	}

	private void refreshConfig() {
		backPaint.setColor(backPointColor);
		forePaint.setColor(forePointColor);
		int w = getWidth();
		int h = getHeight();
		// Centers are only computed once the view has a positive size; until then cx and cy stay 0
		// and refresh builds its clip around the origin.
		if (w > 0 && h > 0) {
			cx = w / 2;
			cy = h / 2;
			
			for (int i = 0; i < points.length; i++) {
				// The offsets are -2, 0 and +2 diameters, so the circles sit one diameter apart
				// edge to edge; with pointSize 20 and width 120, the x values are 20, 60 and 100.
				points[i].x = cx + (2 * i - 2) * pointSize;
				points[i].y = cy;
			}
		}
		invalidate();
	}
	
	/**
	 * 运行时动态设置pointSize = 2*r，以及三点颜色
	 * @param pointSize 直径，屏幕px
	 * @param backPointColor
	 * @param forePointColor
	 */
	public void config(int pointSize, int backPointColor, int forePointColor) {
		// requestLayout is needed because the measured size depends on pointSize; the colors-only
		// overload skips it.
		this.pointSize = pointSize;
		this.backPointColor = backPointColor;
		this.forePointColor = forePointColor;
		refreshConfig();
		requestLayout();
	}
	
	/**
     * 运行时动态设置三点颜色
     * @param backPointColor
     * @param forePointColor
     */
    public void config(int backPointColor, int forePointColor) {
        this.backPointColor = backPointColor;
        this.forePointColor = forePointColor;
        refreshConfig();
    }
    
	/**
	 * 运行时动态设置pointSize = 2*r
	 * @param pointSize 直径，屏幕px
	 */
	public void config(int pointSize) {
		this.pointSize = pointSize;
		refreshConfig();
		requestLayout();
	}
	
	private Rect clipRect = new Rect();
	
	private int cx = 0;
	private int cy = 0;
	
	public void refresh(long remain) {
		// A negative remaining time hides the view and keeps the previous clip rectangle.
		if (remain < 0) {
			setVisibility(View.INVISIBLE);
			return;
		}
		if (remain > 3000) {
			remain = 3000;
		}
		
		// The clip starts half a diameter left of the first circle's left edge, 2.5 diameters left
		// of the center.
		int l = (int) (cx - pointSize * 2.5);
		
		int t = (int) (cy - 0.5 * pointSize);

		// The right edge grows linearly to six diameters at 3000 ms; with pointSize 20, cx 60 and
		// remain 1500, the clip spans 10 to 70, which covers the first two circles.
		int r = (int) (l + pointSize * 6 * remain / 3000f);
		int b = (int) (cy + 0.5 * pointSize);
		clipRect.set(l, t, r, b);

		// Any remaining time of 3000 or more, since larger values are clamped above, hides the
		// view.
		if (remain >= 3000) {
			setVisibility(View.INVISIBLE);
		} else {
			if (isReversalCountDown) {
				// For example, remain 1500 falls in the second band and shows two circles.
				if (remain <= 1000) {
					reversalCountDownShowPointNum = 1;
				} else if (remain <= 2000) {
					reversalCountDownShowPointNum = 2;
				} else {
					reversalCountDownShowPointNum = 3;
				}
			}
			setVisibility(View.VISIBLE);
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isReversalCountDown) {
			for (int i = 0; i < points.length; i++) {
				canvas.drawCircle(points[i].x, points[i].y, pointSize / 2, backPaint);
			}
			
			canvas.save();
			canvas.clipRect(clipRect);
			for (int i = 0; i < points.length; i++) {
				canvas.drawCircle(points[i].x, points[i].y, pointSize / 2, forePaint);
			}
			canvas.restore();
		} else {
			// Out-of-range counts fall back to drawing all circles.
			if (reversalCountDownShowPointNum > points.length || reversalCountDownShowPointNum < 0) {
				reversalCountDownShowPointNum = points.length;
			}
			for (int i = 0; i < reversalCountDownShowPointNum; i++) {
				canvas.drawCircle(points[i].x, points[i].y, pointSize / 2, backPaint);
			}

			canvas.save();
			canvas.clipRect(clipRect);
			for (int i = 0; i < reversalCountDownShowPointNum; i++) {
				canvas.drawCircle(points[i].x, points[i].y, pointSize / 2, forePaint);
			}
			canvas.restore();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The listener is optional and receives only the new visibility value.
		if (onVisibilityChanged != null) {
			onVisibilityChanged.onVisibilityChanged(visibility);
		}
	}
	
	public interface OnVisibilityChanged {
		void onVisibilityChanged(int visibility);
	}
}
