/*
 * Overlays a lyric ListView with a draggable start line and end line that mark a range of rows, a
 * tinted band between them, and a play/pause knob on the start line. A scroll listener caches the
 * first visible row, row height and content height. Each dispatchDraw applies any pending
 * setChooseRange as pixel offsets, maps both lines back to row positions, paints the overlay, and
 * reports the range and the visible rows through ChooseCallback. onTouchEvent moves the lines in
 * pixels, keeping a minimum gap and an optional maximum span, and toggles playback on a short tap
 * of the knob. Dragging or scrolling while playing switches playback off.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.ktv.android.common.util.BitmapUtils;
import com.zaltatro.ktv.framework.common.util.DensityUtil;

public class UnScrollChooseLyricListView extends ListView implements
		SkinUpdatable {

	public UnScrollChooseLyricListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UnScrollChooseLyricListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private int contentHeight;
	private int itemHeight;
	private int firstChildTop;

	/**
	 * Pixel limit on the distance between the two lines; -1 means none has been computed yet. It
	 * is enforced only while limitEnabled is true, and updateSelectionBounds derives it from
	 * maxVisibleLines.
	 */
	private int maxSpanHeight = -1;
	private int maxVisibleLines = 6;
	private boolean limitEnabled = false;

	/**
	 * Id of a child view inside each row whose alpha fades around the start line; 0 turns the
	 * fading off.
	 */
	private int alphaViewId = 0;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean draggingStart;
	private boolean draggingEnd;
	private boolean playing;// 是否在播放
	/**
	 * startY and endY are the tops of the start and end handle bitmaps in view pixels; the drawn
	 * lines sit handleHeight / 2 below them.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int dragOffset; // 滚动的数值，用来调整移动红色线的位置
	private int startPosition;
	private int endPosition;
	private int handleWidth;
	private int handleHeight;
	private int touchPadding;
	private ChooseCallback callback;
	private Paint linePaint;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	// 高亮选中区域颜色
	private Drawable highlightDrawable;
	private TextPaint textPaint; // 用于写开始，结束两个词
	private float textBaselineOffset;
	private int sidePadding;

	private int topTextHeight; // 开始的字符高度
	private int bottomTextHeight;// 结束的字符高度
	private int minBarHeight; // 选中框的最小高度

	private boolean pressingHandle = false; // 是否按住中间开关按钮
	private boolean longPressExpired = false; // 是否超过了长按时间
	/**
	 * Posted on ACTION_DOWN over the knob; if it runs before ACTION_UP, the press counts as a long
	 * press and performClickIfNeeded does not toggle playback.
	 */
	private Runnable longPressRunnable = new Runnable() {
		public void run() {
			longPressExpired = true;
		}
	};
	private int touchSlop;

	private Bitmap playIcon; // 三角形播放标志
	private Bitmap knobIcon; // 外圈圆形背景
	private Bitmap pauseIcon; // 暂停标志
	private Rect knobRect; // 播放按钮的位置
	private int knobSize;
	private int knobMargin; // 按钮与右边缘的距离

	private int px;

	private int mainColor = Color.parseColor("#f596aa");

	/**
	 * Scrolled distance estimated as rows above the first visible one times the row stride, minus
	 * firstChildTop; e.g. firstVisible 3, stride 100, firstChildTop -40 gives 340.
	 */
	private int getScrollFixHeight() {
		return firstVisible * (itemHeight + getDividerHeight()) - firstChildTop;
	}

	/**
	 * True while no touch gesture is in progress; updateSelectionBounds recomputes the span limit
	 * only when idle or while the end handle is dragged.
	 */
	private boolean idle;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The end handle is right-aligned, so its x depends on the measured width and is refreshed
		// on every measure.
		endX = getMeasuredWidth() - handleWidth - sidePadding;
	}

	private void initView() {
		positionDirty = false;
		idle = true;
		px = DensityUtil.dip2px(getContext(), 1.0f);

		mainColor = SkinManager.getInstance().getColor("skin_common_widget",
				2131559000);

		linePaint = new Paint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(4);
		linePaint.setColor(mainColor);
		// The SRC_ATOP filter tints every bitmap drawn with linePaint (both handles and the knob
		// ring) to mainColor while keeping each bitmap's alpha.
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));

		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12f));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#ffffff"));
		// Offset from a vertical center to the text baseline; e.g. ascent -11 and descent 3 give
		// (3 + 11) / 2 - 3 = 4, so the glyphs end up centered on the given y.
		textBaselineOffset = (textPaint.descent() - textPaint.ascent()) / 2
				- textPaint.descent();

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// 设置控件的默认大小
		handleWidth = DensityUtil.dip2px(getContext(), 46f);
		handleHeight = DensityUtil.dip2px(getContext(), 25f);
		/* 以下是控件的初始化大小 */
		sidePadding = px * 0;
		// 点击事件范围
		touchPadding = DensityUtil.dip2px(getContext(), 5f);

		// Runs after px and handleHeight are set, since both label heights use px and minBarHeight
		// starts from handleHeight.
		measureLabels(px * 8, px * 8);

		startX = sidePadding;
		startY = 0;

		dragOffset = DensityUtil.dip2px(getContext(), 70f);
		endY = startY + handleWidth / 2 + dragOffset;

		// This listener is the only source of firstVisible, itemHeight, firstChildTop and
		// contentHeight; a ListView keeps one scroll listener, so setting another one elsewhere
		// would leave these values stale.
		setOnScrollListener(new ChooseScrollListener()); // 添加滚动监听

		knobRect = new Rect();
		knobSize = DensityUtil.dip2px(getContext(), 23f);
		knobMargin = DensityUtil.dip2px(getContext(), 10f);

		// 读取图片，并设定宽高
		startBitmap = BitmapFactory.decodeResource(getResources(),
				com.zaltatro.ktv.R.drawable.x4);
		// Scaled to the handle size so the drawn bitmap matches the handleHeight band used by the
		// hit tests.
		startBitmap = BitmapUtils.scaleBitmap(startBitmap, handleWidth,
				handleHeight);

		endBitmap = BitmapFactory.decodeResource(getResources(),
				com.zaltatro.ktv.R.drawable.x3);
		endBitmap = BitmapUtils.scaleBitmap(endBitmap, handleWidth,
				handleHeight);

		playIcon = BitmapFactory.decodeResource(getResources(),
				com.zaltatro.ktv.R.drawable.a8d);
		pauseIcon = BitmapFactory.decodeResource(getResources(),
				com.zaltatro.ktv.R.drawable.a8e);
		knobIcon = BitmapFactory.decodeResource(getResources(),
				com.zaltatro.ktv.R.drawable.a8c);

		highlightDrawable = new ColorDrawable(Color.parseColor("#24ffffff"));

	}

	/**
	 * 测量红色框柄的初始高度(字符的高度+间距2px+图片的高度)和最小高度
	 */
	public void measureLabels(int handleHeightShort, int handleHeighLong) {
		Paint paint = new Paint();
		paint.setTextSize(16);
		// 降序排列求值，从top到bottom
		Paint.FontMetrics fm = paint.getFontMetrics();
		// topTextHeight adds the space below the font's descent to handleHeighLong, and
		// bottomTextHeight adds the space above its ascent to handleHeightShort, each rounded and
		// padded by 2 px. They are the bands near a row edge where updateSelectionBounds snaps the
		// start or end row.
		topTextHeight = (int) (handleHeighLong + fm.bottom - fm.descent + 0.5f
				+ px * 2);
		bottomTextHeight = (int) (handleHeightShort + fm.ascent - fm.top + 0.5f
				+ px * 2);

		// The lines may never come closer than either the handle bitmap or both snapping bands
		// plus a divider.
		minBarHeight = handleHeight;
		if (minBarHeight < topTextHeight + bottomTextHeight + getDividerHeight()) {
			minBarHeight = topTextHeight + bottomTextHeight + getDividerHeight();
		}
	}

	@Deprecated
	public void setStartPosition(int startPosition) {
	}

	@Deprecated
	public void setEndPosition(int endPosition) {
	}

	/**
	 * 设置选中范围，当startPosition>0时，列表定位到其上一个position
	 */
	public void setChooseRange(int startPosition, int endPosition) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;

		// The pixel offsets are rebuilt from these positions on the next dispatchDraw.
		positionDirty = true;

		// Selecting the row above the start row keeps the start line clear of the top edge;
		// position 0 has no row above it.
		if (startPosition > 0) {
			setSelection(startPosition - 1);
		} else {
			setSelection(startPosition);
		}
	}

	public void setChoosePostion(int position) {
		this.setChooseRange(position, position);
	}

	/**
	 * listView绘制时会回调
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the band, lines and knob paint over the lyric rows. Bounds
		// are updated before notifyChooseChanged so the callback gets the rows under the current
		// lines.
		super.dispatchDraw(canvas);
		
		// 根据设置的position重新计算红线高度
		updatePositions();

		// 根据红色框的高度，确定起始行和结束行
		updateSelectionBounds();

		// 绘制选中区域色块
		drawSelectionRange(canvas);

		// 绘制红色横线和起始图标
		drawStartHandle(canvas);

		// 绘制红色横线和结束图标
		drawEndHandle(canvas);

		// 绘制播放按钮
		drawToggleButton(canvas);

		// 回调出去
		notifyChooseChanged();

		// 逐个回调可见的歌词行
		for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
			// Rows are found by the tag "tag" plus their adapter position, so only views tagged
			// that way get updateItemView.
			View view = findViewWithTag("tag" + i);
			if (view != null && callback != null)
				callback.updateItemView(view, i);
		}

		updateItemAlpha();

	}

	boolean positionDirty;

	private void updatePositions() {
		if (positionDirty) {
			positionDirty = false;

			// E.g. firstChildTop 0, firstVisible 2, startPosition 3, endPosition 4, stride 100,
			// handleHeight 50: startY = 100 - 25 = 75, endY = 75 + 2 * 100 = 275, so the lines
			// fall at 100 and 300, the top of row 3 and the bottom of row 4.
			startY = firstChildTop + (startPosition - firstVisible)
					* (itemHeight + getDividerHeight()) - handleHeight / 2;
			endY = startY + (endPosition + 1 - startPosition)
					* (itemHeight + getDividerHeight());
			// 起始线超出顶部时贴顶
			if (startY < 0) {
				startY = 0;
				// With the start line pinned at 0, the end line keeps the full span of selected
				// rows measured from the top edge.
				endY = (endPosition + 1 - startPosition)
						* (itemHeight + getDividerHeight()) - handleHeight / 2;
			}
		}
	}

	private void updateItemAlpha() {
		if (alphaViewId > 0) {

			// y of the start line itself, not of its bitmap.
			int startTopY = startY + handleHeight / 2;

			int itemHeight3 = itemHeight;

			int curPos = pointToPosition((int) lastX, startTopY);

			if (curPos != ListView.INVALID_POSITION) {

				float start = 0.14f;

				int firstPosition = curPos - getFirstVisiblePosition();
				View vi = getChildAt(firstPosition);

				View startItem = findViewWithTag("tag" + (curPos - 1));
				View startItem1 = findViewWithTag("tag" + (curPos));
				View nextItem = findViewWithTag("tag" + (curPos + 1));

				float startAlpha = 1.0f;
				int firstVisibleItemHeight = vi.getTop();
				// Alpha is 0.14 + 0.86 * speed. E.g. row top 0, itemHeight 100, line at 70:
				// overMoveY 20, speed 0.2, current row 0.312, next row 0.828. Line at 30: speed
				// (50 - 30) / 100 = 0.2, current row 0.312, previous row 0.828.
				int overMoveY = startTopY - firstVisibleItemHeight - itemHeight3
						/ 2;
				if (overMoveY > 0) {// 越过当前行中线
					float speed = overMoveY * 1.0f / itemHeight3;

					Log.d("zzp", "overMoveY > 0 :" + speed);

					if (startItem1 != null) {
						((ViewGroup) startItem1).findViewById(alphaViewId)
								.setAlpha((start + (startAlpha - start) * speed)); // 当前行透明度
					}
					if (nextItem != null) {
						((ViewGroup) nextItem).findViewById(alphaViewId)
								.setAlpha((start + (startAlpha - start)
										* (1 - speed))); // 下一行透明度
					}

				} else {// 未越过当前行中线
					float speed = (itemHeight3 / 2 - (startTopY - firstVisibleItemHeight))
							* 1.0f / itemHeight3;

					Log.d("zzp", "overMoveY < 0 :" + speed);
					if (startItem1 != null) {
						((ViewGroup) startItem1).findViewById(alphaViewId)
								.setAlpha((start + (startAlpha - start) * speed));// 当前行透明度

					}
					if (startItem != null) {
						((ViewGroup) startItem).findViewById(alphaViewId)
								.setAlpha(
										(start + (startAlpha - start)
												* (1 - speed)));// 上一行透明度
					}
				}
			}

		}
	}

	// 上下移动Handle时绘制中间遮盖色块
	private void drawSelectionRange(Canvas canvas) {
		int top = startY;
		int bottom = endY;

		// The band runs from the start line to the end line across the full width.
		highlightDrawable.setBounds(0, top + handleHeight / 2, getWidth(),
				bottom + handleHeight / 2);
		highlightDrawable.draw(canvas);
	}

	// 绘制红色横线和起始图标
	private void drawStartHandle(Canvas canvas) {
		int top = startY;
		// 画一条红线
		canvas.drawLine(0, top + handleHeight / 2, getWidth(), top
				+ handleHeight / 2, linePaint);

		// 绘制上图标
		canvas.drawBitmap(startBitmap, startX, top, linePaint);
		// The label is centered horizontally and vertically on the handle bitmap.
		canvas.drawText("开始", startX + handleWidth / 2, top + handleHeight / 2
				+ textBaselineOffset, textPaint);
	}

	// 绘制红色横线和终止图标
	private void drawEndHandle(Canvas canvas) {
		int top = endY;
		// 画一条红线
		canvas.drawLine(0, top + handleHeight / 2, getWidth(), top
				+ handleHeight / 2, linePaint);
		// 下图标
		canvas.drawBitmap(endBitmap, endX, top, linePaint);
		canvas.drawText("结束", endX + handleWidth / 2, top + handleHeight / 2
				+ textBaselineOffset, textPaint);

	}

	// 绘制中间三角形按钮
	private void drawToggleButton(Canvas canvas) {
		int top = startY + handleHeight / 2;
		int left = getWidth() - knobMargin - knobSize;

		// The knob is centered vertically on the start line, knobMargin from the right edge.
		knobRect.set(left, top - knobSize / 2, left + knobSize, top + knobSize
				/ 2);
		canvas.drawBitmap(knobIcon, null, knobRect, linePaint);

		// 绘制播放/暂停图标时去掉颜色滤镜
		linePaint.setColorFilter(null);
		if (!playing) {
			canvas.drawBitmap(playIcon, null, knobRect, linePaint);
		} else {
			canvas.drawBitmap(pauseIcon, null, knobRect, linePaint);
		}

		// Restored so the next frame's lines, handles and knob ring are tinted again.
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));

	}

	private void saveTouchPoint(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		lastY = downY;
	}

	public void setMainColor(int color) {
		// 重新画一下
		mainColor = color;
		linePaint.setColor(mainColor);
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		idle = false;
		// Masking drops the pointer index bits so multi-touch actions still match the cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The knob is tested first because it lies in the start line's band, which
			// isOnStartHandle would also accept.
			if (isOnToggleButton(event.getX(), event.getY())) {
				pressingHandle = true;
				saveTouchPoint(event);
				postDelayed(longPressRunnable,
						ViewConfiguration.getLongPressTimeout());
				break;
			} else if (isOnStartHandle(event.getX(), event.getY())) {
				draggingStart = true;
				saveTouchPoint(event);
				break;
			} else if (isOnEndHandle(event.getX(), event.getY())) {
				draggingEnd = true;
				saveTouchPoint(event);
				break;
			}
			// 未点中任何控件时按移动事件处理
		case MotionEvent.ACTION_MOVE:
			if (draggingStart) {
				dragStartHandle(event);
				invalidate();
				// Returning without calling super keeps the list from scrolling under a dragged
				// handle and leaves idle false until the gesture ends.
				return true;
			} else if (draggingEnd) {
				dragEndHandle(event);
				invalidate();
				return true;
			}

			if (pressingHandle) {
				releaseLongPressIfOutside(event);

				return true;
			}

			break;
		case MotionEvent.ACTION_UP:
			performClickIfNeeded();
			resetTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
		// A second finger ends any drag or knob press.
		case MotionEvent.ACTION_POINTER_DOWN:
			resetTouchState();
			break;
		}
		idle = true;
		// Touches that hit no control reach the ListView and scroll it.
		return super.onTouchEvent(event);
	}

	/**
	 * When playing, flips to paused and reports the new state; when paused it does nothing. Drags
	 * and scrolls call it, so moving the range stops playback.
	 */
	private void togglePlaying() {
		if (playing) {
			playing = !playing;
			if (callback != null)
				callback.onPlayStateChanged(playing);
		}
	}

	/**
	 * 按住中间按钮移动出范围外时，取消按下状态
	 */
	private void releaseLongPressIfOutside(MotionEvent event) {
		if (!isOnToggleButton(event.getX(), event.getY())) {
			pressingHandle = false;
		}
	}

	private void performClickIfNeeded() {
		Log.d("zzp", "performClickIfNeccessary isClickBtn:" + pressingHandle
				+ " mOverLongClickTime:" + longPressExpired);
		// A tap counts only if the finger stayed on the knob and lifted before the long-press
		// timeout.
		if (pressingHandle && !longPressExpired) {
			playing = !playing;
			invalidate();
			if (callback != null) {
				callback.onPlayClick(playing);
				callback.onPlayStateChanged(playing);
			}
		}
	}

	public boolean isOnToggleButton(float x, float y) {

		// This local startY is the top of the knob, not the field.
		int startY = this.startY + handleHeight / 2 - knobSize / 2;

		int btnX = getWidth() - knobMargin - knobSize;
		int btnY = startY;
		// The hit box grows by touchPadding on every side, with the left and top edges excluded.
		return btnX - touchPadding < x && x <= btnX + knobSize + touchPadding
				&& btnY - touchPadding < y
				&& y <= btnY + knobSize + touchPadding;

	}

	// 调整红色框的上边距：重设下startY的值，并向上移动红线，如果startY <
	// minBarHeight，就往下移动
	private void dragStartHandle(MotionEvent event) {
		// Moving by the delta since the last event keeps the line's offset from the finger instead
		// of snapping it to the finger.
		float moveY = event.getY() - lastY;

		dragOffset -= moveY;
		startY += moveY;
		if (startY < 0) {
			startY = 0;
		}

		int hei = Math.min(contentHeight, getHeight());
		// E.g. hei 1000, handleHeight 50, minBarHeight 120: startY stops at 830, leaving room for
		// the end handle at 950.
		if (startY + minBarHeight > hei - handleHeight) {
			startY = hei - handleHeight - minBarHeight;
		}
		if (endY - startY < minBarHeight) {
			endY = startY + minBarHeight;
		}

		// When the span would exceed the limit, the start line is pulled back rather than moving
		// the end line.
		if (maxSpanHeight != -1 && endY - startY > maxSpanHeight
				&& limitEnabled) {
			startY = endY - maxSpanHeight;
			if (callback != null) {
				callback.onReachMaxLines();
			}
		}

		lastX = event.getX();
		lastY = event.getY();

		togglePlaying();
	}

	// 调整红色框的下边距
	private void dragEndHandle(MotionEvent event) {

		float moveY = event.getY() - lastY;

		endY += moveY;
		dragOffset += moveY;
		int hei = Math.min(contentHeight, getHeight());
		if (endY > hei - handleHeight) {
			endY = hei - handleHeight;
		}
		// Keeping endY at least minBarHeight means pushing startY up to hold the gap never takes
		// it below 0.
		if (endY < minBarHeight) {
			endY = minBarHeight;
		}
		if (endY - startY < minBarHeight) {
			startY = endY - minBarHeight;
		}
		if (maxSpanHeight != -1 && endY - startY > maxSpanHeight
				&& limitEnabled) {
			endY = startY + maxSpanHeight;
			if (callback != null) {
				callback.onReachMaxLines();
			}
		}

		lastY = event.getY();
		lastX = event.getX();

		togglePlaying();
	}

	private boolean updateSelectionBounds() {
		boolean smoothScroll = false;
		int divi = 0;

		int top = startY;
		top += handleHeight / 2;

		// Row under the start line, hit-tested at the last touch x.
		int from = pointToPosition((int) lastX, top);
		if (from != AdapterView.INVALID_POSITION) {

			View view = getChildAt(from - getFirstVisiblePosition());

			if (view != null) {
				// E.g. row bottom 300, line at 280: divi 20; with topTextHeight 30, the start row
				// becomes the next row.
				divi = view.getBottom() - top;

				// 起始线落在该行底部文字区内时，起始行顺延到下一行
				if (divi <= topTextHeight && divi >= 0) {
					from += 1;

					if (draggingEnd || idle) {
						smoothScroll = true;
					}
				}
			}
		}

		// When the line hits no row (a divider or past the items), the previous position is kept.
		startPosition = from == AdapterView.INVALID_POSITION ? startPosition
				: from;

		// E.g. maxVisibleLines 6, stride 100, divi 40: the limit is 540 without a snap and 640
		// with one, counting the rows below the start row plus the part of it under the line.
		if (draggingEnd || idle) {
			if (smoothScroll) {
				maxSpanHeight = (maxVisibleLines - 0)
						* (itemHeight + getDividerHeight()) + divi;

			} else {
				maxSpanHeight = (maxVisibleLines - 1)
						* (itemHeight + getDividerHeight()) + divi;
			}
			if (endY - startY > maxSpanHeight && limitEnabled) {
				endY = startY + maxSpanHeight;
			}
		}

		int bottom = endY;
		bottom += handleHeight / 2;

		from = pointToPosition((int) lastX, bottom);
		if (from != AdapterView.INVALID_POSITION) {
			View view = getChildAt(from - getFirstVisiblePosition());
			if (view != null) {

				// Distance from the end line down past the top of its row; within
				// bottomTextHeight, the end row becomes the row above.
				int bottomSpanHeight = bottom - view.getTop();
				if (bottomSpanHeight <= bottomTextHeight
						&& bottomSpanHeight >= 0) {
					from -= 1;
					if (draggingStart) {
						smoothScroll = true;
					}
				}

			}
		}

		endPosition = from == AdapterView.INVALID_POSITION ? endPosition : from;

		return true;
	}

	private void notifyChooseChanged() {
		// Negative positions suppress the callback.
		if (callback != null && startPosition >= 0 && endPosition >= 0) {
			callback.onChooseChanged(startPosition, endPosition);
		}
	}

	/**
	 * Also cancels the pending long-press runnable, so a later press starts with a fresh timeout.
	 */
	private void resetTouchState() {
		removeCallbacks(longPressRunnable);
		draggingStart = false;
		draggingEnd = false;
		pressingHandle = false;
		longPressExpired = false;
		downX = 0;
		downY = 0;
		lastX = 0;
		lastY = 0;
		idle = true;
	}

	/**
	 * Only y is tested: the handle band across the full width, widened by touchPadding, grabs the
	 * line.
	 */
	public boolean isOnStartHandle(float x, float y) {
		int top = startY;
		return top - touchPadding < y && y <= top + handleHeight + touchPadding;
	}

	public boolean isOnEndHandle(float x, float y) {
		int top = endY;
		return top - touchPadding < y && y <= top + handleHeight + touchPadding;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setChooseCallBack(ChooseCallback callback) {
		this.callback = callback;
	}

	class ChooseScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (getChildCount() > 0) {
				// The first child's height stands in for every row's height in all pixel math.
				itemHeight = getChildAt(0).getHeight();
				firstChildTop = getChildAt(0).getTop();
			}
			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;
			// E.g. 20 items, stride 100, handleHeight 50, no top padding: contentHeight = 2025.
			contentHeight = totalCount * (itemHeight + getDividerHeight())
					+ handleHeight / 2 + getPaddingTop();

			togglePlaying();
		}

	}

	public void setAlphaViewId(int alphaViewId) {
		this.alphaViewId = alphaViewId;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * Rereads the skin color and reapplies it to the paint and filter through setMainColor.
	 */
	@Override
	public void updateSkin() {
		setMainColor(SkinManager.getInstance().getColor("skin_common_widget",
				2131559000));

	}
}
