/*
 * Draws a small looping bar wave of three or four columns. The constructor reads size, color,
 * alpha, corner and timing attributes, and picks the four-column frame table when pattern is 4.
 * onMeasure derives the vertical offset, the scale from frame values to pixels, and the column
 * width. start posts animRunnable, which steps through ten frames every frameInterval ms until
 * stop removes it. An optional PlayCallback can block both redraws and drawing.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.R;

/**
 * KTV 波形变化控件, 默认3个波形柱, 循环播放
 * 
 */
public class KtvWaveView extends View {

	/**
	 * 播放控制器
	 * 
	 */
	public interface PlayCallback {
		
		/**
		 * 当前状态是否可以播放
		 * 
		 * @return true可以播放,false不予播放
		 */
		boolean isPlayable();
	}

	private final static String TAG = "KtvWaveView";

	/** 波形个数 */
	private int pattern = 3;
	/** 波形间距与宽度的比例 */
	private float spaceRatio = 1;
	/**
	 * 默认的波形数据（3个色柱）
	 */
	private float[][] frames = {
			{ 44.0f, 28.6f, 39.6f }, // 1
			{ 39.6f, 15.4f, 28.6f }, // 2
			{ 28.6f, 4.4f, 15.4f }, // 3
			{ 15.4f, 0.0f, 4.4f }, // 4
			{ 4.4f, 4.4f, 0.0f }, // 5
			{ 0.0f, 15.4f, 4.4f }, // 6
			{ 4.4f, 28.6f, 15.4f }, // 7
			{ 15.4f, 39.6f, 28.6f }, // 8
			{ 28.6f, 44.0f, 39.6f }, // 9
			{ 39.6f, 39.6f, 44.0f }, // 10
	};

	/**
	 * 特殊波形数据（4个色柱）
	 */
	private float[][] altFrames = {
			{ 30.6f, 0.0f, 18.6f, 25.6f }, // 1
			{ 39.6f, 15.4f, 28.6f, 15.4f }, // 2
			{ 28.6f, 4.4f, 15.4f, 4.4f }, // 3
			{ 15.4f, 0.0f, 4.4f, 15.4f }, // 4
			{ 4.4f, 4.4f, 0.0f, 4.4f }, // 5
			{ 0.0f, 15.4f, 4.4f, 0.0f }, // 6
			{ 4.4f, 28.6f, 15.4f, 28.6f }, // 7
			{ 15.4f, 39.6f, 28.6f, 38.4f }, // 8
			{ 28.6f, 44.0f, 39.6f, 12.0f }, // 9
			{ 39.6f, 39.6f, 44.0f, 28.0f }, // 10
	};

	/**
	 * 色柱区域的总宽
	 */
	private int barWidth = 36;

	/**
	 * 默认色柱的高
	 */
	private int barHeight = 36;

	/***
	 * 动画间隔时间
	 */
	private int frameInterval = 100;

	/**
	 * 总帧数
	 */
	private final int FRAME_COUNT = 10;
	/**
	 * 缩放倍数
	 */
	private float scale = 0.6f;

	/**
	 * 当前帧
	 */
	private int frameIndex = 0;

	/**
	 * 绘制的画笔
	 */
	private Paint paint;
	/**
	 * 顶部和底部的偏移
	 */
	private float topOffset;
	/**
	 * 横向的/左端的偏移
	 */
	private float leftOffset;

	/**
	 * 点击状态生效
	 */

	private boolean pressedEnabled = false;

	/**
	 * 正常状态下的色彩
	 */
	private int normalColor = Color.WHITE;

	/**
	 * 正常状态下的风格
	 */
	private Style normalStyle = Style.FILL;

	/**
	 * 选中状态下的色彩
	 */
	private int pressedColor = 0xfffdca5e;

	/**
	 * 选中状态下的风格
	 */
	private Style pressedStyle = Style.FILL;

