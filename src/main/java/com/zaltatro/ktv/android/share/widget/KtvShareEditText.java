/*
 * Edit text that keeps one skin-colored highlight span over a range of its text and keeps the
 * cursor out of that range. highlight places the span, and onSelectionChanged uses its bounds and
 * recorded length to move any caret or selection that lands inside it. updateSkin swaps in a span
 * of the new skin color over the same range.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.widget.base.KugouEditText;

public class KtvShareEditText extends KugouEditText implements SkinUpdatable {

    /**
     * A single span instance is reused, so at most one range is highlighted at a time.
     */
    private ForegroundColorSpan colorSpan;
    /**
     * Length of the text last passed to highlight; updateSkin leaves it unchanged.
     */
    private int spanCount;

    /**
     * This constructor also calls initSpan, so colorSpan is ready for highlight.
     */
    public KtvShareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpan();
    }

    public KtvShareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpan();
    }

    private void initSpan() {
        colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(
                SkinColorKeys.HIGHLIGHT_TEXT));
        spanCount = 0;
    }

    /**
     * Clears the previous highlight, then covers start to start plus the length, e.g. start 3 and
     * "abc" covers 3 to 6; the range must lie inside the current text.
     */
    public void highlight(int start, CharSequence str) {
        if (getText() == null) {
            return;
        }
        spanCount = str.length();
        getText().removeSpan(colorSpan);
        getText().setSpan(colorSpan, start, start + spanCount,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public int getSpanStart() {
        // Returns -1 when there is no text or the span is not attached.
        return getText() == null ? -1 : getText().getSpanStart(colorSpan);
    }

    public int getSpanEnd() {
        return getText() == null ? -1 : getText().getSpanEnd(colorSpan);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean hasSpan() {
        return getText() != null && getText().getSpanEnd(colorSpan) >= 0 && getText().getSpanStart(colorSpan) >= 0;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int spanStart = getSpanStart();
        int spanEnd = getSpanEnd();
        int spanCount = getSpanCount();
        // With no highlight attached, the selection is left as it is.
        if (spanStart < 0 || spanEnd < 0) {
            return;
        }
        // When the highlight covers the whole text, the caret is always pushed to the end.
        if (spanCount == getText().length()) {
            Selection.setSelection(getText(), getText().length());
        } else {
            // Any selection end touching the span moves. A caret goes to the nearer edge: with
            // span 3 to 9 and length 6, caret 5 gives 2 <= 3 and snaps to 3, and caret 7 gives 4
            // and snaps to 9. A range is widened to the whole span.
            if ((selStart >= spanStart && selStart <= spanEnd) || (selEnd >= spanStart && selEnd <= spanEnd)) {
                if (selStart == selEnd) {
                    if ((selStart - spanStart) <= (spanCount / 2)) {
                        Selection.setSelection(getText(), spanStart);
                    } else {
                        Selection.setSelection(getText(), spanEnd);
                    }
                } else {
                    Selection.setSelection(getText(), spanStart, spanEnd);
                }
            }
        }
    }

    @Override
    public void updateSkin() {
        // The new span replaces the old one over any range that is already highlighted.
        ForegroundColorSpan oldSpan = colorSpan;
        colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(
                SkinColorKeys.HIGHLIGHT_TEXT));
        if (getText() != null) {
            // Reads the old span's bounds before removing it, because a removed span reports -1.
            int start = getText().getSpanStart(oldSpan);
            int end = getText().getSpanEnd(oldSpan);
            if (start >= 0 && end >= 0) {
                getText().removeSpan(oldSpan);
                getText().setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
