/*
 * Draws a progress curve: a quadratic Bézier from the bottom-left corner to the top-right corner,
 * sampled into 101 points keyed 0 to 100 and drawn as a faint polyline. A yellow overlay covers
 * the points up to an animated index. On the first draw with a non-zero size, onDraw builds the
 * sample points. On every draw it then reads the animator's current integer, rebuilds both paths,
 * finds the points for the moving index and the two marker indexes, and draws dots there. Finally
 * it reports those three points to the listener. Marker indexes set before the points exist are
 * matched on the next draw.
 */
package com.zaltatro.ktv.android.match.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;

import java.util.Map;
import java.util.TreeMap;

public class LevelDiagramView extends View {
	
	/**
	 * Receives the moving point and the two marker points after every draw, and also when a
	 * setShowValueIndex call matches a key.
	 */
	private OnPointsChangedListener listener;
	// 动画索引
	private int moveIndex = -1;
	/**
	 * Created by the first startAnimation call and reused by every later call.
	 */
	private ValueAnimator moveAnimator;

	// 画笔相关属性
	private int normalColor = Color.parseColor("#ffffff");
	private int activeColor = Color.parseColor("#FFCE00");
	private int viewWidth;
	/**
	 * Null until updateDashEffect runs with a known width; while null, both paths use cornerEffect
	 * instead.
	 */
	private DashPathEffect dashEffect;
	// 当前要用小圓點亮显示的点
	private int showIndex2 = -1;
	private int showIndex3 = -1;
	/**
	 * These arrays are the same objects stored as values in curvePoints, each {x, y} in px.
	 */
	float[] currentPoint = null;
	float[] indexPoint2 = null;
	float[] indexPoint3 = null;
	// 贝塞尔曲线起点、控制点、终点
	float curveStartX, curveStartY;
	float curveCtrlX, curveCtrlY;
	float curveEndX, curveEndY;
	// 画笔
	Paint curveStrokePaint;
	int strokeWidth;
	private Path curvePath;
	private PathEffect cornerEffect;
	// 已走过部分的画笔和路径
	private Paint progressPaint;
	private Path progressPath;
	/**
	 * Keys are the sample indexes 0f to 100f. TreeMap iterates them in ascending order, so key 0
	 * comes first and the moveTo for a path always precedes its lineTo calls.
	 */
	private TreeMap<Float, float[]> curvePoints = new TreeMap<Float, float[]>();

	// 小圓點相关画笔、半径
	Paint dotPaint;
	float dotRadius;
	Paint highlightPaint;
	float highlightRadius;

	public LevelDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化画笔1，画曲线
		strokeWidth = dpToPx(context, 2);

		curveStrokePaint = new Paint();
		curveStrokePaint.setStyle(Paint.Style.STROKE);
		curveStrokePaint.setAntiAlias(true);
		curveStrokePaint.setColor(Color.parseColor("#4DFFFFFF"));
		curveStrokePaint.setStrokeWidth(strokeWidth);
		curvePath = new Path();
		// The 10 px corner radius rounds the joints between the 100 straight segments of the
		// sampled curve.
		cornerEffect = new CornerPathEffect(10);

