/*
 * A list view that overlays a translucent band between two draggable handle lines, labelled start
 * and end, and reports which rows the band covers. Handle tops startY and endY are kept in content
 * coordinates. getScrollFixHeight, built from row metrics cached by the scroll listener, is
 * subtracted from them to draw or hit-test on screen. Touch events drag the handles, post
 * auto-scroll runnables when a handle reaches an edge, and toggle an optional play/pause button on
 * the start line. Each draw maps the handle lines back to row positions and calls the
 * ItemChangeListener, and setChooseRange defers placing the band until the next draw.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;

public class ChooseLyricListView extends KgListView implements SkinWidget{
	private float downX;
	private float downY;
	private int mainColor;
	private Paint linePaint;
	private TextPaint textPaint;
	private Bitmap startBitmap;			// 剪切起始线的bitmap
	private Bitmap endBitmap;			// 剪切结束线的bitmap
	private int startX;
	/**
	 * Top of the start handle icon in content coordinates (screen y plus getScrollFixHeight());
	 * the start line is drawn at its centre, iconHeight / 2 below, and endY works the same way for
	 * the end handle.
	 */
	private int startY;
	private int endX;
	private int endY;
	private int itemHeight;
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	/**
	 * Pixel distances within which a handle line close to a row edge is counted as the
	 * neighbouring row; see updatePositionsFromTouch.
	 */
	private int lowerThreshold;
	private int upperThreshold;
	private int startPosition;
	private int endPosition;
	/**
	 * Set by setChooseRange so that the next dispatchDraw places the handles after the list has
	 * scrolled to the requested rows.
	 */
	private boolean pendingSelection;
	private boolean touchingStart;
	private boolean touchingEnd;
	/**
	 * True while a handle is held against the top or bottom edge; dispatchDraw pins that handle to
	 * the edge, and the scroll runnables repost only while their flag is set.
	 */
	private boolean autoScrollUp;
	private boolean autoScrollDown;
	private int touchSlop;
	/**
	 * Pointer position at the last applied drag step; drag offsets are measured from it, and
	 * updatePositionsFromTouch hit-tests rows at lastX.
	 */
	private float lastX;
	private float lastY;
	private Drawable selectionDrawable;
	private Rect selectionRect;
	private int selectionHeight;
	private int buttonSize;					// 试听按钮的大小
	private int buttonMargin;				// 试听按钮到右边缘的间距
	private float contentBottom;				// 列表内容底部的位置
	private Bitmap playBitmap;				// 试听播放的bitmap
	private Bitmap buttonBitmap;			// 试听按钮的圆形背景bitmap
	private Bitmap pauseBitmap;				// 试听暂停的bitmap
	private int firstChildTop;
	/**
	 * One dip in pixels, used to scale the thresholds and the auto-scroll duration.
	 */
	private int unitPx;
	private float textBaseline;
	private int iconWidth;
	private int iconHeight;				// 剪辑线icon的宽高 
	private int leftMargin;				// 剪辑线icon距离左边的距离
	private boolean longPressFired;		// 长按按钮，记录是否已经触发了长按
	private boolean touchingButton;		// 触摸到了按钮
	public boolean hasPlayButton = false;
	private int touchMargin;			// 触摸响应的边缘
	private boolean playing;			// 是否在播放，默认没有播放
	private ItemChangeListener callback;
	private boolean show = true;
	
	public ChooseLyricListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChooseLyricListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Hiding turns off both the overlay and the custom touch handling; a redraw is forced only
	 * when showing.
	 */
	public void setShow(boolean isShow){
		show = isShow;
		if (show){
			invalidate();
		}
	}

	private void init() {
		unitPx = NetworkUtils2.dip2px(getContext(), 1);
		mainColor = SkinManager.getInstance().getColor("skin_common_widget", R.color.skin_common_widget);
		
		linePaint = new Paint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(4f);
		linePaint.setColor(mainColor);
		// The SRC_ATOP filter tints every bitmap drawn with linePaint, including the handle icons,
		// to the skin colour.
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
		
		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(NetworkUtils2.dip2px(getContext(), 12));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#ffffff"));
		
		// Offset from a centre line to the baseline that centres the label vertically; for
		// example, ascent -11 and descent 3 give 14 / 2 - 3 = 4, so the baseline sits 4 px below
		// the line centre.
		textBaseline = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();
		
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		
		iconWidth = NetworkUtils2.dip2px(getContext(), 46);
		iconHeight = NetworkUtils2.dip2px(getContext(), 25);
		
		leftMargin = NetworkUtils2.dip2px(getContext(), 0);
		touchMargin = NetworkUtils2.dip2px(getContext(), 5);
		
		Paint testPaint = new Paint();
		testPaint.setTextSize(16);
		Paint.FontMetrics fm = testPaint.getFontMetrics();
		// Each threshold is the outer font gap of a 16 px paint (bottom minus descent, or ascent
		// minus top) plus 10 dip; with unitPx 3 that adds 30 px.
		lowerThreshold = (int) (fm.bottom - fm.descent + unitPx * 8 + 2 * unitPx);
		upperThreshold = (int) (fm.ascent - fm.top + unitPx * 8 + 2 * unitPx);

		startX = leftMargin;
		startY = 0;
		selectionHeight = NetworkUtils2.dip2px(getContext(), 70);

		// Initial band before any position is set; setChooseRange or setEndPosition replace it.
		endY = startY + selectionHeight + iconWidth / 2;
		setOnScrollListener(new ScrollListener());

		pendingSelection = false;
		
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yk);
		// Handle icons are scaled to iconWidth by iconHeight, the size that all hit tests and drag
		// limits assume.
		startBitmap = BitmapUtil.scaleBitmap(startBitmap, iconWidth, iconHeight);
		endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yj);
		endBitmap = BitmapUtil.scaleBitmap(endBitmap, iconWidth, iconHeight);
		
		selectionDrawable = new ColorDrawable(Color.parseColor("#24ffffff"));
		
		selectionRect = new Rect();
		
		buttonSize = NetworkUtils2.dip2px(getContext(), 23);
		buttonMargin = NetworkUtils2.dip2px(getContext(), 10);
		playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a94);
		pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a95);
		buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a93);
	}
	
	public void setStartPosition(int position) {
		// Needs the row to be laid out: with no children, or with the row off screen, nothing
		// changes.
		if (getChildCount() == 0) {
			return;
		}
		View childView = getChildAt(position - getFirstVisiblePosition());
		if (childView != null) {
			startPosition = position;
			// Puts the line centre, half an icon below startY, on the row's top edge (below the
			// divider for rows after the first), then adds the scroll offset to convert to content
			// coordinates.
			startY = childView.getTop() + (position == 0 ? 0 : getDividerHeight()) - iconHeight / 2 + getScrollFixHeight();
			// For row 0 the handle may not sit above the top padding.
			if (position == 0 && startY < -getPaddingTop()) {
				startY = -getPaddingTop();
			}
			selectionHeight = endY - startY;
		}
	}
	
	public void setEndPosition(int position) {
		if (getChildCount() == 0) {
			return;
		}
		View childView = getChildAt(position - getFirstVisiblePosition());
		if (childView != null) {
			endPosition = position;
			// Puts the end line centre 4 px above the divider under the row, in content
			// coordinates.
			endY = childView.getBottom() - getDividerHeight() - 4 - iconHeight / 2 + getScrollFixHeight();
			selectionHeight = endY - startY;
		}
	}
	
	/**
	 * 高亮选中的区域
	 * @param start
	 * @param end
	 */
	public void setChooseRange(int start, int end) {
		startPosition = start;
		endPosition = end;
		
		pendingSelection = true;
		// Scrolling to the row before the start leaves room above the start handle; the handles
		// themselves are placed on the next draw, once the scroll listener has seen the new first
		// row.
		if (startPosition > 0) {
			setSelection(startPosition - 1);
		} else {
			setSelection(startPosition);
		}
	}
	
	private void applyPendingSelection() { 
		if (pendingSelection) {
			pendingSelection = false;
			// Assumes every row has the cached itemHeight. Example: start 5, end 7, first visible
			// 4, first child top 0, itemHeight 100, no divider, iconHeight 74: the scroll offset
			// is 400, startY = 100 - 37 + 400 = 463 and endY = 463 + 3 * 100 = 763.
			startY = firstChildTop + (startPosition - firstVisible) * (itemHeight + getDividerHeight()) - iconHeight / 2 + getScrollFixHeight();
			endY = startY + (endPosition - startPosition + 1) * (itemHeight + getDividerHeight());

			// If the start would lie above the top padding, the start handle is pinned there and
			// the end is recomputed from the band length alone, without the scroll offset.
			if (startY < -getPaddingTop()) {
				startY = -getPaddingTop();
				endY = (endPosition - startPosition + 1) * (itemHeight + getDividerHeight()) - iconHeight / 2;
			}
		}
	}
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (show){
			// While auto-scrolling, the dragged handle is pinned to the top edge (screen y 0) or
			// to one icon height above the bottom edge, so it stays under the finger as the rows
			// move.
			if (autoScrollUp) {
				startY = getScrollFixHeight();
			}
			if (autoScrollDown) {
				endY = getHeight() + getScrollFixHeight() - iconHeight;
			}
			applyPendingSelection();
			
			drawSelection(canvas);
			drawStartLine(canvas);
			drawEndLine(canvas);
			if (hasPlayButton) {
				drawPlayButton(canvas);
			}
			// Runs on every frame, so the listener is called on each redraw even when the covered
			// rows are unchanged.
			notifySelection();
			View childView = null;
			// Visible rows are looked up by the tag "tag" plus their adapter position; rows that
			// lack that tag are skipped.
			for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
				childView = findViewWithTag("tag" + i);
				if (childView != null && callback != null) {
					callback.onViewChanged(childView, i);
				}
			}
		}
	}

	private void drawSelection(Canvas canvas) {
		int top = startY - getScrollFixHeight();
		int bottom = endY - getScrollFixHeight();
		// The band spans from the start line centre to the end line centre.
		selectionDrawable.setBounds(0, top + iconHeight / 2, getWidth(), bottom + iconHeight / 2);
		selectionDrawable.draw(canvas);
	}
	
	private void drawStartLine(Canvas canvas) {
		int top = startY - getScrollFixHeight();
		canvas.drawLine(0, top + iconHeight / 2, getWidth(), top + iconHeight / 2, linePaint);
		// startX is the left margin and endX, set in onMeasure, right-aligns the end icon, so the
		// start icon is drawn at the left and the end icon at the right.
		canvas.drawBitmap(startBitmap, startX, top, linePaint);
		canvas.drawText("开始", startX + iconWidth / 2, top + iconHeight / 2 + textBaseline, textPaint);
	}
	
	private void drawEndLine(Canvas canvas) {
		int top = endY - getScrollFixHeight();
		canvas.drawLine(0, top + iconHeight / 2, getWidth(), top + iconHeight / 2, linePaint);
		canvas.drawBitmap(endBitmap, endX, top, linePaint);
		canvas.drawText("结束", endX + iconWidth / 2, top + iconHeight / 2 + textBaseline, textPaint);
	}
	
	/**
	 * 绘制试听按钮
	 * @param canvas
	 */
	private void drawPlayButton(Canvas canvas) {
		// The button is centred on the start line and right-aligned, buttonMargin from the edge.
		int top = startY + iconHeight / 2 - getScrollFixHeight();
		int left = getWidth() - buttonMargin - buttonSize;
		
		selectionRect.set(left, top - buttonSize / 2, left + buttonSize, top + buttonSize / 2);
		canvas.drawBitmap(buttonBitmap, null, selectionRect, linePaint);
		
		// The colour filter is lifted so the play and pause icons keep their own colours while the
		// circular background drawn before them is tinted; it is restored so that later lines and
		// handles are tinted again.
		linePaint.setColorFilter(null);
		if (!playing) {
			canvas.drawBitmap(playBitmap, null, selectionRect, linePaint);
		} else {
			canvas.drawBitmap(pauseBitmap, null, selectionRect, linePaint); 
		}
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
	}

	private int getScrollFixHeight() {
		// Scroll offset of the content, assuming uniform row heights. Example: first visible 3,
		// itemHeight 100, divider 2 and first child top -40 give 3 * 102 + 40 = 346, so content y
		// 400 is drawn at screen y 54.
		return firstVisible * (itemHeight + getDividerHeight()) - firstChildTop;
	}
	
	class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Row metrics are taken from the first visible child; with no children the previous
			// values stay.
			if (getChildCount() > 0) {
				itemHeight = getChildAt(0).getHeight();
				firstChildTop = getChildAt(0).getTop();
			}
			// Total row height plus half an icon and the top padding; moveEndHandle uses it to
			// stop the end handle below the last row.
			contentBottom = totalItemCount * (itemHeight + getDividerHeight()) + iconHeight / 2 + getPaddingTop();
			
			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Right-aligns the end icon, mirroring the start icon's left margin.
		endX = getMeasuredWidth() - iconWidth - leftMargin;
	}




	/**
	 * 记录触摸起点
	 * @param event
	 */
	private void saveTouch(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		lastX = downX;
		lastY = downY;
	}
	
	public void setMainColor(final int color) {
		mainColor = color;
		linePaint.setColor(mainColor);
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP));
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (show){
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The start handle is not grabbed when the touch is on the play button, which sits
				// on the start line. The handle and button tests are independent, so overlapping
				// handles can both be set, and MOVE then drags only the start.
				if (isInStartHandle(event.getX(), event.getY()) && !isInPlayButton(event.getX(), event.getY())) {
					touchingStart = true;
					saveTouch(event);
				}
				if (isInEndHandle(event.getX(), event.getY())) {
					touchingEnd = true;
					saveTouch(event);
				}
				if (isInPlayButton(event.getX(), event.getY())) {
					touchingButton = true;
					saveTouch(event);
					// If the long-press timeout passes before release, longPressTask marks it so
					// that ACTION_UP does not toggle playback.
					postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_UP:
				// togglePlaying acts only on a short press of the button; every release then
				// clears the drag, button and auto-scroll state.
				togglePlaying();
				resetTouchState();
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true without calling super keeps the list from scrolling while a
				// handle is dragged.
				if (touchingStart) {
					moveStartHandle(event);
					invalidate();
					return true;
				}
				if (touchingEnd) {
					moveEndHandle(event);
					invalidate();
					return true;
				}
				if (touchingButton) {
					endButtonTouch(event);
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A cancelled gesture or a second finger cancels any handle drag or button press.
				resetTouchState();
				break;
			default:
				break;
			}
		}
		// All other events, including ACTION_DOWN, reach the list, so it can still scroll when no
		// handle is held.
		return super.onTouchEvent(event);
	}
	
	private void moveStartHandle(MotionEvent event) {
		float currentY = event.getY();
		int fixHeight = getScrollFixHeight();
		// The offset is taken from the last applied step; moves within touchSlop are ignored
		// without updating lastY, so small moves add up until they pass the slop.
		float offsetY = currentY - lastY;
		// 向下移动回到起始位置，停掉自滚动
		if (autoScrollUp && offsetY > touchSlop / 2) {
			autoScrollUp = false;
		}
		if (Math.abs(offsetY) > touchSlop) {
			// The start line may not go above the top edge (content y equal to the scroll offset);
			// an upward drag there starts auto-scroll, and the offset is clamped to the edge.
			if (startY + offsetY <= fixHeight) {
				// 触发自滚动
				if (offsetY < 0 && !autoScrollUp) {
					autoScrollUp = true;
					post(scrollUpTask);
				}
				offsetY = fixHeight - startY;
			}
			// 拖动开始到下面一定位置时，停止
			if (startY + offsetY + 2 * iconHeight >= getHeight() + fixHeight) { 
				// Near the bottom, if the end handle is at or past the bottom edge the start may
				// go down to one icon above that edge; otherwise it must stay at least one icon
				// height above the end.
				if (endY >= getHeight() + fixHeight) {
					if (startY + offsetY >= getHeight() + fixHeight - iconHeight) {
						offsetY = getHeight() + fixHeight - iconHeight - startY;
					}
				} else if (endY - (startY + offsetY) <= iconHeight) {
					offsetY = endY - iconHeight - startY;
				}
			}
			selectionHeight -= offsetY;
			startY += offsetY;
			// Keeps the band at least one icon tall by pushing the end down when needed.
			if (endY - startY < iconHeight) {
				endY = startY + iconHeight;
			}
			lastX = event.getX();
			lastY = event.getY();
			// Dragging a handle stops preview playback.
			stopPlaying();
		}
	}
	
	private void moveEndHandle(MotionEvent event) {
		// 判断y轴偏移时，使用lastY，即根据上一次移动后的重新判断
		float currentY = event.getY();
		float offsetY = currentY - lastY;
		
		int fixHeight = getScrollFixHeight();
		// 向上移动回到起始位置，停掉自滚动
		if (autoScrollDown && offsetY < -touchSlop / 2) {
			autoScrollDown = false;
		}
		
		// Same slop rule as in moveStartHandle.
		if (Math.abs(offsetY) > touchSlop) {
			// 触及底部（外部边缘），触发自滚动
			if (endY + offsetY + iconHeight >= getHeight() + fixHeight) {
				// At the bottom edge a downward drag starts auto-scroll, and the offset is clamped
				// so the end icon stays inside the view.
				if (offsetY > 0 && !autoScrollDown) {
					autoScrollDown = true;
					post(scrollDownTask);
				}
				offsetY = getHeight() + fixHeight - iconHeight - endY;
			}
			// 向下移动到内容底部时，不继续向下移动
			if (contentBottom <= getHeight() && endY + offsetY >= contentBottom - iconHeight) {
				// When all rows fit in the view, endY is set so that adding offsetY below leaves
				// it at contentBottom - iconHeight, unless the upward limit changes the offset.
				// Example: contentBottom 600, iconHeight 74, offsetY 30: endY = 496, then 526.
				endY = (int) (contentBottom - offsetY - iconHeight);
			}

			// 向上移动至一定位置，不继续向上移动
			if (endY + offsetY - iconHeight <= fixHeight) {
				// Upward limit: if the start handle is at least one icon height above the top
				// edge, the end may rise to the edge; otherwise it must stay at least one icon
				// below the start.
				if (startY <= - iconHeight + fixHeight) {
					if (endY + offsetY <= fixHeight) {
						offsetY = fixHeight - endY;
					}
				} else if (endY + offsetY - startY <= iconHeight) {
					offsetY = startY + iconHeight - endY;
				}
			}
			endY += offsetY;
			selectionHeight += offsetY;
			// Keeps the band at least one icon tall by pulling the start up.
			if (endY - startY < iconHeight) {
				startY = endY - iconHeight;
			}
			lastY = event.getY();
			lastX = event.getX();
			stopPlaying();
		}
	}
	
	private void endButtonTouch(MotionEvent event) {
		// Sliding off the button cancels the press, so release does not toggle.
		if (!isInPlayButton(event.getX(), event.getY())) {
			touchingButton = false;
		}
	}
	
	private void stopPlaying() {
		// Only a playing state is changed, and the listener hears onVisibilityChanged(false).
		if (playing) {
			playing = !playing;
			if (callback != null && callback instanceof ExtendedItemListener) {
				((ExtendedItemListener)callback).onVisibilityChanged(playing);
			}
		}
	}
	
	/**
	 * 切换播放及暂停状态
	 */
	private void togglePlaying() {
		// A press that turned into a long press does nothing on release.
		if (touchingButton && !longPressFired) {
			playing = !playing;
			invalidate();
			if (callback != null && callback instanceof ExtendedItemListener) {
				((ExtendedItemListener)callback).onEnabledChanged(playing);
				((ExtendedItemListener)callback).onVisibilityChanged(playing);
			}
		}
	}

	private boolean isAtTop() {
		// Used by scrollUpTask to stop auto-scroll once the first row is flush with the top
		// padding.
		return firstVisible == 0 && firstChildTop == getPaddingTop(); 
	}
	
	private boolean isAtBottom() {
		// Used by scrollDownTask; true when the last row is visible and its bottom meets the
		// bottom padding.
		return firstVisible + visibleCount == totalCount && getChildAt(getChildCount() - 1).getBottom() == getHeight() - getPaddingBottom();
	}
	
	/**
	 * 根据touch的偏移修改position
	 * @return
	 */
	private boolean updatePositionsFromTouch() {
		boolean updated = false;
		// 修改Start的position
		int startLineCenterY = startY - getScrollFixHeight() + iconHeight / 2;
		int pointPosition = pointToPosition((int) lastX, startLineCenterY);
		if (pointPosition != INVALID_POSITION) {
			View childView = getChildAt(pointPosition - getFirstVisiblePosition());
			if (childView != null) {
				// 底部距离中线的距离lower取负数时，表示该item在线之上
				int lower = childView.getBottom() - startLineCenterY;
				if (lower <= lowerThreshold && lower >= 0) {
					pointPosition += 1;
				}
			}
		}
		// updated compares against the raw hit even when it is INVALID_POSITION, while the stored
		// position keeps its old value in that case.
		updated |= startPosition != pointPosition;
		startPosition = pointPosition == AbsListView.INVALID_POSITION ? startPosition : pointPosition;
		// 修改End的position
		int endLineCenterY = endY - getScrollFixHeight() + iconHeight / 2;
		pointPosition = pointToPosition((int) lastX, endLineCenterY);
		if (pointPosition != INVALID_POSITION) {
			View childView = getChildAt(pointPosition - getFirstVisiblePosition());
			if (childView != null) {
				// 上部距离中线的距离
				int upper = endLineCenterY - childView.getTop();
				// upper 大于阀值或者小于0时，上面的item在中线之上
				// 范围之内时，使用上面一个item的position
				if (upper <= upperThreshold && upper >= 0) {
					// An end line within upperThreshold below a row's top counts as the row above.
					pointPosition -= 1;
				}
			}
		}
		updated |= endPosition != pointPosition;
		endPosition = pointPosition == AbsListView.INVALID_POSITION ? endPosition : pointPosition;
		return updated;
	}
	
	private void notifySelection() {
		updatePositionsFromTouch();
		// Positions are reported only when both are non-negative.
		if (callback != null && startPosition >= 0 && endPosition >= 0) {
			callback.onPositionChanged(startPosition, endPosition);
		}
	}
	
	private void resetTouchState() {
		// Clearing the auto-scroll flags stops the scroll runnables at their next run, since they
		// repost only while their flag is set.
		removeCallbacks(longPressTask);
		touchingStart = false;
		touchingEnd = false;
		touchingButton = false;
		downX = 0;
		downY = 0;
		lastX = 0;
		lastY = 0;
		longPressFired = false;
		autoScrollDown = false;
		autoScrollUp = false;
	}
	
	/**
	 * 判断是否触及了Start游标范围内
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isInStartHandle(float x, float y) {
		int top = startY - getScrollFixHeight();
		// Only y is tested, so the handle is grabbed anywhere across the width, within touchMargin
		// above or below its icon.
		return top - touchMargin < y && y <= top + iconHeight + touchMargin;
	}
	
	/**
	 * 判断是否触及了End游标范围内
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isInEndHandle(float x, float y) {
		int top = endY - getScrollFixHeight();
		return top - touchMargin < y && y <= top + iconHeight + touchMargin;
	}
	
	/**
	 * 判断是否触及试听按钮
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isInPlayButton(float x, float y) {
		// The same box that drawPlayButton draws, grown by touchMargin on each side; false
		// whenever the button is hidden.
		int top = startY + iconHeight / 2 - buttonSize / 2 - getScrollFixHeight();
		int left = getWidth() - buttonMargin - buttonSize;
		boolean inside = left - touchMargin < x && x <= left + buttonSize + touchMargin
				&& top - touchMargin < y && y <= top + buttonSize + touchMargin;
		return hasPlayButton && inside;
	}
	
	private Runnable scrollUpTask = new Runnable() {
		@Override
		public void run() {
			if (isAtTop()) {
				autoScrollUp = false;
			} else {
				// Scrolls 20 px up over 8 dip worth of milliseconds and repeats every 30 ms while
				// the flag holds.
				smoothScrollBy(-20, 8 * unitPx);
				if (autoScrollUp) {
					postDelayed(this, 30);
				}
			}
		}
		
	};

	private Runnable scrollDownTask = new Runnable() {
		@Override
		public void run() {
			if (isAtBottom()) {
				autoScrollDown = false;
			} else {
				// Mirror of scrollUpTask: 20 px down per step until isAtBottom.
				smoothScrollBy(20, 8 * unitPx);
				if (autoScrollDown) {
					postDelayed(this, 30);
				}
			}
		}
		
	};
	
	private Runnable longPressTask = new Runnable() {
		@Override
		public void run() {
			longPressFired = true;
		}
	};

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setChooseCallBack(ItemChangeListener listener) {
		callback = listener;
	}

	@Override
	public void updateSkin() {
		// Re-reads the skin colour and retints the lines and handles.
		setMainColor(SkinManager.getInstance().getColor("skin_common_widget", R.color.skin_common_widget));
	}

	public void setPlaying(boolean overPlaying) {
		// Only sets the flag, with no redraw or listener call, so the button icon changes on the
		// next draw.
		this.playing = overPlaying;
	}

}