	/**
	 * 默认色彩
	 */
	private int defaultColor;
	/**
	 * 是否播放中
	 */
	private volatile boolean playing = false;
	/**
	 * 停止状态的默认透明值
	 */
	private float stopAlpha = -1f;
	/**
	 * 播放状态默认透明值
	 */
	private float playAlpha = -1f;

	/**
	 * 是否圆角矩形
	 */
	private boolean roundCorner;

	/**
	 * Pixel width of one bar, set in onMeasure so that pattern bars plus pattern - 1 gaps, each
	 * spaceRatio times that width, fill barWidth.
	 */
	private float columnWidth;

	/**
	 * When set and isPlayable returns false, frames still advance, but no redraw is requested and
	 * onDraw paints nothing.
	 */
	private PlayCallback playCallback;

	/**
	 * 圆角大小
	 */
	private int cornerRadius;

	public KtvWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs, AttrRes.styleable.ktv_WaveView);
		// Attributes are read by index within the ktv_WaveView styleable; the size defaults are 12
		// dp wide and 14 dp high.
		pattern = arr.getInt(0, 3);
		barWidth = (int) arr.getDimension(1, dpToPx(getContext(), 12));
		barHeight = (int) arr.getDimension(2, dpToPx(getContext(), 14));
		defaultColor = arr.getColor(3, Color.WHITE);
		normalColor = defaultColor;
		// -1 means no alpha change; start and stop call setAlpha only for values above -1.
		stopAlpha = arr.getFloat(4, -1);
		playAlpha = arr.getFloat(5, -1);
		roundCorner = arr.getBoolean(6, false);
		frameInterval = arr.getInt(7, 100);
		if (roundCorner)
			cornerRadius = (int) context.getResources().getDimension(R.dimen.ds);
		// Only pattern 4 switches to the four-column table; any other pattern keeps the
		// three-column frames.
		if (pattern == 4)
			frames = altFrames;
		arr.recycle();
		initPaint();
	}

	@Override
	public void stopNestedScroll() {
		super.stopNestedScroll();
	}

	private void initPaint() {
		setLongClickable(true);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
	}

	public void start() {
		// Stopping first removes any pending runnable, so repeated start calls still leave a
		// single animation loop.
		stop();
		playing = true;
		post(animRunnable);
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "setPlayDataViewHolder play Alpha:" + playAlpha + "  id:" + hashCode());
		}
		if (playAlpha > -1)
			setAlpha(playAlpha);
	}

	public void stop() {
		playing = false;
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "setPlayDataViewHolder stop Alpha:" + playAlpha + "  id:" + hashCode());
		}
		removeCallbacks(animRunnable);
		if (stopAlpha > -1) {
			setAlpha(stopAlpha);
		}
	}

	public void startWave() {
		start();
	}

	/** The wave's own animation (not a view Animation): the same as {@link #start()}. */
	public void startAnimation() {
		start();
	}

	public void stopAnimation() {
		stop();
	}

	public boolean isAnimating() {
		return playing;
	}

	public void stopWave() {
		stop();
	}

	/** Stops the animation and goes back to the first frame. */
	public void reset() {
		stop();
		frameIndex = 0;
		invalidate();
	}

	private Runnable animRunnable = new Runnable() {

		@Override
		public void run() {
			// Wraps from 9 back to 0, so frameIndex stays within the ten rows of the frame table.
			frameIndex++;
			frameIndex = (frameIndex) % FRAME_COUNT;
			postInvalidateIfNeeded();
			if (playing) {
				// Removing before reposting keeps only one pending copy, even if start has also
				// posted one.
				removeCallbacks(animRunnable);
				postDelayed(animRunnable, frameInterval);
			}
		}
	};

	public void setPlayCallback(PlayCallback callback) {
		this.playCallback = callback;
	}

	/**
	 * 设置正常状态下波形的颜色
	 * 
	 * @param color
	 */
	public void setNormalColor(int color) {
		normalColor = color;
	}

	/**
	 * 设置正常状态下波形的风格
	 * 
	 * @param style
	 */
	public void setNormalStyle(Style style) {
		normalStyle = style;
	}

	/**
	 * 设置可以点击状态下波形的颜色
	 * 
	 * @param color
	 */
	public void setPressedColor(int color) {
		pressedColor = color;
	}

	/**
	 * 设置可以点击状态下波形的风格
	 * 
	 * @param style
	 */
	public void setPressedStyle(Style style) {
		pressedStyle = style;
	}

	/**
	 * 设置间隔与宽度的比率
	 * 
	 * @param ratio
	 */
	public void setSpaceRatio(float ratio) {
		spaceRatio = ratio;
	}

	/**
	 * 设置是否需要点击状态可用
	 * 
	 * @param enable
	 */
	public void setPressedEnable(boolean enable) {
		pressedEnabled = enable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is never less than barWidth, while the height simply follows the measure spec.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		if (width <= barWidth)
			width = barWidth;
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		setMeasuredDimension(width, height);
		topOffset = (height - barHeight) * 0.5f;
		// Frame values run from 0 to 44, so 44 maps to the full barHeight; with barHeight 36 the
		// scale is about 0.818.
		scale = barHeight * 1.0f / 44;
		// Example: barWidth 36, pattern 3 and spaceRatio 1 give 36 / (3 + 2) = 7.2 px per bar.
		columnWidth = barWidth * 1.0f / (pattern + spaceRatio * (pattern - 1));

	}

	/**
	 * 绘制区域
	 */
	RectF rect = new RectF();

	@Override
	protected void onDraw(Canvas canvas) {
		boolean playable = playCallback != null ? playCallback.isPlayable() : true;
		// When the callback blocks playback, nothing is drawn over the background.
		if (playable && frameIndex >= 0 && frameIndex < FRAME_COUNT) { // 绘制
			// 选择颜色和风格
			if (isPressedState()) {
				paint.setColor(pressedColor);
				paint.setStyle(pressedStyle);
			} else {
				paint.setColor(normalColor);
				paint.setStyle(normalStyle);
			}

			// 设置绘制的内容
			float[] currentFrame = frames[frameIndex];
			float columnX;
			// Loops over the frame row's own length, so the chosen table, not pattern, decides how
			// many bars appear.
			for (int i = 0; i < currentFrame.length; i++) {
				columnX = getColumnX(i);
				rect.left = columnX;
				// A larger value moves the top down: value 44 gives a zero-height bar, and 0 gives
				// a full-height one.
				rect.top = topOffset + currentFrame[i] * scale;
				rect.right = columnX + columnWidth;
				rect.bottom = barHeight + topOffset;
				// cornerRadius stays 0 unless roundCorner is set, in which case the bars are plain
				// rectangles.
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * 给定一个序号,获取这个序号对应的色块横坐标起点
	 * 
	 * @param index
	 *            数据序号
	 * @return 色块横坐标的起点位置
	 */
	private float getColumnX(int index) {
		if (index <= 0)
			return leftOffset;
		// Each step is one bar plus one gap. With width 7.2 and ratio 1, index 2 starts at
		// leftOffset + 28.8 and ends at 36; leftOffset is never assigned here, so it is 0.
		return leftOffset + index * (columnWidth + columnWidth * spaceRatio);
	}

	/**
	 * 是否当前的模式应该处于可以点击状态
	 * 
	 * @return true需要变化颜色等, false绘制正常状态即可
	 */
	private boolean isPressedState() {
		// Without setPressedEnable(true), the pressed color and style are never used, even while
		// the view is touched.
		return pressedEnabled ? isPressed() : false;
	}

	private void postInvalidateIfNeeded() {
		boolean playable = playCallback != null ? playCallback.isPlayable() : true;
		if (playable)
			super.postInvalidate();
	}

	/**
	 * dp转像素
	 * 
	 */
	public int dpToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.75 is 17.5,
		// which becomes 18.
		return (int) (dpValue * scale + 0.5f);
	}

}
