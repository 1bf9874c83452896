/*
 * Draws two pill-shaped handles, a start handle at the left edge and an end handle at the right,
 * each trailing a horizontal line across the view; the user drags them vertically to mark a span.
 * startY and endY hold the handles' top edges, and the lines sit half a handle height below them.
 * Touch moves one handle at a time, clamps it against limitTop and limitBottom, and pushes the
 * other handle when the two would come closer than a handle height plus minGap. Each stage of a
 * press and drag is reported through Callback.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;

public class KtvChooseLineView extends View implements SkinWidget {
	private RectF rect;
	private TextPaint textPaint;
	/**
	 * Added to a vertical center to get the text baseline; see setupTextPaint.
	 */
	private float textOffsetY;
	private float textPadding;
	/**
	 * 按钮上的小图标
	 */
	private Bitmap icon;
	private Paint linePaint;
	private Callback callBack;
	// top and bottom limitation
	private float limitTop;
	/**
	 * Pixels kept free at the bottom of the view; read only while dragging.
	 */
	private float limitBottom;
	/**
	 * 开始、结束按钮的位置
	 */
	private int startX, startY, endX, endY;
	/**
	 * Handle size in pixels, fixed in init at 53 by 27 dp.
	 */
	private int rectWidth, rectHeight;
	private float cornerRadius;
	private int lineColor;
	/**
	 * unitDp is one dp in pixels and scales the 12 dp text size.
	 */
	private int unitDp, thumbSize, thumbSocketSize;
	private float downX, downY;

	/**
	 * Pointer position at the last applied handle move; each move is measured from here, not from
	 * the down point.
	 */
	private float lastX, lastY;
	private int touchSlop;
	/**
	 * 两条线的最小间隙
	 */
	private int minGap;
	// touch state
	private boolean startDragging, endDragging;
	/**
	 * A press means the down event landed on a handle; dragging is set only after movement past
	 * touchSlop.
	 */
	private boolean startPressed, endPressed;
	/**
	 * Id of the pointer that began the press; only its release ends the press.
	 */
	private int pointerId;




	public KtvChooseLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KtvChooseLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	    
	    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minGap = NetworkUtils2.dip2px(getContext(), 10);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.pc);
        unitDp = NetworkUtils2.dip2px(getContext(), 1);
        thumbSize = NetworkUtils2.dip2px(getContext(), 14.0f);
        thumbSocketSize = NetworkUtils2.dip2px(getContext(), 24f);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setupTextPaint();
        
        rectWidth = NetworkUtils2.dip2px(getContext(), 53.0f);
        rectHeight = NetworkUtils2.dip2px(getContext(), 27.0f);
        // The integer half height gives a full pill: 27 dp at density 2 is 54 px, so the radius is
        // 27.
        cornerRadius = rectHeight / 2;

        rect = new RectF();

        startY = 0;
        endY = getHeight() - rectHeight;
        lineColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
        updateLinePaint();
    }
	
	private void updateLinePaint() {
        // The stroke width matters only for the lines; the rounded handles use the paint's default
        // fill style.
        linePaint.setStrokeWidth(4);
        linePaint.setColor(lineColor);
    }

    private void setupTextPaint() {
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(unitDp * 12);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#ffffff"));
        // Moves the baseline so the glyph box is centered on the target y. Example: ascent -11 and
        // descent 3 give 7 - 3 = 4, so the text spans y - 7 to y + 7.
        textOffsetY = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();
        textPadding = NetworkUtils2.dip2px(getContext(), 4);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Handle x positions follow the current width and are recomputed on every draw. Vertical
		// positions change only through touch and setLinePositions.
		layoutButtons();

		drawStartButton(canvas);
		drawEndButton(canvas);
	}
	

	private void layoutButtons() {
		startX = 0;
		endX = getWidth() - rectWidth;
	}

	/**
	 * The same rect serves first as the handle and then as the icon's destination. The label is
	 * shifted right by textPadding to clear the icon, and the line runs from the handle's right
	 * edge to the view's right edge.
	 */
	private void drawStartButton(Canvas canvas) {
		// draw pick point
		int top = startY;
		int left = startX;
		rect.set(left,	top, left + rectWidth, top + rectHeight);

		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, linePaint);

		//draw icon
		int iconLeft = (int) (left + NetworkUtils2.dip2px(getContext(), 6));
		int iconTop = (int) (top + NetworkUtils2.dip2px(getContext(), 7));
		rect.set(iconLeft,
		        iconTop,
		        iconLeft + icon.getWidth(),
		        iconTop + icon.getHeight());	
		canvas.drawBitmap(icon, null, rect, linePaint);

		//draw text
		canvas.drawText("开始", left + rectWidth / 2  + textPadding,
		        top + rectHeight / 2 + textOffsetY, textPaint);

		//draw line
		canvas.drawLine(left + rectWidth, top + rectHeight / 2,
		        getWidth(), top + rectHeight / 2, linePaint);
	}

	/**
	 * Mirror of the start handle: icon on the right, label shifted left, and the line running from
	 * the view's left edge to the handle.
	 */
	private void drawEndButton(Canvas canvas) {
		int top = endY;
		int left = endX;
        rect.set(left,	top, left + rectWidth, top + rectHeight);

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, linePaint);

      //draw icon, but in right
        int iconRight = (int) (left + rectWidth - NetworkUtils2.dip2px(getContext(), 6));
        int iconTop = (int) (top + NetworkUtils2.dip2px(getContext(), 7));
        rect.set(iconRight - icon.getWidth(),
                iconTop,
                iconRight,
                iconTop + icon.getHeight());
        canvas.drawBitmap(icon, null, rect, linePaint);

        //draw text
        canvas.drawText("结束", left + rectWidth / 2  - textPadding,
                top + rectHeight / 2 + textOffsetY, textPaint);

        //draw line
        canvas.drawLine(0, top + rectHeight / 2,
                left, top + rectHeight / 2, linePaint);
	}

	/**
	 * Tracks only the first pointer; a second finger going down ends the press and any drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Masking strips the pointer index bits so that multi-touch actions match their cases.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pointerId = MotionEventCompat.getPointerId(ev, 0);
			// Hit tests look only at y, so a press anywhere across a handle's row counts. If
			// neither handle is hit, the method returns false and receives nothing more of this
			// gesture.
			if (isInStartButton(ev.getX(), ev.getY())) {
				startPressed = true;
				notifyTouchStart();
				recordDownPosition(ev);
			}

			if (isInEndButton(ev.getX(), ev.getY())) {
				endPressed = true;
				notifyTouchStart();
				recordDownPosition(ev);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (startPressed) {
				moveStartLine(ev);				
				invalidate();
			}

			if (endPressed) {
				moveEndLine(ev);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		// For ACTION_UP and ACTION_CANCEL the index bits are 0, so the first pointer's id is
		// checked; only the original pointer ends the press.
		case MotionEvent.ACTION_POINTER_UP:
			handleTouchUp(ev);
			break;

		// The callbacks run before the reset because they read the pressed and dragging flags that
		// the reset clears.
		case MotionEvent.ACTION_POINTER_DOWN:
			notifyTouchEnd();
			notifyDragFinished();
			resetTouchState();
			break;
		}
		// Returning false after a release or a missed down stops further events of this gesture
		// from reaching the view.
		return startPressed || endPressed;
	}

	private void notifyDragFinished() {
		if (isLineDragging() && callBack != null) {
			callBack.onDragEnd();
		}
	}

	private void handleTouchUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == this.pointerId) {
			notifyTouchEnd();
			notifyDragFinished();
			resetTouchState();
		}
	}

	private void notifyTouchEnd() {
		// onPressEnd fires only when a handle was actually pressed, so releases elsewhere produce
		// no callback.
		if (callBack != null && (startPressed || endPressed)) {
			callBack.onPressEnd();
		}
	}

	private void notifyTouchStart() {
		if (callBack != null) {
			callBack.onPressStart();
		}
	}

	/**
	 * Widens each handle's hit band by this many pixels above and below it.
	 */
	private int hitSlop;

	public boolean isInStartButton(float x, float y) {
		int top = startY;
		// The band is open at the top and closed at the bottom: with startY 100 and rectHeight 54,
		// y in (100, 154] hits.
		return (top - hitSlop) < y && y <= (top + rectHeight + hitSlop);
	}

	public boolean isInEndButton(float x, float y) {
		int top = endY;
		return (top - hitSlop) < y && y <= (top + rectHeight + hitSlop);
	}

	private void resetTouchState() {
		startDragging = false;
		endDragging = false;
		startPressed = false;
		endPressed = false;
		downX = 0f;
		downY = 0f;
		lastX = 0f;
		lastY = 0f;
	}

	/**
	 * Down and last positions start out equal, so the first move is measured from the press point.
	 */
	private void recordDownPosition(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		lastX = downX;
		lastY = downY;
	}

	/**
	 * The handle moves only after travelling more than touchSlop past the last applied move, so it
	 * advances in steps. With slop 16, a 10 px move does nothing, and a further 10 px then jumps
	 * it by 20.
	 */
	private void moveStartLine(MotionEvent ev) {
		float dy = ev.getY() - lastY;

		if (Math.abs(dy) > touchSlop) {
			// onDragStart fires once per drag, on the first step past the slop.
			if (!startDragging && callBack != null) {
				callBack.onDragStart();
			}

			startDragging = true;
			
			// Clamping applies only while the handle is at or below limitTop.
			if (startY >= limitTop) {
				if (startY + dy < limitTop) {
					dy = limitTop - startY;
					if (callBack != null) {
						callBack.onLimitReached(true);
					}					
				}
				// Moving down, the start handle must leave room beneath it for the end handle plus
				// minGap above limitBottom. Example: height 1000, limitBottom 100, rectHeight 54
				// and minGap 20 cap startY at 1000 - 100 - 108 - 20 = 772.
				if (startY + dy + rectHeight*2 + minGap > getHeight()
						- limitBottom) {
					dy = getHeight() - limitBottom - startY
							- rectHeight*2 - minGap;
					if (callBack != null) {
						callBack.onLimitReached(false);
					}		
				}
			}
			// The int cast drops any fraction of the move.
			startY = (int) (dy + startY);

			// If the start handle comes within a handle height plus minGap of the end handle, the
			// end handle is pushed down with it.
			if ((endY - startY) <= (rectHeight + minGap)) {
				endY = startY + rectHeight + minGap;
			}

			if (callBack != null) {
				callBack.onLinePositionChanged(true, startY, endY);
			}
			// Only an applied step updates the reference point.
			lastX = ev.getX();
			lastY = ev.getY();
		}
	}

	private void moveEndLine(MotionEvent ev) {
		float dy = ev.getY() - lastY;

		if (Math.abs(dy) > touchSlop) {
			if (!endDragging && callBack != null) {
				callBack.onDragStart();
			}

			endDragging = true;

			if (endY <= getHeight()) {
				// Moving down, the end handle's bottom edge stops at getHeight() - limitBottom.
				if (endY + dy + rectHeight > getHeight() - limitBottom) {
					dy = getHeight() - limitBottom
							- rectHeight - endY;
					if (callBack != null) {
						callBack.onLimitReached(false);
					}					
				}
				// Moving up, the end handle must leave room above it for the start handle and
				// minGap below limitTop.
				if (endY + dy - (rectHeight + minGap) < limitTop) {
					dy = limitTop
							+ (rectHeight + minGap) - endY;
					if (callBack != null) {
						callBack.onLimitReached(true);
					}					
				}
			}
			endY = (int) (dy + endY);

			// Pushes the start handle up to keep the gap, the mirror of the push in moveStartLine.
			if ((endY - startY) < (rectHeight + minGap)) {
				startY = endY - (rectHeight + minGap);
			}

			if (callBack != null) {
				callBack.onLinePositionChanged(false, startY, endY);
			}
			lastY = ev.getY();
			lastX = ev.getX();
		}
	}

	/**
	 * Takes handle top edges, not line positions, and applies them without clamping or callbacks.
	 */
	public void setLinePositions(int upPosition, int downPosition) {
		startY = upPosition;
		endY = downPosition;
		invalidate();
	}

	public void setLimitTop(float limitTop) {
		this.limitTop = limitTop;
	}

	public void setLimitBottom(float limitBottom) {
		this.limitBottom = limitBottom;
	}

	/**
	 * Converts a handle top to its line's y: startY 100 with rectHeight 54 gives 127.
	 */
	public float getStartLineY() {
		return startY + rectHeight / 2;
	}

	public float getEndLineY() {
		return endY + rectHeight / 2;
	}

	/**
	 * In one gesture: onPressStart on a handle hit, onDragStart on the first step past the slop,
	 * onLinePositionChanged per step with onLimitReached when a clamp applies, and at release
	 * onPressEnd followed by onDragEnd.
	 */
	public static interface Callback {
		public void onDragStart();
		public void onDragEnd();
		public void onPressStart();
		public void onPressEnd();
		/**
		 * Receives the handles' top edges, not the line positions.
		 */
		public void onLinePositionChanged(boolean start, int startLineY, int endLineY);
		public void onLimitReached(boolean isUp);
	}

	public void setCallBack(Callback callBack) {
		this.callBack = callBack;
	}

	/**
	 * Re-reads the primary color on a theme change and redraws.
	 */
	@Override
	public void updateSkin() {
		lineColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		updateLinePaint();
		invalidate();
	}

    public int getRectHeight() {
        return rectHeight;
    }

    public boolean isAnyPressed(){
        return (endPressed || startPressed);
    }
	public boolean isLineDragging() {
		return startDragging || endDragging;
	}
}
