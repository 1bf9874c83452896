package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the letter index bar: holds the letters, the paints and the row geometry, and draws the
 * bar's background while a finger is on it. Subclasses draw the letters and handle the touches.
 */
public class LetterListView extends View {

	protected String[] letters;

	/** Index of the highlighted letter, or -1 when none is highlighted. */
	protected int choose = -1;

	protected OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	protected Paint paint = new Paint();
	protected Paint mBgPaint = new Paint();
	protected Paint mChoosePaint = new Paint();

	protected int touchSelectedColor;
	protected int scrollSelectedColor;

	/** Whether the highlighted letter was chosen by the list's scroll rather than a touch. */
	protected boolean isChosenByListViewScroll = false;
	/** Whether the background is drawn, i.e. a finger is on the bar. */
	protected boolean showBkg = false;

	protected int mWidth;
	protected int singleHeight;
	protected int startTop;
	protected float paddingLeft;
	protected float halfWidth;
	protected float textPaddingButtom;

	private final RectF bgRect = new RectF();

	public LetterListView(Context context) {
		super(context);
		initPaints();
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		paint.setAntiAlias(true);
		mBgPaint.setAntiAlias(true);
		mChoosePaint.setAntiAlias(true);
	}

	/** Sets colours and default letters; subclasses call it from their constructors. */
	public void init() {
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		requestLayout();
		invalidate();
	}

	public String[] getLetters() {
		return letters;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	/** Highlights the given letter as chosen by the list's scroll; an unknown letter clears it. */
	public void changeChosenLetter(String letter) {
		int index = -1;
		if (letters != null && letter != null) {
			for (int i = 0; i < letters.length; i++) {
				if (letter.equalsIgnoreCase(letters[i])) {
					index = i;
					break;
				}
			}
		}
		isChosenByListViewScroll = true;
		if (index != choose) {
			choose = index;
			invalidate();
		}
	}

	/** The finger left the bar: the background goes away and the touch choice is kept. */
	protected void updateNoChosen() {
		showBkg = false;
		invalidate();
	}

	/** Wrapped, the bar is as tall as its letters, each row as tall as the bar is wide, where a finger's y picks the letter (y / height). */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && letters != null) {
			setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(),
					getMeasuredWidth() * letters.length + getPaddingTop() + getPaddingBottom()));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		measureRows();
		if (showBkg) {
			bgRect.set(0, 0, getWidth(), getHeight());
			float radius = getWidth() / 2f;
			canvas.drawRoundRect(bgRect, radius, radius, mBgPaint);
		}
	}

	/**
	 * Splits the height into one row per letter (at most as tall as the bar is wide) and centres
	 * the rows vertically; the text takes 60% of a row.
	 */
	private void measureRows() {
		mWidth = getWidth();
		paddingLeft = getPaddingLeft();
		halfWidth = (mWidth - getPaddingLeft() - getPaddingRight()) / 2f;
		int count = letters == null ? 0 : letters.length;
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (count == 0 || available <= 0) {
			singleHeight = 0;
			startTop = getPaddingTop();
			return;
		}
		singleHeight = Math.min(available / count, Math.max(mWidth, 1));
		startTop = getPaddingTop() + (available - singleHeight * count) / 2;
		paint.setTextSize(singleHeight * 0.6f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		textPaddingButtom = (singleHeight - (fm.descent - fm.ascent)) / 2f + fm.descent;
	}

	public interface OnTouchingLetterChangedListener {

		void onTouchingLetterChanged(String s);

		/** The finger left the bar after passing over several letters. */
		void onScrolledAndHandUp();
	}
}
