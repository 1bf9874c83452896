/*
 * Draws a dashed quadratic Bézier track from the lower left to the upper right, with a solid
 * progress line over its first part. On the first draw with a nonzero size, updatePoints samples
 * the curve at 101 points keyed 0..100. Every onDraw rebuilds the track path from all the points
 * and the progress path from the keys up to process. Progress is set directly by setProcess or
 * animated up from 0 by startAnimation. The dash spacing is recomputed from the width on each
 * layout.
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
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 沿贝塞尔曲线绘制的虚线轨迹及进度线
 */
public class KingPkLevelView extends View {
	
	/**
	 * -1 means no progress. The progress line is only drawn when the value is above 0, and values
	 * above 100 include every point.
	 */
	private int process = -1;
	
	/**
	 * The TreeMap iterates its keys in ascending order, so the points join up along the curve from
	 * t=0 to t=1. Key 0 starts each path with moveTo.
	 */
	private TreeMap<Float, float[]> points = new TreeMap<Float, float[]>();
	
	private Paint trackPaint;//虚线画笔
	int strokeWidth;
	private Path trackPath;
	private PathEffect cornerEffect;
	private DashPathEffect dashEffect;//虚线效果
	
	private Paint progressPaint;
	private Path progressPath;
	private Context context;

	public KingPkLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		strokeWidth = dpToPx(context, 2);
		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(Color.parseColor("#99ffffff"));
		trackPaint.setStrokeWidth(strokeWidth);
		trackPath = new Path();
		cornerEffect = new CornerPathEffect(10);
		
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.parseColor("#50e3c2"));
		progressPaint.setStrokeWidth(strokeWidth);
		progressPath = new Path();
	}
	
	/**
	 * 设置进度 注意此时百分比只在0-100之间<br>
	 * 例如 进度到30%，传入进度就是30
	 */
	public void setProcess(int process){
		// Not clamped and not compared with the old value; every call invalidates.
		this.process = process;
		invalidate();
	}
	
	private ValueAnimator animator;
	
	/**
	 * 从0开始动画到指定进度
	 */
	public void startAnimation(int process, int duration, AnimatorListenerAdapter adapter){
		// Assigned immediately, but the update listener overwrites it with animated values
		// counting up from 0.
		this.process = process;
		int startProcess = 0;
		// The animator is built only on the first call. Each call sets its own target, listener
		// and duration.
		if(animator == null){
			animator = ValueAnimator.ofInt(startProcess, process);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The values are Integers because the animator is built with ofInt.
					KingPkLevelView.this.process = animation != null ? (Integer) animation.getAnimatedValue() : -1;
					invalidate();
				}
			});
		}
		// cancel stops any running animation before it is retargeted. removeAllListeners drops the
		// previous call's adapter but leaves the update listener in place.
		animator.cancel();
		animator.removeAllListeners();
		animator.setIntValues(startProcess, process);
		if(adapter != null){
			animator.addListener(adapter);
		}
		animator.setDuration(duration);
		animator.start();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateDashEffect(getWidth());
	}
	
	float startX;//贝赛尔曲线起点
	float controlX;//控制点
	float endX;//终点
	float startY;//贝赛尔曲线起点
	float controlY;//控制点
	float endY;//终点
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Points are built only while the map is empty, so later size changes do not reshape the
		// curve.
		if(width > 0 && height > 0){
			updatePoints(width, height);
		}
		trackPath.reset();
		progressPath.reset();
		Iterator<Map.Entry<Float, float[]>> iterator = points.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<Float, float[]> entry = iterator.next();
			float f = entry.getKey();
			float[] p = entry.getValue();
			if(f == 0){
				trackPath.moveTo(p[0], p[1]);
			}else{
				trackPath.lineTo(p[0], p[1]);
			}
			if(process > -1 && f <= process){
				if(f == 0){
					progressPath.moveTo(p[0], p[1]);
				}else{
					progressPath.lineTo(p[0], p[1]);
				}
			}
		}
		trackPaint.setPathEffect(dashEffect);
		canvas.drawPath(trackPath, trackPaint);
		// At 0 the progress path is only a moveTo, so it is skipped.
		if(process > 0){
			progressPaint.setPathEffect(cornerEffect);
			canvas.drawPath(progressPath, progressPaint);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 贝塞尔曲线
	 * @param t 0-1之间
	 */
	private float bezierX(float t) {
        // Quadratic Bézier formula. At t=0.5 the result is 0.25·start + 0.5·control + 0.25·end.
        return(1-t)*(1-t)*startX + 2*t*(1-t)*controlX + t*t*endX;
    }
	
	/**
	 * 贝塞尔曲线
	 * @param t 0-1之间
	 */
	private float bezierY(float t) {
        return (1-t)*(1-t)*startY + 2*t*(1-t)*controlY + t*t*endY;
    }
	
	/**
	 * 更新点
	 */
	public void updatePoints(int width, int height){
		if(points.size() == 0){
			// The curve starts 10dp in from the left and bottom edges and ends 10dp in from the
			// right and top edges. The control point sits 150dp right of the start and 6dp above
			// it.
			int left = dpToPx(context, 10); 
			startX = left;
			startY = height - left;
			controlX = left + dpToPx(getContext(), 150);
			controlY = height - left- dpToPx(getContext(), 6);
			endX = width - left;
			endY = left;
			for(int i = 0; i <= 100; i++){
				float t = i / 100.0f;
				points.put((float)i, new float[]{bezierX(t), bezierY(t)});
			}
		}
	}
	
	/**
	 * 更新虚线效果
	 */
	public void updateDashEffect(int width){
		// Integer division happens before the result is stored as a float. With a width of 300px
		// and 10dp = 20px this gives 15, so the pattern is a 5px dash followed by a 10px gap; a
		// width of 310px also gives 15.
		float pxPerDp = width / dpToPx(context, 10);
		float dash = pxPerDp / 3.0f;
		float insetDash = pxPerDp * 2.0f / 3.0f;
		dashEffect = new DashPathEffect(new float[]{dash, insetDash}, 0);
	}
	
	static int dpToPx(Context context, float dp){
		return DisplayUtils.dip2px(context, dp);
	}

}