		// 画已走过部分的曲线
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.parseColor("#FFCE00"));
		progressPaint.setStrokeWidth(strokeWidth);
		progressPath = new Path();

		// 初始化画笔2用于画背景小圓點
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(normalColor);
		dotRadius = dpToPx(context, 3.5f);

		// 初始化画笔3 点
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(activeColor);
		highlightPaint.setStrokeWidth(strokeWidth);
		highlightRadius = dpToPx(context, 7f);

	}

	/** 设置要显示圓點的index */
	public void setShowValueIndex2(int index) {
		// Before the first draw curvePoints is empty, so nothing matches here and onDraw resolves
		// the point later. An index outside 0..100 is stored but never matches, and the listener
		// is told only on a match.
		this.showIndex2 = index;
		for (Map.Entry<Float, float[]> entry : curvePoints.entrySet()) {
			float i = entry.getKey();
			float[] point = entry.getValue();
			if (i == index) {
				indexPoint2 = point;
				if (listener != null) {
					listener.onPointsChanged(currentPoint, indexPoint2, indexPoint3);
				}
				break;
			}
		}
	}

	/**
	 * Radius of the small dots in px (3.5dp).
	 */
	public float getSmallCircularradius() {
		return dotRadius;
	}

	/** 设置要显示圓點的index */
	public void setShowValueIndex3(int index) {
		// Same matching as the second marker; the listener gets the updated point only when a key
		// equals the index.
		this.showIndex3 = index;
		for (Map.Entry<Float, float[]> entry : curvePoints.entrySet()) {
			float i = entry.getKey();
			float[] point = entry.getValue();
			if (i == index) {
				indexPoint3 = point;
				if (listener != null) {
					listener.onPointsChanged(currentPoint, indexPoint2, indexPoint3);
				}
				break;
			}
		}
	}

	public void startAnimation(int index, int duration, AnimatorListenerAdapter adapter) {
		// Only transient, because onDraw replaces moveIndex with the animator's current value.
		moveIndex = index;
		if (moveAnimator == null) {
			// The end value and adapter come from the first call only; later calls just set the
			// duration and restart. For example, a first call with 60 and a second with 80 both
			// animate 0 to 60.
			moveAnimator = ValueAnimator.ofInt(0, index);
			moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// Each animation frame only invalidates; onDraw reads the animated value
					// itself.
					invalidate();
				}
			});
			if(adapter != null){
				moveAnimator.addListener(adapter);
			}
		}
		moveAnimator.setDuration(duration);
		moveAnimator.start();
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		setMeasuredDimension(measureWidth(wSpec), measureHeight(hSpec));
	}

	/**
	 * 根据{@code measureSpec}测量View的高度
	 * 
	 * @param measureSpec
	 * @return View的高度值 px
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// Only EXACTLY takes the spec size; AT_MOST computes min(0, size) = 0, and UNSPECIFIED
		// also stays 0, so wrap_content yields just the padding. Padding is added even for an
		// exact size, e.g. 100 px exact with 5 px top and bottom gives 110.
		int result = 0;
		switch (mode) {
		case MeasureSpec.EXACTLY: // FILL_PARENT match_parent 或者精确数值（如12dp）
			result = size;
			break;
		default:
			break;
		}
		if (mode == MeasureSpec.AT_MOST) { // WRAP_CONTENT
			result = Math.min(result, size);
		}
		return result + getPaddingTop() + getPaddingBottom();

	}

	/**
	 * 根据{@code measureSpec}测量View的宽度
	 * 
	 * @param measureSpec
	 * @return View的宽度值 px
	 */
	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// Same rule as measureHeight, applied to the width with left and right padding.
		int result = 0;
		switch (mode) {
		case MeasureSpec.EXACTLY: // FILL_PARENT match_parent 或者精确数值（如12dp）
			result = size;
			break;
		default:
			break;
		}
		if (mode == MeasureSpec.AT_MOST) { // WRAP_CONTENT
			result = Math.min(result, size);
		}
		return result + getPaddingLeft() + getPaddingRight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		if (width > 0 && height > 0) {
			viewWidth = width;
			// buildCurve computes points only while curvePoints is empty, so a later size change
			// does not reshape the curve.
			buildCurve(width, height);
		}
		moveIndex = moveAnimator != null ? (Integer) (moveAnimator.getAnimatedValue()) : -1;
		Log.d("LevelDiagramView", "moveIndex:" + moveIndex + " width:" + width + " height:" + height);
		// Both paths are rebuilt from scratch each frame, so the previous frame's segments must be
		// cleared first.
		curvePath.reset();
		progressPath.reset();

		for (Map.Entry<Float, float[]> entry : curvePoints.entrySet()) {
			float i = entry.getKey();
			float[] point = entry.getValue();
			if (i == 0) {
				curvePath.moveTo(point[0], point[1]);
			} else {
				curvePath.lineTo(point[0], point[1]);
			}

			// The overlay holds points 0..moveIndex, e.g. moveIndex 40 gives 41 points and 40
			// segments.
			if (moveIndex > -1 && i <= moveIndex) {
				if (i == 0) {
					progressPath.moveTo(point[0], point[1]);
				} else {
					progressPath.lineTo(point[0], point[1]);
				}
			}

			// Updated only on a match; with moveIndex -1 the previous currentPoint, possibly null,
			// is kept.
			if (i == moveIndex) {
				currentPoint = point;
			}

			if (i == showIndex2) {
				indexPoint2 = point;
			}
			if (i == showIndex3) {
				indexPoint3 = point;
			}
			
			// The start dot sits at (dotRadius, height - dotRadius), which is the curve's point 0,
			// and turns active once progress moves past 0.
			if (i == 0) {
				if(moveIndex > 0){
					dotPaint.setColor(activeColor);
				} else {
					dotPaint.setColor(normalColor);
				}
				canvas.drawCircle(dotRadius, height - dotRadius, dotRadius, dotPaint);
			}

		}

		if (dashEffect == null) {
			curveStrokePaint.setPathEffect(cornerEffect);
			progressPaint.setPathEffect(cornerEffect);
		} else {
			curveStrokePaint.setPathEffect(dashEffect);
			progressPaint.setPathEffect(dashEffect);
		}
		canvas.drawPath(curvePath, curveStrokePaint);
		canvas.drawPath(progressPath, progressPaint);

		if (indexPoint2 != null) {
			// A marker turns active once the moving index has reached it, e.g. moveIndex 50 with
			// showIndex2 50 is active.
			if (moveIndex >= showIndex2) {
				dotPaint.setColor(activeColor);
			} else {
				dotPaint.setColor(normalColor);
			}
			canvas.drawCircle(indexPoint2[0], indexPoint2[1], dotRadius, dotPaint);
		}
		
		if (indexPoint3 != null) {
			if (moveIndex >= showIndex3) {
				dotPaint.setColor(activeColor);
			} else {
				dotPaint.setColor(normalColor);
			}
			canvas.drawCircle(indexPoint3[0], indexPoint3[1], dotRadius, dotPaint);
		}
		dotPaint.setColor(normalColor);
		// The end dot at the top-right matches point 100 and is always drawn in the normal color.
		canvas.drawCircle(width - dotRadius, dotRadius, dotRadius, dotPaint);

		if (currentPoint != null) {
			final float x = currentPoint[0];
			final float y = currentPoint[1];
			// The current position is a larger yellow disc with a small white dot drawn on top of
			// it.
			canvas.drawCircle(x, y, highlightRadius, highlightPaint);
			dotPaint.setColor(normalColor);
			canvas.drawCircle(x, y, dotRadius, dotPaint);
		}

		if (listener != null) {
			listener.onPointsChanged(currentPoint, indexPoint2, indexPoint3);
		}
		super.onDraw(canvas);
	}

	private float curveX(float t) {
		// Quadratic Bézier: (1-t)² start + 2t(1-t) control + t² end; at t = 0.5 that is 0.25 start
		// + 0.5 control + 0.25 end.
		return (1 - t) * (1 - t) * curveStartX + 2 * t * (1 - t) * curveCtrlX + t * t * curveEndX;
	}

	private float curveY(float t) {
		return (1 - t) * (1 - t) * curveStartY + 2 * t * (1 - t) * curveCtrlY + t * t * curveEndY;
	}

	public void buildCurve(int width, int height) {
		viewWidth = width;
		if (curvePoints.size() == 0) {
			// 根据View大小计算起点终点和控制点
			curveStartX = dotRadius;
			curveStartY = height - dotRadius;
			// The control point lies 150dp right of the start and only 6dp above it, so the curve
			// stays low near the start and then rises toward the top-right.
			curveCtrlX = dotRadius + dpToPx(getContext(), 150);
			curveCtrlY = height - dotRadius - dpToPx(getContext(), 6);
			curveEndX = width - dotRadius;
			curveEndY = dotRadius;
			// A float counter from 0 to 100 inclusive gives 101 samples; key 25 maps to t = 0.25.
			for (float i = 0; i <= 100; i++) {
				float t = i / 100.0f;
				final float[] p = { curveX(t), curveY(t) };
				curvePoints.put(i, p);
			}
		}
	}

	public void updateDashEffect() {
		// Works only after a draw has stored viewWidth; the first interval spans viewWidth minus
		// 120 px and the rest are 5 to 20 px long.
		if (viewWidth != 0) {
			dashEffect = new DashPathEffect(new float[] { viewWidth - 120, 10,
					10, 10,
					10, 10,
					10, 10,
					10, 5,
					10, 5,
					20 }, 0);
		}

	}

	public void setListener(OnPointsChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Arguments are the moving point, the second marker and the third marker, each {x, y} in px or
	 * null.
	 */
	public interface OnPointsChangedListener {
		void onPointsChanged(float[] point1, float[] point2, float[] point3);
	}

	/**
	 * Rounds to whole pixels via DisplayUtils.
	 */
	static int dpToPx(Context context, float dp) {
		return DisplayUtils.dipToPx(context, dp);
	}
}
