/*
 * Draws a vertical letter index bar and marks the chosen letter with a filled circle in a
 * skin-dependent colour. A touch maps the finger's y position to a row, stores it in choose, tells
 * the listener about each new letter and redraws. Between touch-down and lift, mLetterChangeCount
 * counts letter changes and mScrolled records a second change. On lift or cancel, updateNoChosen
 * reports onScrolledAndHandUp if mScrolled is set, then clears both. init reads the colours from
 * the current skin and is run again by skinChanged.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.skin.SkinConfig;
import com.zaltatro.common.skin.SkinType;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;

/**
 * 字母索引栏，选中的字母以圆形背景标出
 */
public class LetterListView2 extends LetterListView {
    /**
     * Letters used when none were set before init runs: 26 capitals plus "#" as the last row, 27
     * rows in all.
     */
    public static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z",
            "#"};

    /**
     * Reused on every frame for the chosen letter's circle, so onDraw allocates no rectangle.
     */
    RectF mChooseRect = new RectF();

    private float textSizeUnit = 1; // 字体的大小单位

    /**
     * Set once the letter has changed at least twice within one touch; read and cleared in
     * updateNoChosen.
     */
    private boolean mScrolled = false;
    /**
     * Counts letter changes since the last lift or cancel.
     */
    private int mLetterChangeCount = 0;

    public LetterListView2(Context context) {
        super(context);
        init();
    }

    public LetterListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** The skin changed: the colours are read again and the bar is drawn anew. */
    public void skinChanged() {
        init();
        invalidate();
    }

    @Override
    public void init() {

        if (!isInEditMode()) {
            // The default skin takes the selected colour from SkinManager, and any other skin uses
            // fixed resource colours; in both cases touch and scroll selections get the same
            // colour.
            if (SkinConfig.getSkinType() == SkinType.DEFAULT) {
                mBgPaint.setColor(getResources().getColor(R.color.bh));

                touchSelectedColor = SkinManager.getInstance().getColor(SkinColorKeys.SELECTED_COLOR);
                scrollSelectedColor = SkinManager.getInstance().getColor(SkinColorKeys.SELECTED_COLOR);
            } else {
                mBgPaint.setColor(getResources().getColor(R.color.bi));

                touchSelectedColor = getResources().getColor(R.color.bg);
                scrollSelectedColor = getResources().getColor(R.color.bg);
            }

            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);

            // Filled only when null, so a letter set given before this call survives the rerun
            // from skinChanged.
            if (letters == null) {
                letters = DEFAULT_LETTERS;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float y = startTop;
        for (int i = 0; i < letters.length; i++) {

            if (i == choose) {
                if (isChosenByListViewScroll) {
                    mChoosePaint.setColor(scrollSelectedColor);
                } else {
                    mChoosePaint.setColor(touchSelectedColor);
                }

                // The circle fills a singleHeight square, centred across the view in the chosen
                // row. For example, startTop 10, singleHeight 20, choose 3 and mWidth 40 give left
                // 10, top 70, right 30 and bottom 90.
                int top = startTop + choose * singleHeight;
                int left = (mWidth - singleHeight)/2;
                int right = left + singleHeight;
                mChooseRect.set(left, top, right, top + singleHeight);
                canvas.drawOval(mChooseRect, mChoosePaint);
                // One paint serves every row, so colour and bold are set on both branches; the
                // chosen letter is drawn white and bold on its circle.
                paint.setColor(0xffffffff);
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(SkinConfig.getTextColor());
                paint.setFakeBoldText(false);
            }
            // y moves down one row before drawing, so row i's baseline is startTop +
            // (i+1)*singleHeight - textPaddingButtom, the bottom of the same band the circle
            // fills.
            float xPos = paddingLeft + halfWidth - paint.measureText(letters[i]) / 2;
            y += singleHeight;
            float yPos = y - textPaddingButtom;
            canvas.drawText(letters[i], xPos, yPos, paint);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch marks the choice as made by hand, so onDraw uses touchSelectedColor. super is
        // not called and true is returned, so the view keeps every touch event and its own
        // onTouchEvent does not run.
        isChosenByListViewScroll = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                takeChosenLetterEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                takeChosenLetterEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateNoChosen();
                break;
        }
        return true;
    }

    @Override
    protected void updateNoChosen() {
        super.updateNoChosen();
        // Fires only if the letter changed at least twice during this touch; both counters are
        // then reset for the next touch.
        if (mScrolled && onTouchingLetterChangedListener != null) {
            onTouchingLetterChangedListener.onScrolledAndHandUp();
        }
        mScrolled = false;
        mLetterChangeCount = 0;
    }


    private synchronized void takeChosenLetterEvent(MotionEvent event) {
        showBkg = true;
        // Maps y to a row by proportion: height 540, 27 letters and y 100 give 100/540*27 = 5,
        // which is "F". A y less than one row above the top truncates to 0, anything higher is
        // negative and ignored, and a y below the bottom clamps to the last letter.
        int b = (int) (event.getY() / getHeight() * letters.length);// 算出选中的item.
        if (b >= 0) {
            if (b >= letters.length) {
                b = letters.length - 1;
            }
            // Nothing happens while the finger stays on the same letter, so the listener hears
            // each letter once per entry.
            if (choose != b) {
                choose = b;
                // 如果有选中的话
                if (onTouchingLetterChangedListener != null) {
                    // 告诉控件当前选中的字母是什么
                    onTouchingLetterChangedListener.onTouchingLetterChanged(letters[b]);
                }
                // 强制重绘.
                postInvalidate();

                // Post-increment: the first change in a touch reads 0, and the second reads 1 and
                // sets mScrolled.
                if (mLetterChangeCount++ > 0) {
                    mScrolled = true;
                }
            }

        }
    }


    /**
     * 此处是回调
     */
    public interface OnTouchingLetterChangedListener {

        /**
         * 当点击到字母表某一项的时候的回调.
         *
         * @param s 字母表的内容
         */
        void onTouchingLetterChanged(String s);

        /**
         * 在字母表上滑动经过多个字母后抬手时的回调
         */
        void onScrolledAndHandUp();
    }

}
